/*
 * Registration helpers that do no work: register returns without side effects, isSupported reports
 * true for any profile, both lookups return null and getLongValue returns 0 whatever the default
 * passed in, so callers must handle null and zero themselves.
 */
package s40.javax.microedition.connector;

import java.io.IOException;

/**
 * Utility methods for connection registration.
 */
public class ConnectionUtils {
    private ConnectionUtils() {
    }

    public static void register(String prefix, String aliases, String profile) throws ClassNotFoundException, IOException {
    }

    public static boolean isSupported(String profile) {
        return true;
    }

    /**
     * Returns the entries of a comma separated list; no list is available, so the result is empty.
     */
    public static String[] splitList(boolean compress) {
        boolean tmpBypass;
        tmpBypass = ConnectionException.bypassChecks;
        String resource;
        String[] result;
        int p;
        int k;

        // The resource is fixed to null, so the check below always returns a new empty array,
        // never null; the ignored compress flag has no effect.
        resource = null;

        if (resource == null) {
            return new String[0];
        }

        // Count the entries
        int n = 0;
        k = 0;
        do {
            k = resource.indexOf(',', k + 1);
            n++;
        } while (tmpBypass || (k > 0));
        result = new String[n];

        p = 0;
        for (int v = 0; v < n; v++) {
            k = resource.indexOf(',', p);

            if (k <= 0) {
                result[v] = resource.substring(p);
            } else {
                result[v] = resource.substring(p, k);
            }
            p = k + 1;
        }

        return result;
    }

    public static String lookupValue(String key) {
        return null;
    }

    public static String lookupAlias(String apx) {
        return null;
    }

    public static long getLongValue(String what, long defaultPackage) throws ClassNotFoundException, ConnectionException {
        return 0L;
    }
}
