/*
 * Stores an int state and reports any non-zero value as highlighted; for example, states 1 and -1
 * both highlight.
 */
package s40.com.nokia.phone.sdk.prototype.imageitem;

import s40.com.nokia.phone.sdk.prototype.widget.Widget;

/**
 * A widget with a visual state; any state but 0 shows it highlighted.
 */
public class StateView extends Widget {
    private int state;

    public void setState(int state) {
        this.state = state;
    }

    public boolean isHighlighted() {
        return state != 0;
    }
}
