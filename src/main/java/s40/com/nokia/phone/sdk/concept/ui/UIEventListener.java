/*
 * Callback contract through which the UI layer reports commands, pointer and key events, repaint
 * requests, item invalidation and state changes, and input-method requests, and also pauses or
 * resumes painting; every method returns void.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import s40.javax.microedition.lcdui.Item;

public interface UIEventListener {
    public void commandAction(int command);
    public void pointerEvent(int eventCode, int x, int y);
    public void keyEvent(int eventCode, int keyCode);
    public void repaint(int x, int y, int width, int height, Object target);
    public void callSerially();
    public void callInvalidate(Item target);
    public void callItemStateChanged(Item target);
    public void suspendPainting();
    public void resumePainting();
    public void inputMethodEvent(String req);
}
