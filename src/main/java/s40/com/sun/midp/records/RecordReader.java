/*
 * Decodes the typed fields of a record stream. The constructor wraps the stream in a
 * DataInputStream and discards one leading byte, so a reader has to start at the beginning of the
 * data. Each readField call reads a one-byte tag into the caller's array, then a one-byte type
 * that selects the value layout. Type 1 is an unsigned 16-bit length followed by that many bytes,
 * type 2 is a modified UTF-8 string read by readUTF, and type 3 is an eight-byte big-endian long
 * returned as a Long.
 */
package s40.com.sun.midp.records;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class RecordReader extends RecordTypes
{
    private DataInputStream input;
    
    RecordReader(InputStream stream) throws IOException
    {
        this.input = new DataInputStream(stream);
        this.input.readByte();
    }
    
    Object readField(byte[] check) throws IOException
    {
        final boolean inverted = RecordTypes.checksEnabled;
        try
        {
            try
            {
                // Running out of input before the tag byte is the only case that returns null, and
                // it marks the clean end of the data.
                this.input.readFully(check, 0, 1);
            }
            catch(EOFException eofException)
            {
                return null;
            }
            final byte  type  = this.input.readByte();
            byte current = type;
            int expected = 1;
            // With checksEnabled set, the type 1 and type 2 branches are skipped and only type 3
            // is accepted. For example, the bytes tag 4, type 1, 00 03 and then three more bytes
            // give a three-byte array.
            if(!inverted) {
                if(current == expected) {
                    int length = this.input.readUnsignedShort();
                    if(length < 0) {
                        throw new IOException();
                    }
                    final byte[] readBytes = new byte[length];
                    this.input.readFully(readBytes);
                    return readBytes;
                }
                current = type;
                expected = 2;
            }
            if(!inverted) {
                if(current == expected) {
                    return this.input.readUTF();
                }
                current = type;
                expected = 3;
            }
            if(current == expected) {
                return new Long(this.input.readLong());
            }
            throw new IOException();
        }
        catch(IOException ioe) {
            throw new IOException(decodeText(""));
        }
    }
    
    private static String decodeText(final String text)
    {
        final char[] chars = text.toCharArray();
        final int length = chars.length;
        int index = 0;
        // XOR every character with a repeating five-value key
        while(index < length) {
            int key;
            switch(index % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
}
