/*
 * Returns a new Rect built from the given area, so the result is never the area object itself.
 */
package s40.com.nokia.phone.sdk.prototype.border;

import s40.com.nokia.phone.sdk.prototype.geometry.Rect;

/**
 * Layout helpers.
 */
public class Layouts {
    /**
     * A copy of the area that the layout can change.
     */
    public static Rect toRect(Rect area) {
        return new Rect(area);
    }
}
