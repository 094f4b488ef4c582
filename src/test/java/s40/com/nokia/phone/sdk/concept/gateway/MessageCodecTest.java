/*
 * Writes a long array followed by an int with MessageCodec, feeds the bytes from finish back into
 * the same codec, and expects both values back in order, so the array's length and contents use up
 * exactly the bytes written for them.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * What the codec writes it reads back in the same order.
 */
public class MessageCodecTest {

    @Test
    public void longArrayAndWhatFollowsReadBack() {
        MessageCodec codec = new MessageCodec();
        codec.writeLongs(new long[] {5L, -6L, Long.MAX_VALUE});
        codec.writeInt(7);
        codec.setInput(codec.finish());
        assertArrayEquals(new long[] {5L, -6L, Long.MAX_VALUE}, codec.readLongs());
        assertEquals(7, codec.readInt());
    }
}
