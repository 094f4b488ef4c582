/*
 * Subclasses supply getBounds as an int array read as x, y, width and height at indexes 0 to 3.
 * Each getter calls it afresh and picks one entry, returning -1 for a null array unless
 * Device.silentMode is set. The three flag queries are left wholly to subclasses.
 */
package s40.com.nokia.phone.sdk.concept.ui;

public abstract class LayoutBounds {
    public abstract int[] getBounds(Object bounds);
    public int getX(Object bounds) {
        int[] b = getBounds(bounds);
        if (!Device.silentMode) {
            if (b == null) return -1;
        }
        return b[0];
    }
    
    public int getY(Object bounds) {
        int[] b = getBounds(bounds);
        if (!Device.silentMode) {
            if (b == null) return -1;
        }
        return b[1];
    }
    
    public int getWidth(Object bounds) {
        int[] b = getBounds(bounds);
        if (!Device.silentMode) {
            if (b == null) return -1;
        }
        return b[2];
    }
    
    public int getHeight(Object bounds) {
        int[] b = getBounds(bounds);
        if (!Device.silentMode) {
            if (b == null) return -1;
        }
        // An array with fewer than four entries makes this read throw
        // ArrayIndexOutOfBoundsException.
        return b[3];
    }
    
    public abstract boolean isFocusable(Object bounds);
    public abstract boolean isVisible(Object bounds);
    public abstract boolean isEnabled(Object bounds);
}
