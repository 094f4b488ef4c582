/*
 * Reads a count from the remote side over a pooled mirror connection and uses it in limit and
 * drift calculations, with the static counter and SimulatorBase.menuToggled choosing which
 * branches run. start fetches the value and marks the poller active, or prints the failure and
 * calls reset. applyLimit and reportDrift both read remoteCount, so they depend on start having
 * run first; before that remoteCount is zero and, while counter is zero, both return without
 * effect.
 */
package s40.com.nokia.phone.sdk.concept.mirror;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

public class MirrorPoller implements Runnable {
    private static final String TEXT = "";
    /**
     * Created when the class loads; getInstance replaces it only when it is null and counter is
     * zero.
     */
    private static MirrorPoller instance = new MirrorPoller();
    private MEMirrorConnectionPool connectionPool;
    /**
     * Last count read from the remote side; set to zero when the fetch fails.
     */
    private int remoteCount = 0;
    /**
     * Set by applyLimit and subtracted in reportDrift, so reportDrift's result depends on whether
     * applyLimit ran first.
     */
    private int limit = 0;
    private boolean finished = false;
    private boolean active = false;
    private Thread thread;
    /**
     * While zero, applyLimit and reportDrift take their guarded branch; reset increments it when
     * SimulatorBase.menuToggled is set.
     */
    public static int counter;

    private MirrorPoller() {
        this.connectionPool = MEMirrorConnectionPool.getInstance();
    }

    public static MirrorPoller getInstance() {
        if (counter == 0 && instance == null) {
            instance = new MirrorPoller();
        }
        return instance;
    }

    public void start() {
        // Captured before the fetch so that a reset inside this call, which may increment counter,
        // does not change whether menuToggled is flipped below.
        int prev = counter;
        // fetchRemoteValue catches stream errors itself, so this catch is reached by failures
        // outside that inner try, such as getting, reserving or releasing the connection.
        try {
            fetchRemoteValue();
            this.active = true;
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append(decode("")).append(ex).toString());
            reset();
        }
        // Flips SimulatorBase.menuToggled whenever counter was nonzero on entry, whether or not
        // the fetch succeeded.
        if (prev != 0) {
            SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
        }
    }

    public void reset() {
        int val = counter;
        this.active = false;
        this.thread = null;
        // counter only grows here, and only while menuToggled is set; for example 0 becomes 1,
        // after which applyLimit and reportDrift skip their zero-counter branch.
        if (SimulatorBase.menuToggled) {
            counter = val + 1;
        }
    }

    private void fetchRemoteValue() {
        // Connection 1 is taken from the shared pool and reserved for the whole request and
        // response exchange.
        MirrorConnection connection = this.connectionPool.getConnection(1);
        connection.reserve();
        try {
            MirrorOutputStream outputStream = connection.getMirrorOutput();
            MirrorInputStream inputStream = connection.getMirrorInput();
            // The request is written and flushed before any read, so the remote side has it all
            // before the response header and a single int are read back.
            outputStream.write(MirrorOutputStream.mirrorTargetToBytes(decode(""), decode(""), false));
            outputStream.flush();
            inputStream.readResponseHeader();
            this.remoteCount = inputStream.readInt();
            recordCount(this.remoteCount);
        } catch (Exception ex) {
            // Any stream error leaves the count at zero, which makes applyLimit and reportDrift
            // return early while counter is zero.
            ex.printStackTrace();
            this.remoteCount = 0;
        }
        // Reached after both the success path and a caught stream error, returning the connection
        // reserved above.
        connection.release();
    }

    /**
     * With counter zero, a nonpositive remoteCount means no delay; otherwise limit is set from
     * getLimit(1) and that becomes the delay. With counter nonzero, remoteCount goes straight to
     * applyDelay. Example: counter 0 and remoteCount 5 give limit 100000 and applyDelay(100000).
     */
    public void applyLimit() {
        int val = this.remoteCount;
        if (counter == 0) {
            if (val <= 0) {
                return;
            }
            this.limit = getLimit(1);
            val = this.limit;
        }
        applyDelay(val);
    }

    /**
     * Prints a message when a value minus limit exceeds remoteCount. Example with counter 0 and
     * remoteCount 5: if applyLimit ran, limit is 100000, wrapped is 0 and nothing prints; if not,
     * limit is 0, wrapped is 100000 and the excess 99995 is printed. With counter nonzero, val is
     * remoteCount and limit is 0 or 100000, so wrapped never exceeds remoteCount and nothing
     * prints.
     */
    protected void reportDrift() {
        int val = this.remoteCount;
        int wrapped;
        if (counter == 0) {
            wrapped = val;
            if (wrapped <= 0) {
                return;
            }
            val = getLimit(0);
        }
        wrapped = val - this.limit;
        if (wrapped > this.remoteCount) {
            System.out.println(new StringBuffer().append(decode(""))
                    .append(this.remoteCount).append(decode("")).append(wrapped - this.remoteCount).append(decode("")).toString());
        }
    }

    public void run() {
    }

    /**
     * Ignores its argument and returns 100000 for both callers.
     */
    static int getLimit(int i) {
        return 100000;
    }

    static void applyDelay(int i) {
    }

    static void recordCount(int i) {
    }

    // Undoes the XOR encoding of a string literal; the key repeats every five characters.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 29;
                    break;
            }
            // Example: index 7 has i % 5 = 2, so that character is XORed with 96; the same call
            // both encodes and decodes.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
