/*
 * Public mutable fields; phase starts at 0 and position at null until set.
 */
package s40.com.nokia.phone.sdk.prototype.ui.event;

import s40.com.nokia.phone.sdk.prototype.geometry.Point2;

/**
 * A pointer event handed down the widget tree: its phase (0 the press,
 * 1 the release) and the position it happened at.
 */
public class InputEvent {
    public int phase;
    public Point2 position;
}
