/*
 * Implements StopTimeControl by forwarding each call as a request over a reserved pooled mirror
 * connection, addressed by the handle kept in BaseVideoControl. Each method writes a request
 * header, the handle and any argument, flushes, then reads the response header before checking for
 * an error and reading any result. The shared static BaseVideoControl.mode decides whether error
 * responses become exceptions, and the connection is released in a finally block on every exit.
 */
package s40.com.nokia.mmedia.control;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.javax.microedition.media.control.StopTimeControl;

public class StopTimeControlImpl
        extends BaseVideoControl
        implements StopTimeControl
{
    public StopTimeControlImpl(int handle)
    {
        super(handle);
    }

    public void setStopTime(long value)
    {
        MirrorConnection connection = null;
        try
        {
            MEMirrorConnectionPool pool = MEMirrorConnectionPool.getInstance();
            connection = pool.getConnection(1);
            connection.reserve();

            MirrorInputStream mirrorInput = connection.getMirrorInput();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            
            mirrorOutput.writeRequestHeader(decode(""), decode(""), false);

            // The request body is the handle followed by the stop time as a long, and the response
            // is only read after the flush.
            mirrorOutput.writeInt(handle);
            mirrorOutput.writeLong(value);
            mirrorOutput.flush();

            mirrorInput.readResponseHeader();

            // Mode is read from the shared static field here, after the response, so in any
            // nonzero mode the method returns without looking at the error flag.
            if (BaseVideoControl.mode != 0)
            {
                return;
            }
            if (mirrorInput.isError() == true)
            {
                // An error class name with the matched suffix becomes an IllegalStateException
                // carrying the remote message; any other becomes a RuntimeException prefixed with
                // the class name.
                if (mirrorInput.getErrorClassName().endsWith(decode("")))
                {
                    throw new IllegalStateException(mirrorInput.getErrorMsg());
                }
                throw new RuntimeException(mirrorInput.getErrorClassName() + "" + mirrorInput.getErrorMsg());
            }

        }
        catch (IllegalStateException ex)
        {
            // IllegalStateException is rethrown unchanged, since the generic clause below would
            // otherwise log and swallow it.
            throw ex;
        }
        catch (Exception ex)
        {
            // Any other failure, including the RuntimeException built above, is only logged with
            // this class name and a stack trace, so the setter returns normally.
            System.out.println(decode("") + getClass().getName() + decode(""));
            System.out.flush();
            ex.printStackTrace();
        }
        finally
        {
            connection.release();
        }
    }

    public long getStopTime()
    {
        long stopTime = 0L;
        MirrorConnection connection = null;
        try
        {
            MEMirrorConnectionPool pool = MEMirrorConnectionPool.getInstance();
            connection = pool.getConnection(1);
            connection.reserve();

            MirrorInputStream mirrorInput = connection.getMirrorInput();
            MirrorOutputStream mirrorOutput = connection.getMirrorOutput();
            
            mirrorOutput.writeRequestHeader(decode(""), decode(""), false);

            mirrorOutput.writeInt(handle);
            mirrorOutput.flush();

            mirrorInput.readResponseHeader();

            // In mode 0 an error response throws, the catch below logs it, and the method returns
            // 0; in other modes the long is read even after an error response.
            if (BaseVideoControl.mode == 0)
            {
                if (mirrorInput.isError() == true)
                {
                    throw new RuntimeException(mirrorInput.getErrorClassName() + "" + mirrorInput.getErrorMsg());
                }
            }

            stopTime = mirrorInput.readLong();
        }
        catch (Exception ex)
        {
            System.out.println(decode("") + getClass().getName() + decode(""));
            System.out.flush();
            ex.printStackTrace();
        }
        finally
        {
            connection.release();
        }
        return stopTime;
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String s)
    {
        // XORs each character with one of five keys chosen by its index modulo 5, so index 7 uses
        // the remainder-2 key, 90.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
