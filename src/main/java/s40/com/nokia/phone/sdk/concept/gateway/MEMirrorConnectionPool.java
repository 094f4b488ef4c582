/*
 * Supplies a single pool whose command base, mirror base and suffix all come from decode3. Its
 * connections are created on the first getInstance call, so callers get a pool that is already
 * started. Later calls return that same instance.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

public class MEMirrorConnectionPool extends MirrorConnectionPool {

    private static MEMirrorConnectionPool instance;
    public static boolean enabled = false;

    // private for making it singleton
    private MEMirrorConnectionPool() {
        super();
    }

    public synchronized static MEMirrorConnectionPool getInstance() {
        if (instance == null) {
            instance = new MEMirrorConnectionPool();
            instance.startConnections();
        }
        return instance;
    }

    protected String getCommandBase() {
        return decode3("");
    }

    protected String getMirrorBase() {
        return decode3("");
    }

    protected String getSuffix() {
        return decode3("");
    }

    /**
     * Each character is XORed with one of five fixed keys, picked by its index modulo 5.
     */
    private static String decode3(String sIn) {
        char[] chars = sIn.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int magic;
            switch (i % 5) {
            case 0:
                magic = 'X';
                break;
            case 1:
                magic = 'Z';
                break;
            case 2:
                magic = 'x';
                break;
            case 3:
                magic = 'h';
                break;
            default:
                magic = 24;
            }
            chars[i] ^= magic;
        }
        return new String(chars);
    }
}
