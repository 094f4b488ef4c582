/*
 * Supplies a pool whose connection names end in a number set through setIndex, while the base
 * parts of the names come from decode4. The suffix is read each time startConnections or reconnect
 * builds names. A setIndex call therefore affects only connections built after it. Unlike the ME
 * pool, getInstance here does not start connections.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

public class IndexedMirrorConnectionPool extends MirrorConnectionPool {

    static private IndexedMirrorConnectionPool instance;
    /**
     * Starts at -1, so names built before setIndex end in "-1".
     */
    static private int index = -1;
    // private for making it singleton
    private IndexedMirrorConnectionPool() {
        super();
    }

    /**
     * @param _index
     *            The index to set.
     */
    public static synchronized void setIndex(int _index) {
        index = _index;
    }

    public synchronized static IndexedMirrorConnectionPool getInstance() {
        if (!legacyMode && (instance == null))
            instance = new IndexedMirrorConnectionPool();
        return instance;
    }

    protected String getCommandBase() {
        return decode4("");
    }
    protected String getMirrorBase() {
        return decode4("");
    }
    protected String getSuffix() {
        // A value of 12 gives the suffix "12".
        return String.valueOf(index);
    }

/**
 * XORs each character with one of five fixed keys, chosen by a counter that advances once per
 * character. The inner loop visits every index once, and the outer loop always ends after one
 * pass.
 */
private static String decode4(String sIn) {
	char[] chars = sIn.toCharArray();
	int mode = 0, length = chars.length;
	boolean skipTrick = length > 1;
	for( int i = 0;; i++, skipTrick=false ) {
		for( ; skipTrick || i<length; i++, skipTrick=false ) {
			char toDecrypt = chars[i];
			int magic;
			switch( mode++ % 5 ) {
			case 0:
				magic = 'v';
				break;
			case 1:
				magic = 'r';
				break;
			case 2:
				magic = '&';
				break;
			case 3:
				magic = 'R';
				break;
			default:
				magic = 27;
			}
			toDecrypt ^= magic;
			chars[i] = toDecrypt;
		}
		break;
	}
	return new String(chars);
}

}
