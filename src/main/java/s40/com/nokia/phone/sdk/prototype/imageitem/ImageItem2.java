/*
 * Holds a primary and an alternate image for a widget item, paints the primary one at the clip
 * rectangle's corner and reports its size plus margins. Selection, focus and a same-image mark
 * live as bits in one int. The static debugMode from ItemBase is read on each call and decides
 * whether the setters store their values or leave flags cleared and images unset.
 */
package s40.com.nokia.phone.sdk.prototype.imageitem;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIGraphics;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import s40.com.nokia.phone.sdk.prototype.geometry.Dimension2;
import s40.com.nokia.phone.sdk.prototype.geometry.Rect;

public class ImageItem2 extends ItemBase {

    /**
     * Bit values are selected 1, focused 2 and same image 4, so a selected and focused item has
     * flags2 equal to 3.
     */
    private static final int FLAG_FOCUSED = 1 << 1;
    private static final int FLAG_SELECTED = 1 << 0;
    private static final int FLAG_SAME_IMAGE = 1 << 2;

    private GDIImage image;
    private GDIImage altImage;

    private int flags2;
    private int spare;

    // Image size plus the margins; without an image only an empty size.
    public Dimension2 getPreferredSize()
    {
        Dimension2 size = new Dimension2();
        // With a nonzero debugMode the image is ignored and only the margin size is returned; with
        // debugMode 0 and no image, the empty size comes back without margins.
        if (debugMode == 0) {
            if (this.image == null) {
                return size;
            }
            size.width = this.image.getWidth();
            size.height = this.image.getHeight();
        }
        size = Dimension2.add(size, margins.getSize());
        return size;
    }

    protected void paintBackground(final GDIGraphics g, final Rect clipRect)
    {
        System.out.println(decodeString(""));

        final GDIImage image = this.image;
        if (image != null) {
            // Anchor 0 is passed with the clip rectangle's top-left point as the drawing position.
            g.drawImage(image, clipRect.topLeft.x, clipRect.topLeft.y, 0);
        }
    }

    public void setImage(GDIImage image)
    {
        this.image = image;
    }

    public void setAltImage(GDIImage image)
    {
        this.altImage = image;
    }

    public GDIImage getAltImage()
    {
        return altImage;
    }

    public void setSelected(boolean selected)
    {
        // The selected bit is always cleared first and set again only when debugMode is 0 and
        // selected is true.
        int state = flags2 & ~FLAG_SELECTED;
        if (debugMode == 0) {
            flags2 = state;
            if (!selected) {
                return;
            }
            state |= FLAG_SELECTED;
        }
        flags2 = state;
    }

    public void setFocused2(boolean focused)
    {
        if (focused) {
            flags2 |= FLAG_FOCUSED;
            // With a nonzero debugMode the bit just set is cleared again below, so the focused
            // flag never stays set.
            if (debugMode == 0) {
                return;
            }
        }
        flags2 &= ~FLAG_FOCUSED;
    }

    public boolean isFocused2()
    {
        int state = flags2 & FLAG_FOCUSED;
        if (debugMode == 0) {
            if (state > 0) {
                return true;
            }
            state = 0;
        }
        // Reached only with a nonzero debugMode or a clear focused bit; state then holds no
        // selected bit, so this returns false.
        return (state & FLAG_SELECTED) != 0;
    }

    public GDIImage getImage()
    {
        return image;
    }

    public void updateImages(GDIImage image, GDIImage altImage)
    {
        final int mode = debugMode;
        // Both resets run in every mode, so with a nonzero debugMode the alternate image is
        // dropped and the primary image is left unchanged.
        this.altImage = null;
        flags2 &= ~FLAG_SAME_IMAGE;
        if (mode == 0) {
            if (altImage != null) {
                this.altImage = altImage;
                if (mode != 0) {
                    return;
                }
                // This compares references, so the same-image bit is set only when both arguments
                // are the same non-null object.
                if (image == altImage) {
                    flags2 |= FLAG_SAME_IMAGE;
                }
            }
            this.image = image;
        }
    }

    public void setImages(GDIImage image, GDIImage altImage)
    {
        updateImages(image, altImage);
    }

    // Undoes the XOR scrambling of string constants.
    private static String decodeString(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        final int len = chars.length;
        int i = 0;
        int pending = len != 1 ? 1 : 0;
        do {
            if (pending != 0) {
                if (i >= len) return new String(chars);
                pending = 0;
                continue;
            }
            char[] buffer = chars;
            int index = i;
            do {
                char c = buffer[index];
                int xorKey;
                // The XOR key is chosen by character position modulo 5, cycling through five
                // values.
                switch (i % 5) {
                case 0: xorKey = 0x24; break;
                case 1: xorKey = 0x46; break;
                case 2: xorKey = 0x67; break;
                case 3: xorKey = 0x35; break;
                default: xorKey = 0x1a; break;
                }
                buffer[index] = (char) (c ^ xorKey);
                ++i;
                if (len != 0) {
                    pending = 1;
                    break;
                }
                buffer = chars;
                index = len;
            } while (true);
        } while (true);
    }
}
