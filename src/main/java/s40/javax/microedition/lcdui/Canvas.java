/*
 * Lets the application paint the screen and handle keys itself. The display calls the
 * package-level call methods, which invoke the application's overridable callbacks while holding
 * Display.calloutLock, so these callbacks run one at a time. After the application paints, a
 * UIInterceptor registered for this canvas may paint over the result.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.InterceptorManager;
import s40.com.nokia.phone.sdk.concept.ui.UIInterceptor;

/**
 * A Displayable that the application paints itself and that gets the keys as they are.
 */
public abstract class Canvas extends Displayable
{
    public static final int UP = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int DOWN = 6;
    public static final int FIRE = 8;
    public static final int KEY_POUND = 35;

    protected Canvas()
    {
    }

    public int getGameAction(int keyCode)
    {
        // The key-to-action mapping comes from Display and is the same for every canvas.
        return Display.getGameAction(keyCode);
    }

    public final void repaint()
    {
        callRepaint();
    }

    protected abstract void paint(Graphics g);

    protected void showNotify()
    {
    }

    protected void hideNotify()
    {
    }

    protected void keyPressed(int keyCode)
    {
    }

    protected void keyRepeated(int keyCode)
    {
    }

    void callShowNotify(Display d)
    {
        super.callShowNotify(d);
        synchronized (Display.calloutLock)
        {
            showNotify();
        }
    }

    void callHideNotify(Display d)
    {
        super.callHideNotify(d);
        synchronized (Display.calloutLock)
        {
            hideNotify();
        }
    }

    void callPaint(Graphics g, Object target)
    {
        synchronized (Display.calloutLock)
        {
            paint(g);
        }
        // The interceptor paints outside the lock and after the application, so its drawing lands
        // on top.
        UIInterceptor video = InterceptorManager.getInstance().getUIInterceptor(this);
        if (video != null)
        {
            video.paint(g);
        }
    }

    void callKeyPressed(int keyCode)
    {
        synchronized (Display.calloutLock)
        {
            keyPressed(keyCode);
        }
    }

    void callKeyRepeated(int keyCode)
    {
        synchronized (Display.calloutLock)
        {
            keyRepeated(keyCode);
        }
    }
}
