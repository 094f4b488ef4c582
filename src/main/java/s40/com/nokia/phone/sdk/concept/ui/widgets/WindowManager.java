/*
 * Keeps one current widget in a lazily created singleton. showWidget calls onHide on the previous
 * widget before onShow on the new one, then paints. invalidate and onDirtyChanged repaint only
 * when the current widget meets the area. Painting runs synchronously on the caller's thread with
 * the device graphics.
 */
package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.ui.Device;

/**
 * Shows one widget at a time on the phone's screen and paints it again when a part of the
 * screen it covers becomes invalid.
 */
public class WindowManager
{
    private static WindowManager instance;

    private Widget currentWidget;

    public static synchronized WindowManager getInstance()
    {
        if (instance == null)
        {
            instance = new WindowManager();
        }
        return instance;
    }

    public Widget getCurrentWidget()
    {
        return currentWidget;
    }

    public void showWidget(Widget widget, int mode)
    {
        // Showing the same widget again skips onHide but still calls onShow and repaints.
        if (currentWidget != null && currentWidget != widget)
        {
            currentWidget.onHide();
        }
        currentWidget = widget;
        widget.onShow();
        repaint();
    }

    /**
     * Paints the current widget again if it covers the area.
     */
    public void invalidate(Rectangle2 area, boolean moved)
    {
        if (currentWidget != null && currentWidget.intersects(area))
        {
            // The whole current widget is painted, not only the invalid area.
            repaint();
        }
    }

    public void onDirtyChanged(Widget widget)
    {
        if (widget.dirty)
        {
            // The widget is passed as the area, which requires Widget to be a Rectangle2.
            invalidate(widget, false);
        }
    }

    public void repaint()
    {
        Widget widget = currentWidget;
        if (widget != null && widget.visible)
        {
            widget.paint(Device.getGraphics());
        }
    }
}
