/*
 * Checks how the window manager routes a device key sent through DeviceGateway. A visible window
 * added to the manager gets the key through onKeyPressed. After that window is removed, the same
 * call puts a key record in EventQueue. That queue is shared, so the helper skips records that
 * other tests left there.
 */
package s40.com.nokia.phone.sdk.concept.deviceview.gdi;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import s40.com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import s40.com.nokia.phone.sdk.concept.mirrors.lcdui.EventQueue;

/**
 * A device key goes to the visible overlay window first; with no window it goes to the
 * phone side's event queue.
 */
public class WindowManagerTest {

    /**
     * Stores the last key code it gets and returns true, so the manager sees the key as taken.
     */
    static class KeyWindow extends Window {
        int pressed;

        public boolean onKeyPressed(int keyCode) {
            pressed = keyCode;
            return true;
        }
    }

    /** @return the key code of the next key record in the queue (records [0, 1, type, code]) */
    private static int nextQueuedKey() throws Exception {
        // Records whose first two ints are not 0 and 1 are skipped; the third int of a key record
        // is the type given as sendKeyEvent's first argument.
        while (true) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(EventQueue.getInstance().dequeue()));
            if (in.readInt() == 0 && in.readInt() == 1) {
                assertEquals(1, in.readInt());
                return in.readInt();
            }
        }
    }

    @Test(timeout = 10000)
    public void visibleWindowTakesTheKeyInsteadOfTheQueue() throws Exception {
        KeyWindow window = new KeyWindow();
        // The window gets a non-empty area before it is added and shown.
        window.setBounds(0, 0, 20, 20);
        WindowManager.getInstance().addWindow(window);
        window.setVisible(true);

        DeviceGateway.getInstance().sendKeyEvent(1, 4711);
        assertEquals(4711, window.pressed);

        WindowManager.getInstance().removeWindow(window);
        DeviceGateway.getInstance().sendKeyEvent(1, 4712);
        assertEquals(4712, nextQueuedKey());
    }
}
