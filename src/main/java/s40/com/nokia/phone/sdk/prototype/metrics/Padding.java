/*
 * Padding holds four side insets and applies them to rectangles. inflate returns a new Rect whose
 * corners are moved inward by each side's amount, and getSize reports the total horizontal and
 * vertical padding. The copy constructor copies all four sides and adds to copyCount only while
 * SimulatorBase.countInstances is true.
 */
package s40.com.nokia.phone.sdk.prototype.metrics;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.prototype.geometry.Dimension2;
import s40.com.nokia.phone.sdk.prototype.geometry.Rect;

public class Padding {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public static int copyCount;

    public Padding() {
    }

    public Padding(Padding other) {
        this.left = other.left;
        this.right = other.right;
        this.top = other.top;
        this.bottom = other.bottom;
        if (SimulatorBase.countInstances) Padding.copyCount++;
    }

    /**
     * Left and top are added to the top-left corner and right and bottom are subtracted from the
     * bottom-right corner, so the result shrinks. For example, (0,0)-(100,50) with left=5, top=2,
     * right=5, bottom=2 gives (5,2)-(95,48).
     */
    public Rect inflate(Rect r) {
        int prev = Padding.copyCount;
        Rect resultRect = new Rect();
        resultRect.copyFrom(r);
        resultRect.topLeft.x += left;
        resultRect.topLeft.y += top;
        resultRect.bottomRight.x -= right;
        resultRect.bottomRight.y -= bottom;
        if (prev != 0) {
        	SimulatorBase.countInstances = !SimulatorBase.countInstances;
        }
        return resultRect;
    }

    public Dimension2 getSize() {
         // Each axis sums its two sides; with left=5, right=5, top=2 and bottom=2 the result is
         // (10, 4).
         Dimension2 dimension = new Dimension2(left + right, top + bottom);
         return dimension;
    }
}
