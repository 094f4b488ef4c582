/*
 * Keeps two connections, the command one in slot 0 and the mirror one in slot 1. Each is named by
 * joining a shared per-slot prefix with the base part and suffix the subclass supplies.
 * startConnections must run before getConnection, because the slots start out null. reconnect
 * rebuilds a single slot, and stopConnections closes and empties the slots. The static legacyMode
 * flag is also read by the gateway and by the array-backed streams.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;

public abstract class MirrorConnectionPool {

    public final static int COMMAND_INDEX = 0;
    public final static int MIRROR_INDEX = 1;

    private static final int TIMEOUT_MS = 1500;

    /**
     * The length of this array fixes how many connections each pool holds, and so which indexes
     * getConnection accepts.
     */
    private static int[] INDEXES = new int[] { COMMAND_INDEX, MIRROR_INDEX };
    private static String[] PREFIXES = new String[]{decode(""), decode("")};

    private MirrorConnection[] connections = new MirrorConnection[INDEXES.length];
    protected MirrorConnectionPool() {
    }

    /**
     * Creates the connections, building their names from the prefixes and
     * the parts supplied by the subclass.
     */
    public void startConnections() {
        // Each slot gets a new connection whose last argument is false, while reconnect passes
        // true.
        connections = new MirrorConnection[INDEXES.length];
        String baseName = getCommandBase();
        String baseNameMirror = getMirrorBase();
        String addendum = getSuffix();
        for (int i = 0; i < connections.length; i++) {
            connections[i] = new MirrorConnection(i,
                    PREFIXES[i] + baseName + addendum,
                    PREFIXES[i] + baseNameMirror + addendum,
                    TIMEOUT_MS, false);
        }
    }

    public MirrorConnection getConnection(int i) {
        return connections[i];
    }

    /**
     * Builds the names again, so a suffix that changed since startConnections, such as a new
     * index, applies to the new connection. The old object in the slot is replaced without being
     * closed here.
     */
    public MirrorConnection reconnect(int i) {
        boolean menuToggled = legacyMode;
        String baseName = getCommandBase();
        String baseNameMirror = getMirrorBase();
        String addendum = getSuffix();

        connections[i] = new MirrorConnection(i,
                PREFIXES[i] + baseName + addendum,
                PREFIXES[i] + baseNameMirror + addendum,
                TIMEOUT_MS, true);

        if (menuToggled) {
            SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
        }
        return connections[i];
    }

    /**
     * Each closed slot becomes null, so getConnection then returns null until startConnections
     * runs again. A second stop without a restart would call close on null.
     */
    public void stopConnections() {
        for (int i = 0; i < connections.length; i++) {
            connections[i].close();
            connections[i] = null;
            if (legacyMode) break;
        }
    }

    protected abstract String getCommandBase();
    protected abstract String getMirrorBase();
    protected abstract String getSuffix();

    public static boolean legacyMode = false;

/**
 * XORs each character with one of five fixed keys, chosen by a counter that moves on once per
 * character. It is used to build the per-slot prefixes.
 */
private static String decode(String sIn) {
	char[] chars = sIn.toCharArray();
	int mode = 0, length = chars.length;
	boolean skipTrick = length > 1;
	for( int i = 0;; i++, skipTrick=false ) {
		for( ; skipTrick || i<length; i++, skipTrick=false ) {
			char toDecrypt = chars[i];
			int magic;
			switch( mode++ % 5 ) {
			case 0:
				magic = 'k';
				break;
			case 1:
				magic = 29;
				break;
			case 2:
				magic = 'D';
				break;
			case 3:
				magic = 'h';
				break;
			default:
				magic = 'h';
			}
			toDecrypt ^= magic;
			chars[i] = toDecrypt;
		}
		break;
	}
	return new String(chars);
}

}
