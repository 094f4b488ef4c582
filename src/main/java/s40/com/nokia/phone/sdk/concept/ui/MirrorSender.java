/*
 * Sends one boolean to the mirror side over pooled connection 1. The connection is reserved, and a
 * target header made from two decoded names is written, followed by the value. The stream is then
 * flushed. Any exception is printed and swallowed, so callers never see a failure. Release happens
 * in finally whether or not the write succeeded.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

public class MirrorSender
{
    public static void notifyMirror(boolean value)
    {
        MirrorConnection connection = null;
        try
        {
            // Connection 1 is fetched from the shared pool and reserved before its streams are
            // used. The matching release sits in the finally block.
            connection = MEMirrorConnectionPool.getInstance().getConnection(1);
            connection.reserve();
            MirrorOutputStream output = connection.getMirrorOutput();
            connection.getMirrorInput();
            // The target bytes have to be written ahead of the boolean, so that the value arrives
            // after its destination header.
            byte target[] = MirrorOutputStream.mirrorTargetToBytes(decode(""), decode(""), true);
            output.write(target);
            output.writeBoolean(value);
            // Without the flush the boolean could stay buffered until some later writer uses the
            // same pooled connection.
            output.flush();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // The null check covers an exception thrown by getInstance or getConnection, where
            // there is no connection to release.
            if (connection != null)
            {
                connection.release();
            }
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        int length = chars.length;
        boolean checkEnd = length != 1;
        int pos = 0;
        do
        {
            if (checkEnd)
            {
                if (pos >= length)
                {
                    return new String(chars);
                }
                checkEnd = false;
                continue;
            }
            int key;
            switch (pos % 5)
            {
            case 0:
                key = 113;
                break;

            case 1:
                key = 88;
                break;

            case 2:
                key = 127;
                break;

            case 3:
                key = 45;
                break;

            default:
                key = 108;
                break;
            }
            chars[pos] ^= key;
            pos++;
            checkEnd = true;
        } while (true);
    }
}
