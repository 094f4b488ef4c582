/*
 * Implements ToneControl's setSequence by sending the handle and the tone sequence bytes over a
 * reserved mirror connection and mapping error responses onto Java exceptions. The shared static
 * BaseVideoControl.mode is captured once at entry and decides whether responses are checked, and
 * the connection is released in finally.
 */
package s40.com.nokia.mmedia.control;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.javax.microedition.media.control.ToneControl;

public class ToneControlImpl
        extends BaseVideoControl
        implements ToneControl
{
    public ToneControlImpl(int handle)
    {
        super(handle);
    }

    public void setSequence(byte[] value)
    {
        // Copied into a local so the whole call uses one mode value, even if the static field
        // changes meanwhile.
        int mode = BaseVideoControl.mode;
        // Null is refused before any connection is taken, so no request is sent for it.
        if (value == null)
        {
            throw new IllegalArgumentException(decode(""));
        }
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
            mirrorOutput.writeByteArray(value);
            mirrorOutput.flush();

            mirrorInput.readResponseHeader();

            if (mode != 0)
            {
                return;
            }
            if (mirrorInput.isError() == true)
            {
                // Error class names are sorted by suffix into IllegalStateException or
                // IllegalArgumentException, both carrying only the remote message; anything else
                // becomes a plain RuntimeException.
                if (mirrorInput.getErrorClassName().endsWith(decode("")))
                {
                    throw new IllegalStateException(mirrorInput.getErrorMsg());
                }
                else if (mirrorInput.getErrorClassName().endsWith(decode("")))
                {
                    throw new IllegalArgumentException(mirrorInput.getErrorMsg());
                }
                else
                {
                    throw new RuntimeException(mirrorInput.getErrorMsg());
                }
            }

        }
        catch (IllegalStateException ex)
        {
            // State and argument exceptions pass through these two clauses unchanged, because the
            // generic clause below would otherwise log and swallow them.
            throw ex;
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            // Other failures, including the plain RuntimeException for an unrecognized error
            // class, are logged and the method returns normally.
            System.out.println(decode("") + getClass().getName() + decode(""));
            System.out.flush();
            ex.printStackTrace();
        }
        finally
        {
            connection.release();
        }
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String s)
    {
        // Same cyclic XOR as the other controls but with this class's own five keys; for example,
        // index 6 uses key 49.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
    
}
