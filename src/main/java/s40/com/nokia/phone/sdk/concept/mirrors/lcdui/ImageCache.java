/*
 * Keeps host-side images in a static table keyed by a running integer id. Both create methods
 * build a BufferedImage, and add wraps it in a GDIImage, stores it under the next id and answers
 * {id, width, height}. getImage later looks an image up by that id, and cleanAll empties the
 * table.
 */
package s40.com.nokia.phone.sdk.concept.mirrors.lcdui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import s40.com.nokia.phone.sdk.concept.deviceview.gdi.GDIImage;
import s40.com.nokia.phone.sdk.concept.util.Protection;
import s40.com.nokia.phone.sdk.concept.util.image.ImageDecoder;
import s40.com.nokia.phone.sdk.concept.util.image.ImageDecoderFactory;

/**
 * Host side of the phone's images: keeps the images by integer id. The create
 * methods answer {id, width, height}.
 */
public class ImageCache implements Protection
{
    private static Hashtable images = new Hashtable();
    /**
     * Ids run from 0 upward; cleanAll does not reset nextId, so ids are not reused after it.
     */
    private static int nextId;

    /**
     * Creates an opaque mutable image filled with the given RGB color.
     */
    public static int[] createMutableImage1(int width, int height, int color)
    {
        // TYPE_INT_RGB has no alpha channel, and Color(int) takes only the low 24 bits, so any
        // alpha in color is ignored.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(color));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return add(image);
    }

    /**
     * Creates an immutable image from encoded image data, decoded by the codec
     * that supports its format.
     */
    public static int[] createImmutableImage(byte[] data)
    {
        try
        {
            ImageDecoder decoder = ImageDecoderFactory.getDecoder(data);
            // decode gives the pixels row by row; the size is read from the decoder after the
            // decode.
            int[] argb = decoder.decode(data);
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            // The scan width equals width, so the rows of argb are packed with no padding between
            // them.
            image.setRGB(0, 0, width, height, argb, 0, width);
            return add(image);
        }
        catch (Exception e)
        {
            // Any failure, including a format that no decoder supports, becomes an
            // IllegalArgumentException carrying the cause's text.
            throw new IllegalArgumentException(e.toString());
        }
    }

    public static GDIImage getImage(int id)
    {
        // Answers null for an id that was never given out or that cleanAll removed.
        return (GDIImage) images.get(new Integer(id));
    }

    /**
     * Drops all images.
     */
    public static synchronized void cleanAll()
    {
        images.clear();
    }

    private static synchronized int[] add(BufferedImage image)
    {
        // Synchronized so that two callers never get the same id. For example, a first 16 x 8
        // image answers {0, 16, 8}.
        int id = nextId++;
        images.put(new Integer(id), new GDIImage(image));
        return new int[] { id, image.getWidth(), image.getHeight() };
    }
}
