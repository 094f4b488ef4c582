/*
 * Checks that GDIGraphics.copyArea moves a one-pixel red area from (2, 3) to (6, 7) when the
 * destination anchor is top-left.
 */
package s40.com.nokia.phone.sdk.concept.deviceview.gdi;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Host-side drawing into an image.
 */
public class GDIGraphicsTest {

    @Test
    public void copiedAreaLandsAtTheDestinationPoint() {
        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 3, 0xff0000);
        GDIGraphics g = new GDIGraphics(image.createGraphics(), 0, 0, 10, 10);
        g.copyArea(2, 3, 1, 1, 6, 7, GDIGraphics.ANCHOR_TOP | GDIGraphics.ANCHOR_LEFT);
        // The mask drops the alpha byte, which getRGB on a TYPE_INT_RGB image always reports as
        // opaque.
        assertEquals(0xff0000, image.getRGB(6, 7) & 0xffffff);
    }
}
