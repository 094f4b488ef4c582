/*
 * Checks that two key events sent through DeviceGateway come out of the shared EventQueue as byte
 * records of four big-endian ints, press before release. Records that earlier tests left in the
 * queue are drained until the press shows up.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Test;

import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.EventQueue;

/**
 * Keys sent through the gateway come out of the phone side's event queue as the records
 * the gateway writes, in the order they were sent.
 */
public class DeviceGatewayTest {

    /**
     * Each int becomes four big-endian bytes, so {0, 1, 1, 4801} gives a 16-byte record.
     */
    private static byte[] record(int[] values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < values.length; i++) {
            out.writeInt(values[i]);
        }
        return bytes.toByteArray();
    }

    @Test(timeout = 10000)
    public void keyRecordsComeOutInOrder() throws Exception {
        // The third int is the type given as sendKeyEvent's first argument, 1 here and 2 in the
        // next record.
        byte[] pressed = record(new int[] {0, 1, 1, 4801});
        byte[] released = record(new int[] {0, 1, 2, 4801});
        DeviceGateway.getInstance().sendKeyEvent(1, 4801);
        DeviceGateway.getInstance().sendKeyEvent(2, 4801);

        // records other tests left in the shared queue come first
        while (!Arrays.equals(pressed, EventQueue.getInstance().dequeue())) {
        }
        // The release must be the very next record, with nothing queued between the two.
        assertArrayEquals(released, EventQueue.getInstance().dequeue());
    }
}
