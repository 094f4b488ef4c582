/*
 * Keeps an ARGB BufferedImage with a Graphics for drawing, plus an int pixel array exposed as an
 * animated overlay image through a MemoryImageSource. updatePixels grabs the whole image into the
 * array, copies a rectangle of caller pixels over it, reports the changed region, and draws the
 * overlay back onto the image. drawTo then paints that image onto another Graphics.
 */
package s40.com.nokia.phone.sdk.concept.deviceview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class OffscreenBuffer
{
    private Graphics graphics;
    private Image image;
    private Image overlay;
    private int width;
    private int height;
    private Component component;
    private MemoryImageSource pixelSource;
    private int[] pixels;
    private PixelGrabber pixelGrabber;
    
    public OffscreenBuffer(final int width, final int height, final ColorModel colorModel, final Component component) {
        this.width = width;
        this.height = height;
        // Row-major layout: pixel (col,row) sits at row*width+col, so with width 128 the pixel
        // (3,2) is index 259.
        this.pixels = new int[this.width * this.height];
        this.component = component;
        this.pixelSource = new MemoryImageSource(width, height, colorModel, this.pixels, 0, width);
        // Animation must be on for newPixels to push later array changes into the overlay image.
        this.pixelSource.setAnimated(true);
        this.overlay = component.createImage(this.pixelSource);
        // Type 2 is BufferedImage.TYPE_INT_ARGB, so the image keeps an alpha channel.
        this.image = new BufferedImage(this.width, this.height, 2);
        this.graphics = this.image.getGraphics();
        this.graphics.setColor(Color.white);
        // The buffer starts fully white.
        this.graphics.fillRect(0, 0, width, height);
    }
    
    public BufferedImage getImage() {
        return (BufferedImage)this.image;
    }
    
    /**
     * Errors while grabbing are printed and not rethrown.
     */
    public void grabPixels(final int x, final int y, final int w, final int h, final int[] pix, final int off, final int scanSize) {
        this.pixelGrabber = new PixelGrabber(this.image.getSource(), x, y, w, h, pix, off, scanSize);
        try {
            this.pixelGrabber.startGrabbing();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void updatePixels(final int x, final int y, final int w, final int h, final int[] rgb, final int offset, final int scanSize) {
        final int phase = DeviceDisplay.phase;
        this.grabPixels(0, 0, this.width, this.height, this.pixels, 0, this.width);
        int col = x;
        while (col < x + w) {
            // Outside phase 0 the method returns here, before newPixels and the redraw, so the
            // image keeps its old content.
            if (phase != 0) {
                return;
            }
            int row = y;
            while (row < y + h) {
                // The caller's rows are scanSize apart from offset. Example: x=10, y=5, offset 0
                // and scanSize 20 take pixel (12,6) from rgb[22].
                this.pixels[row * this.width + col] = rgb[offset + (col - x) + (row - y) * scanSize];
                ++row;
            }
            ++col;
        }
        this.pixelSource.newPixels(x, y, w, h, false);
        // Drawing the overlay copies the merged array back into the image that getImage and drawTo
        // use.
        this.graphics.drawImage(this.overlay, 0, 0, null);
    }
    
    public Graphics getGraphics() {
        return this.graphics;
    }
    
    public void drawTo(final Graphics graphics, final int x, final int y, final int w, final int h) {
        // Draws at (x,y) at the buffer's own size.
        graphics.drawImage(this.image, x, y, null);
    }
}
