/*
 * Builds a PacketWriter frame with a class and method name and three arguments of different types,
 * writes it to a byte stream, and checks that the leading big-endian int equals the number of
 * bytes after those first four.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * A frame's length prefix counts exactly the bytes that follow it.
 */
public class PacketWriterTest {

    @Test
    public void lengthPrefixCountsTheFrame() throws Exception {
        PacketWriter writer = new PacketWriter();
        writer.set("a.B", "c");
        writer.add(new boolean[] {true, false, true});
        writer.add(new int[] {1, 2});
        writer.add(new Integer(3));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeTo reports success as a boolean, which must be true here.
        assertTrue(writer.writeTo(new DataOutputStream(bytes)));

        byte[] frame = bytes.toByteArray();
        // The first four bytes read back as one big-endian int, which must equal the frame length
        // minus four.
        assertEquals(frame.length - 4, new DataInputStream(new ByteArrayInputStream(frame)).readInt());
    }
}
