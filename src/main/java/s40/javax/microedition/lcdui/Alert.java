/*
 * Shows an optional image and text in its viewport. Unless its timeout is FOREVER, a daemon timer
 * started when the alert is shown dismisses it. Dismissal hands the display to returnScreen, but
 * only while this alert is still current. Hiding clears returnScreen and cancels the timer, so a
 * timer left from an earlier showing cannot switch screens afterwards.
 */
package s40.javax.microedition.lcdui;

import java.util.Timer;
import java.util.TimerTask;

import s40.com.nokia.phone.sdk.concept.ui.Device;

/**
 * A screen that tells the user something and, when it is dismissed, gives the display
 * back to the screen it was shown over or the one named for after it.
 */
public class Alert extends Screen
{
    /**
     * FOREVER is negative, and setTimeout lets it through while rejecting every other value of
     * zero or below.
     */
    public static final int FOREVER = -2;
    /**
     * In milliseconds, the unit in which Timer.schedule reads the delay.
     */
    private static final int DEFAULT_TIMEOUT = 2000;

    private String text;
    private Image image;
    private int timeout = DEFAULT_TIMEOUT;
    private Timer timer;
    Displayable returnScreen;

    public Alert(String title)
    {
        this(title, null, null, null);
    }

    /**
     * alertType is not kept.
     */
    public Alert(String title, String alertText, Image alertImage, AlertType alertType)
    {
        super(title);
        text = alertText;
        image = alertImage;
    }

    public void setTimeout(int time)
    {
        if (time <= 0 && time != FOREVER)
        {
            throw new IllegalArgumentException();
        }
        timeout = time;
    }

    /**
     * Gauge changes only request a repaint; the value itself is not stored here.
     */
    void callSetGaugeValue(int value)
    {
        callRepaint();
    }

    void callSetGaugeMaxValue(int maxValue)
    {
        callRepaint();
    }

    /**
     * Gives the display back to the screen that comes after the alert.
     */
    void dismiss()
    {
        Display d = currentDisplay;
        // The current-screen check means a timer that fires after the user moved to another screen
        // does nothing.
        if (d != null && returnScreen != null && d.getCurrent() == this)
        {
            d.setCurrent(returnScreen);
        }
    }

    void callShowNotify(Display d)
    {
        super.callShowNotify(d);
        if (timeout != FOREVER)
        {
            // A daemon timer does not keep the JVM alive; each showing gets its own Timer, which
            // callHideNotify cancels.
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                public void run()
                {
                    dismiss();
                }
            }, timeout);
        }
    }

    void callHideNotify(Display d)
    {
        super.callHideNotify(d);
        returnScreen = null;
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    void callPaint(Graphics g, Object target)
    {
        super.callPaint(g, target);
        g.setColor(Device.BG_COLOR);
        // viewport holds x, y, width and height, and the background is cleared before anything is
        // drawn.
        g.fillRect(viewport[0], viewport[1], viewport[2], viewport[3]);
        g.setColor(Device.FG_COLOR);
        g.translate(viewport[0], viewport[1]);
        int y = 0;
        if (image != null)
        {
            g.drawImage(image, viewport[2] / 2, 0, Graphics.TOP | Graphics.HCENTER);
            // The text starts below the image, so a 40 px image leaves the viewport height minus
            // 40 for the text.
            y = image.getHeight();
        }
        if (text != null)
        {
            g.translate(0, y);
            StringLayout layout = new StringLayout(text, Font.getDefaultFont());
            layout.setWidth(viewport[2]);
            layout.setMaxHeight(viewport[3] - y);
            layout.setDrawEllipsis(true);
            layout.drawContent(g, true, false);
            // Each translate is undone, so the caller's Graphics origin is restored.
            g.translate(0, -y);
        }
        g.translate(-viewport[0], -viewport[1]);
    }
}
