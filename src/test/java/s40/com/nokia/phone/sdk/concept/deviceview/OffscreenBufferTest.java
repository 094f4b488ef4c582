/*
 * Checks that updatePixels copies a sub-rectangle of a scanline array into the 4x3 image that the
 * buffer owns, and that a pixel it does not touch stays opaque white.
 */
package s40.com.nokia.phone.sdk.concept.deviceview;

import static org.junit.Assert.assertEquals;

import java.awt.image.ColorModel;

import org.junit.Test;

/**
 * Pixels given to the display's screen buffer reach the image that the display paints.
 */
public class OffscreenBufferTest {

    @Test
    public void updatedPixelsReachTheScreenImage() {
        DeviceDisplay display = new DeviceDisplay();
        OffscreenBuffer buffer = new OffscreenBuffer(4, 3, ColorModel.getRGBdefault(), display);
        // With offset 1 and scan 3, the 2x1 region at (1, 1) takes array entries 1 and 2, so the
        // leading 0 must not reach the image.
        buffer.updatePixels(1, 1, 2, 1, new int[] {0, 0xff123456, 0xff00ff00}, 1, 3);
        assertEquals(0xff123456, buffer.getImage().getRGB(1, 1));
        assertEquals(0xff00ff00, buffer.getImage().getRGB(2, 1));
        assertEquals(0xffffffff, buffer.getImage().getRGB(0, 0));
    }
}
