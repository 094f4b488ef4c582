/*
 * Base widget for image items, carrying alignment bit constants, per-item margins and default
 * anchor, and a static debugMode that every subclass instance shares.
 */
package s40.com.nokia.phone.sdk.prototype.imageitem;

import s40.com.nokia.phone.sdk.prototype.metrics.Padding;
import s40.com.nokia.phone.sdk.prototype.widget.Widget;

public class ItemBase extends Widget {

    public static final int ALIGN_HORIZONTAL_MASK = 0x03;

    public static final int ALIGN_HCENTER = 0x01;
    public static final int ALIGN_VCENTER = 0x02;
    public static final int ALIGN_BOTH = ALIGN_HCENTER | ALIGN_VCENTER;

    public static final int ALIGN_TOP = 0x10;
    public static final int ALIGN_BOTTOM = 0x20;

    /**
     * The value 0x30 covers both the ALIGN_TOP and ALIGN_BOTTOM bits.
     */
    public static final int ALIGN_MASK = 0x30;
    public static final int ALIGN_VERTICAL_MASK = ALIGN_MASK;

    public Padding margins = new Padding();

    /**
     * 17 is 0x11, the ALIGN_TOP and ALIGN_HCENTER bits combined.
     */
    public int defaultAnchor = 17;
    public static int debugMode;

    public ItemBase() {
    }
}
