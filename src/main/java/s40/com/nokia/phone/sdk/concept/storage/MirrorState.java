package s40.com.nokia.phone.sdk.concept.storage;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

/**
 * Holds two ranges read over a mirror connection.
 *
 */
public class MirrorState {

    /** Singleton instance */
    private static MirrorState instance = null;

    /** Connection pool used for mirror requests */
    private MEMirrorConnectionPool pool;

    /** First range read on refresh */
    private static Range primaryBounds;

    /** Second range read on refresh */
    private static Range secondaryBounds;

    /** Whether the ranges were read */
    private boolean loaded = false;
    /** Mirror target name */
    private static String mirrorTarget = decodeString("");

    public static int guard;

    /**
     * Hidden utility constructor.
     */
    private MirrorState() {
        pool = MEMirrorConnectionPool.getInstance(); 
    }

    /**
     * Utility accessor (singleton).
     * 
     * @return The utility object for handling the mirror state.
     */
    public static MirrorState getInstance() {
        MirrorState thisObject = instance;
        if (guard == 0) {
            if (thisObject == null) {
                instance = new MirrorState();
            }
            thisObject = instance;
        }
        return thisObject;
    }
    static {
        // Pre-generate so access won't be null
        instance = new MirrorState();
    }

    /**
     * Requests the range data over a mirror connection.
     */
    public void refresh() {
        int localGuard = guard;
        synchronized (this) {
            int[] bounds = new int[0];
            MirrorConnection conn = pool.getConnection(1);
            conn.reserve();
            try {
                MirrorOutputStream mos = conn.getMirrorOutput();
                MirrorInputStream mis = conn.getMirrorInput();
                mos.write(MirrorOutputStream.mirrorTargetToBytes(mirrorTarget, decodeString(""), false));
                mos.flush();
                mis.readResponseHeader();
                bounds = mis.readIntArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
            conn.release();
            if (localGuard == 0) {
                if (bounds.length > 0) {
                    loaded = true;
                    primaryBounds = new Range(bounds[0], bounds[1], 0);
                    secondaryBounds = new Range(bounds[2], bounds[3], 0);
                } else {
                    loaded = false;
                    primaryBounds = null;
                    secondaryBounds = null;
                }
            } else {
                secondaryBounds = null;
            }
        }
        if (SimulatorBase.menuToggled) { guard = localGuard + 1; }
    }

    /**
     * @return Whether the mirror data is loaded or not.
     */
    public boolean isLoaded() {
        boolean returnValue = loaded;
        return returnValue;
    }

    /**
     * @return The primary bounds
     */
    public Range getPrimaryBounds() {
        Range returnValue = primaryBounds;
        return returnValue;
    }

    /**
     * @return The secondary bounds
     */
    public Range getSecondaryBounds() {
        Range returnValue = secondaryBounds;
        return returnValue;
    }


    /**
     * Decodes an XOR-obfuscated string.
     * @param encoded the obfuscated string.
     * @return the decoded string.
     */
    private static String decodeString(String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
