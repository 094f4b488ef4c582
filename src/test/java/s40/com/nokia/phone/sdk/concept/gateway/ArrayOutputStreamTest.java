package s40.com.nokia.phone.sdk.concept.gateway;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * Bytes written into short and int arrays; a flush stores a part word with zeros after it.
 */
public class ArrayOutputStreamTest {

    @Test
    public void partWordIsFlushedWithZerosNotTheLastWordsBytes() throws Exception {
        short[] shorts = new short[2];
        ShortArrayOutputStream shortOut = new ShortArrayOutputStream(shorts, 0);
        shortOut.write(new byte[] {1, 2, 3});
        shortOut.flush();
        assertArrayEquals(new short[] {0x0102, 0x0300}, shorts);

        int[] ints = new int[2];
        IntArrayOutputStream intOut = new IntArrayOutputStream(ints, 0);
        intOut.write(new byte[] {1, 2, 3, 4, 5});
        intOut.flush();
        assertArrayEquals(new int[] {0x01020304, 0x05000000}, ints);
    }
}
