/*
 * Implements VolumeControl by turning each call into a request over a reserved pooled mirror
 * connection: request header, the handle from BaseVideoControl, any argument, a flush, then the
 * response header. The shared static BaseVideoControl.mode is copied into a local at entry. In
 * mode 0, error responses become RuntimeExceptions and are rethrown. In any other mode, failures
 * are only logged, and isMuted, setLevel and getLevel return the error flag instead of a reply
 * value. Every path releases the connection in finally.
 */
package s40.com.nokia.mmedia.control;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.javax.microedition.media.control.VolumeControl;

public class VolumeControlImpl
        extends BaseVideoControl
        implements VolumeControl
{
    public VolumeControlImpl(int handle)
    {
        super(handle);
    }

    public void setMute(boolean value)
    {
        // Read once so that the error check and the catch clause agree on one mode value.
        int mode = BaseVideoControl.mode;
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
            // The mute flag follows the handle, and the response header is read even though this
            // setter returns nothing.
            mirrorOutput.writeBoolean(value);
            mirrorOutput.flush();

            mirrorInput.readResponseHeader();

            // In nonzero modes the error flag is ignored entirely.
            if (mode != 0)
            {
                return;
            }
            if (mirrorInput.isError() == true)
            {
                throw new RuntimeException(mirrorInput.getErrorClassName() + "" + mirrorInput.getErrorMsg());
            }

        }

        catch (Exception ex)
        {
            System.out.println(decode("") + getClass().getName() + decode(""));
            System.out.flush();
            ex.printStackTrace();
            // Unchecked exceptions are rethrown only in mode 0, while checked exceptions are
            // logged and dropped in every mode.
            if (mode == 0)
            {
                if (ex instanceof RuntimeException)
                {
                    throw (RuntimeException) ex;
                }
            }
        }
        finally
        {
            connection.release();
        }
    }

    public boolean isMuted()
    {
        int mode = BaseVideoControl.mode;
        boolean isMuted = false;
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

            // The error flag doubles as the result: in a nonzero mode an error response returns
            // true and a clean one returns false, with no boolean read from the reply.
            isMuted = mirrorInput.isError();
            if (mode == 0)
            {
                if (isMuted)
                {
                    throw new RuntimeException(mirrorInput.getErrorClassName() + "" + mirrorInput.getErrorMsg());
                }

                // Reached only in mode 0 with no error, so the returned value is the one read from
                // the reply.
                isMuted = mirrorInput.readBoolean();
            }

        }

        catch (Exception ex)
        {
            System.out.println(decode("") + getClass().getName() + decode(""));
            System.out.flush();
            ex.printStackTrace();
            if (mode == 0)
            {
                if (ex instanceof RuntimeException)
                {
                    throw (RuntimeException) ex;
                }
            }
        }
        finally
        {
            connection.release();
        }
        return isMuted;
    }

    public int setLevel(int value)
    {
        int mode = BaseVideoControl.mode;
        int levelSet = 0;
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
            // The requested level is written as is, with no range check here; in mode 0 the method
            // returns the level read back, not this argument.
            mirrorOutput.writeInt(value);
            mirrorOutput.flush();

            mirrorInput.readResponseHeader();

            // As in isMuted, the error flag seeds the result. In mode 1, an error response returns
            // 1 without reading a level. In mode 0, a clean response returns the int from the
            // reply, and an error throws.
            levelSet = mirrorInput.isError() ? 1 : 0;
            if (mode == 0)
            {
                if (levelSet != 0)
                {
                    throw new RuntimeException(mirrorInput.getErrorClassName() + "" + mirrorInput.getErrorMsg());
                }

                levelSet = mirrorInput.readInt();
            }
        }

        catch (Exception ex)
        {
            System.out.println(decode("") + getClass().getName() + decode(""));
            System.out.flush();
            ex.printStackTrace();
            // A failure in a nonzero mode falls through to return the current levelSet, which is
            // still 0 if the exception came before the response header was read.
            if (mode == 0)
            {
                if (ex instanceof RuntimeException)
                {
                    throw (RuntimeException) ex;
                }
            }
        }
        finally
        {
            connection.release();
        }
        return levelSet;
    }

    public int getLevel()
    {
        int mode = BaseVideoControl.mode;
        int levelGot = 0;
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

            // Same mapping as setLevel: in a nonzero mode the result is 1 for an error response
            // and 0 otherwise.
            levelGot = mirrorInput.isError() ? 1 : 0;
            if (mode == 0)
            {
                if (levelGot != 0)
                {
                    throw new RuntimeException(mirrorInput.getErrorClassName() + "" + mirrorInput.getErrorMsg());
                }

                // If this read fails with a checked exception, the catch only logs it, and the
                // method returns 0, the value left by the error check.
                levelGot = mirrorInput.readInt();
            }

        }

        catch (Exception ex)
        {
            System.out.println(decode("") + getClass().getName() + decode(""));
            System.out.flush();
            ex.printStackTrace();
            if (mode == 0)
            {
                if (ex instanceof RuntimeException)
                {
                    throw (RuntimeException) ex;
                }
            }
        }
        finally
        {
            connection.release();
        }
        return levelGot;
    }

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decode(String s)
    {
        // Same cyclic XOR as the other controls with this class's five keys; indexes 4 and 9 both
        // fall to the default key 8.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
