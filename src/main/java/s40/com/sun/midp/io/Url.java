/*
 * Splits a resource name once, in the constructor, into scheme, optional host and port, and path,
 * kept in package-private fields.
 */
package s40.com.sun.midp.io;

/**
 * A resource name in the form scheme:[//host[:port]][path], split into its parts.
 */
public class Url {
    String scheme;
    String host;
    int port = -1;
    String path;

    /**
     * @throws IllegalArgumentException if the name has no scheme or its port is not a number
     */
    public Url(String name) {
        int colon = name.indexOf(':');
        // colon < 1 rejects both a name with no colon and an empty scheme such as ":x".
        if (colon < 1) {
            throw new IllegalArgumentException(name);
        }
        scheme = name.substring(0, colon);
        String rest = name.substring(colon + 1);
        if (rest.startsWith("//")) {
            int slash = rest.indexOf('/', 2);
            String authority = slash < 0 ? rest.substring(2) : rest.substring(2, slash);
            rest = slash < 0 ? "" : rest.substring(slash);
            int portColon = authority.lastIndexOf(':');
            if (portColon >= 0) {
                try {
                    port = Integer.parseInt(authority.substring(portColon + 1));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException(name);
                }
                authority = authority.substring(0, portColon);
            }
            host = authority;
        }
        // Without "//" the whole rest is the path, host stays null and port stays -1.
        path = rest;
    }
}
