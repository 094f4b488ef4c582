/*
 * Sends integer-coded command frames to a TCP peer on the local host. Each public send method
 * first calls connect() unless MirrorConnectionPool.legacyMode is set, then hands off to a
 * synchronized write helper that writes a fixed sequence of big-endian ints and flushes. connect()
 * opens the socket only when none is held, so one socket and its DataOutputStream are shared by
 * all sends on an instance until disconnect() clears them. Write failures are caught and not
 * rethrown; whether anything is printed depends on the static debugEnabled flag and on legacyMode.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class GatewayClient {

    /**
     * OP_CLOSE is the whole frame written by writeReset, and OP_STRING is the sub-code that
     * writeString puts after its leading ACTION_PRESS tag.
     */
    public static final int OP_CLOSE = -1;
    public static final int OP_SET_VALUE = 1;
    public static final int OP_SET_OTHER = 2;
    public static final int OP_GET_VALUE = 3;
    public static final int OP_TIMEOUT = 4;
    public static final int OP_STRING = 5;
    public static final int OP_REMOVE = 6;
    /**
     * The ACTION values also serve as the leading tag of frames: writePair starts with
     * ACTION_PRESS, writeOpTriple with ACTION_RELEASE, writeReleaseOp with ACTION_REPEAT and
     * writeHoldOp with ACTION_HOLD.
     */
    public static final int ACTION_PRESS = 1;
    public static final int ACTION_RELEASE = 2;
    public static final int ACTION_REPEAT = 3;
    public static final int ACTION_HOLD = 4;
    public static final int ACTION_CANCEL = 5;
    public static final int MODE_SYNC = 3;
    public static final int MODE_ASYNC = 1;
    public static final int MODE_BATCH = 2;
    public static final int MODE_STREAM = 3;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 3;
    public static final int RESULT_FAILURE = -1;
    public static final int RESULT_ERROR = -2;
    private Socket socket;
    private DataOutputStream output;
    /**
     * Only sockets opened after a setPort call use the new value, because connect keeps any socket
     * it already holds.
     */
    private int port = 1530;
    /**
     * This flag is static, so it turns failure messages on or off for every instance at once.
     */
    public static boolean debugEnabled = false;

    /**
     * Returns true when a socket or a stream is already held; otherwise it opens a socket to
     * InetAddress.getLocalHost() on port. Under legacyMode it skips those checks and socket
     * creation and only wraps the output stream of the socket it already holds.
     */
    public boolean connect() {
        boolean z = MirrorConnectionPool.legacyMode;
        try {
            if (!z) {
                if (this.socket != null) {
                    return true;
                }
                if (this.output != null) {
                    return true;
                }
                this.socket = new Socket(InetAddress.getLocalHost(), port);
            }
            this.output = new DataOutputStream(this.socket.getOutputStream());
            return true;
        } catch (Exception ex) {
            socket = null;
            output = null;
            boolean v1 = debugEnabled;
            if (!z) {
                if (v1) {
                    System.out.println(unscramble(""));
                }
                v1 = false;
            }
            return v1;
        }
    }

    /**
     * Each close has its own try, so a failing or null socket does not stop the stream from being
     * closed. Catching Throwable also covers a call made before connect. The fields are nulled so
     * that connect opens a fresh socket.
     */
    public void disconnect() {
        try {
            this.socket.close();
        } catch (Throwable ignored) {
        }
        try {
            this.output.close();
        } catch (Throwable ignored) {
        }
        output = null;
        socket = null;
    }

    /**
     * Every send method follows this pattern. For example, sendSelect(7) writes the ints 1, 1, 7;
     * sendRelease writes 1, 2, x; sendQuery writes 1, 4, x; and sendWait writes 1, 3, x.
     */
    public void sendSelect(int x) {
        if (MirrorConnectionPool.legacyMode || this.connect()) {
            this.writePair(ACTION_PRESS, x);
        }
    }

    public void sendRelease(int x) {
        if (MirrorConnectionPool.legacyMode || this.connect()) {
            this.writePair(ACTION_RELEASE, x);
        }
    }

    public void sendQuery(int x) {
        if (MirrorConnectionPool.legacyMode || this.connect()) {
            this.writePair(ACTION_HOLD, x);
        }
    }

    public void sendWait(int x) {
        if (MirrorConnectionPool.legacyMode || this.connect()) {
            this.writePair(ACTION_REPEAT, x);
        }
    }

    /**
     * Pair frames carry the tag 2 followed by the sub-code, so sendSelectPair(5, 9) writes 2, 1,
     * 5, 9; sendReleasePair writes 2, 2, x, y; and sendQueryPair writes 2, 3, x, y.
     */
    public void sendSelectPair(int x, int y) {
        if (MirrorConnectionPool.legacyMode || this.connect()) {
            this.writeOpTriple(ACTION_PRESS, x, y);
        }
    }

    public void sendReleasePair(int x, int y) {
        if (MirrorConnectionPool.legacyMode || this.connect()) {
            this.writeOpTriple(ACTION_RELEASE, x, y);
        }
    }

    public void sendQueryPair(int x, int y) {
        if (MirrorConnectionPool.legacyMode || this.connect()) {
            this.writeOpTriple(ACTION_REPEAT, x, y);
        }
    }

    /**
     * Writes the two ints 3, x through writeReleaseOp.
     */
    public void sendHold(int x) {
        if (MirrorConnectionPool.legacyMode || this.connect()) {
            this.writeReleaseOp(x);
        }
    }

    /**
     * Writes the two ints 4, x through writeHoldOp.
     */
    public void sendCancel(int x) {
        if (MirrorConnectionPool.legacyMode || this.connect()) {
            this.writeHoldOp(x);
        }
    }

    /**
     * Writes x, y and z as they are, with no tag, so the caller decides the whole frame.
     */
    public void sendTriple(int x, int y, int z) {
        if (MirrorConnectionPool.legacyMode || this.connect()) {
            this.writeRawTriple(x, y, z);
        }
    }

    /**
     * Synchronized so that frames from different threads do not interleave on the shared stream.
     * The caller must connect first, because output is used without a check. On failure, outside
     * legacy mode a message and stack trace are printed only when debugEnabled is set; in legacy
     * mode the stack trace is always printed.
     */
    protected synchronized void writePair(int op, int x) {
        try {
            this.output.writeInt(ACTION_PRESS);
            this.output.writeInt(op);
            this.output.writeInt(x);
            this.output.flush();
        } catch (Exception ex) {
            if (!MirrorConnectionPool.legacyMode) {
                if (!debugEnabled) {
                    return;
                }
                System.out.println(new StringBuffer().append(unscramble("")).append(ex).toString());
            }
            ex.printStackTrace();
        }
    }

    /**
     * Frame layout: 1, 5, then text in modified UTF-8 with a two-byte length prefix. Text that
     * encodes to more than 65535 bytes makes writeUTF throw, and the catch below absorbs it.
     */
    protected synchronized void writeString(String text) {
        try {
            this.output.writeInt(ACTION_PRESS);
            this.output.writeInt(OP_STRING);
            this.output.writeUTF(text);
            this.output.flush();
        } catch (Exception ex) {
            if (!MirrorConnectionPool.legacyMode) {
                if (!debugEnabled) {
                    return;
                }
                System.out.println(new StringBuffer().append(unscramble("")).append(ex).toString());
            }
            ex.printStackTrace();
        }
    }

    /**
     * Frame layout: 2, code, x, y.
     */
    protected synchronized void writeOpTriple(int code, int x, int y) {
        try {
            this.output.writeInt(ACTION_RELEASE);
            this.output.writeInt(code);
            this.output.writeInt(x);
            this.output.writeInt(y);
            this.output.flush();
        } catch (Exception ex) {
            if (!MirrorConnectionPool.legacyMode) {
                if (!debugEnabled) {
                    return;
                }
                System.out.println(new StringBuffer().append(unscramble("")).append(ex).toString());
            }
            ex.printStackTrace();
        }
    }

    /**
     * Frame layout: 4, op. A failure only ever prints a one-line message, never a stack trace.
     */
    protected synchronized void writeHoldOp(int op) {
        try {
            this.output.writeInt(ACTION_HOLD);
            this.output.writeInt(op);
            this.output.flush();
        } catch (Exception ex) {
            if (debugEnabled) {
                System.out.println(new StringBuffer().append(unscramble("")).append(ex).toString());
            }
        }
    }

    /**
     * Frame layout: 3, op.
     */
    protected synchronized void writeReleaseOp(int op) {
        try {
            this.output.writeInt(ACTION_REPEAT);
            this.output.writeInt(op);
            this.output.flush();
        } catch (Exception ex) {
            if (debugEnabled) {
                System.out.println(new StringBuffer().append(unscramble("")).append(ex).toString());
            }
        }
    }

    /**
     * The single int -1 goes out as four 0xFF bytes.
     */
    protected synchronized void writeReset() {
        try {
            this.output.writeInt(OP_CLOSE);
            this.output.flush();
        } catch (Exception ex) {
            if (debugEnabled) {
                System.out.println(new StringBuffer().append(unscramble("")).append(ex).toString());
            }
        }
    }

    protected synchronized void writeRawTriple(int x, int y, int z) {
        try {
            this.output.writeInt(x);
            this.output.writeInt(y);
            this.output.writeInt(z);
            this.output.flush();
        } catch (Exception ex) {
            if (debugEnabled) {
                System.out.println(new StringBuffer().append(unscramble("")).append(ex).toString());
            }
        }
    }

    /**
     * Unlike the other helpers, this one connects on its own. Outside legacy mode it writes x, y
     * and then both strings; in legacy mode it only flushes.
     */
    protected synchronized void writeStrings(int x, int y, String text1, String text2) {
        try {
            if (!MirrorConnectionPool.legacyMode) {
                if (!this.connect()) {
                    return;
                }
                this.output.writeInt(x);
                this.output.writeInt(y);
                this.output.writeUTF(text1);
                this.output.writeUTF(text2);
            }
            this.output.flush();
        } catch (Exception ex) {
            if (debugEnabled) {
                System.out.println(new StringBuffer().append(unscramble("")).append(ex).toString());
            }
        }
    }

    public void setPort(int p) {
        this.port = p;
    }

    public int getPort() {
        return this.port;
    }

    // XORs every character with a repeating five-key sequence.
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        int i = 0;
        while (i < len) {
            char c = chars[i];
            char key;
            switch (i % 5) {
                case 0: {
                    key = '8';
                    break;
                }
                case 1: {
                    key = 's';
                    break;
                }
                case 2: {
                    key = '8';
                    break;
                }
                case 3: {
                    key = 7;
                    break;
                }
                default: {
                    key = ' ';
                }
            }
            // XOR is its own inverse, so running the result through the same method gives back the
            // input.
            chars[i] = (char) (c ^ key);
            i++;
        }
        return new String(chars);
    }
}
