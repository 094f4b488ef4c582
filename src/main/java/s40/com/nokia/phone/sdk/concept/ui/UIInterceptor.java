/*
 * Contract for a component that is told its target object, paints with a Graphics, and exposes
 * visibility, full-screen mode and its coordinates, size and position; only setWidth returns a
 * value among the setters.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import s40.javax.microedition.lcdui.Graphics;

public interface UIInterceptor {
    public void notifyTargetChange(Object component);
    public void paint(Graphics g);
    public void setVisible(boolean b);
    public boolean isVisible();
    public void setFullScreen(boolean b);
    public int[] getFullScreenCoords();
    public void repaint();
    public int getWidth();
    public int getHeight();
    public int setWidth(int newWidth);
    public void setUIPosition(int x, int y);
}
