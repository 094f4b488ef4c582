/*
 * Gives stream-based connections a common base in which opening takes two steps: open() passes the
 * name, mode and timeout flag to the subclass's configure() and then returns the connection itself
 * as the Resource. The Data stream wrappers yield usable streams only from a subclass that
 * overrides the plain input and output getters. Exception text for those getters comes from
 * decodeText, a per-character XOR with a key that repeats every five positions.
 */
package s40.com.sun.cldc.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import s40.javax.microedition.connector.Resource;

public abstract class StreamConnection extends AbstractConnection implements Resource, ConnectionOpener
{
    /**
     * Prepares this connection for the given name, mode and timeout flag.
     */
    public abstract void configure(String name, int mode, boolean timeouts) throws IOException;
    
    /**
     * Always throws a RuntimeException.
     */
    public InputStream openInputStream() throws IOException
    {
        throw new RuntimeException(decodeText(""));
    }
    
    /**
     * Always throws a RuntimeException.
     */
    public OutputStream openOutputStream() throws IOException
    {
        throw new RuntimeException(decodeText(""));
    }
    
    /**
     * Wraps openInputStream() in a DataInputStream.
     */
    public DataInputStream openDataInputStream() throws IOException
    {
        return new DataInputStream(openInputStream());
    }
    
    /**
     * Wraps openOutputStream() in a DataOutputStream.
     */
    public DataOutputStream openDataOutputStream() throws IOException
    {
        return new DataOutputStream(openOutputStream());
    }
    
    /**
     * Returns this same object, not a new one, so each call reconfigures the shared instance; an
     * IOException from configure propagates and nothing is returned.
     */
    public Resource open(String name, int mode, boolean timeouts) throws IOException
    {
        configure(name, mode, timeouts);
        return this;
    }
    
    private static String decodeText(final String text)
    {
        final char[] chars = text.toCharArray();
        final int length = chars.length;
        int index = 0;
        // XOR every character with a repeating five-value key
        while(index < length) {
            int key;
            // index % 5 picks the key: positions 0 to 4 use the five values in order and position
            // 5 wraps back to the first, so a ten-character input cycles the key twice; output
            // length equals input length.
            switch(index % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
    
}
