package s40.com.nokia.phone.sdk.concept.deviceview.gdi;

import java.awt.Rectangle;

/**
 * DirtyListener receives dirty areas.
 */
public interface DirtyListener
{
    /**
     * mark a rectangle as dirty.
     *
     * @param r rectangle.
     */
    public void markDirty(Rectangle r);
}
