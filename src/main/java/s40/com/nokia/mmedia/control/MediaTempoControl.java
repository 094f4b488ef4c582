/*
 * Reads and sets the playback tempo of a player, identified by an integer handle, by exchanging
 * requests and replies over a pooled mirror connection. setTempo and getTempo follow the same
 * sequence. Each takes connection 1 from the pool and reserves it, writes a request header and the
 * handle (plus the tempo for set), and flushes. It then reads the response header and turns a
 * reported error into an exception. Any exception is printed with the class name and the method
 * returns 0, while the finally block releases the connection.
 */
package s40.com.nokia.mmedia.control;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.javax.microedition.media.control.TempoControl;

public class MediaTempoControl extends MirrorRateControl implements TempoControl {

   /**
     * This is a constructor.
     */
    public MediaTempoControl(int handle) {
        super(handle);
    }

    /**
     * @see TempoControl#setTempo
     * @param tempo 10000-300000
     * @return value of tempo
     */
    public int setTempo(int tempo) {
        // The tempo is clamped to 10000..300000 before sending, so 5000 is sent as 10000 and
        // 400000 as 300000.
        int actualTempo=tempo;
        if (actualTempo < 10000) {
            actualTempo = 10000;
        } else if (actualTempo > 300000) {
            actualTempo = 300000;
        }
        MirrorConnection connection = null;
        int returnValue = 0;
        try {
            connection = MEMirrorConnectionPool.getInstance().getConnection(1);
            connection.reserve();
            MirrorInputStream input = connection.getMirrorInput();
            MirrorOutputStream output = connection.getMirrorOutput();
            output.writeRequestHeader(decodeString2(""), decodeString2(""), false);
            output.writeInt(handle);
            output.writeInt(actualTempo);
            // Flushing pushes the whole request out before the code blocks waiting for the
            // response header.
            output.flush();
            input.readResponseHeader();
            if (input.isError()) {
                // A remote error becomes a RuntimeException, which the catch below handles, so the
                // caller sees a return value of 0 instead of an exception.
                throw new RuntimeException(input.getErrorClassName() + "" + input.getErrorMsg());
            }
            // The int read from the reply is what the method returns, not the clamped value that
            // was sent.
            returnValue = input.readInt();
        } catch (Exception e) {
            System.out.println(decodeString2("") + getClass().getName() + decodeString2(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            connection.release();
        }
        return returnValue;
    }

    /**
     * @see TempoControl#getTempo
     * @return Current tempo
     */
    public int getTempo() {
        MirrorConnection connection = null;
        int returnValue = 0;
        try {
            connection = MEMirrorConnectionPool.getInstance().getConnection(1);
            connection.reserve();
            MirrorInputStream input = connection.getMirrorInput();
            MirrorOutputStream output = connection.getMirrorOutput();
            output.writeRequestHeader(decodeString2(""), decodeString2(""), false);
            output.writeInt(handle);
            // Only the handle is sent, and the reply's single int is returned as the current
            // tempo.
            output.flush();
            input.readResponseHeader();
            if (input.isError()) {
                throw new RuntimeException(input.getErrorClassName() + "" + input.getErrorMsg());
            }
            returnValue = input.readInt();
        } catch (Exception e) {
            System.out.println(decodeString2("") + getClass().getName() + decodeString2(""));
            System.out.flush();
            e.printStackTrace();
        } finally {
            connection.release();
        }
        return returnValue;
    }

    /**
     * Decodes an obfuscated string by XOR-ing each character with a repeating 5-value key.
     */
    private static String decodeString2(String encoded) {
        // Each character is XOR-ed with a key chosen by its index mod 5, so the keys repeat every
        // five characters. For example, index 7 gives 7 % 5 = 2 and uses key 118. Because XOR
        // undoes itself, running the result through again restores the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
