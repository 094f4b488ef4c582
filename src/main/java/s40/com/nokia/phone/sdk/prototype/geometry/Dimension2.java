/*
 * Mutable width and height pair; add returns a new instance holding the component-wise sum and
 * leaves both arguments unchanged.
 */
package s40.com.nokia.phone.sdk.prototype.geometry;

public class Dimension2 {

	public static final int ALIGN_START = 0;
	public static final int ALIGN_END = 1;

	public int width;

	public int height;
	public static boolean dirty = false;

	public Dimension2() {
	}

	public Dimension2(int width_, int height_) {
		this.width = width_;
		this.height = height_;
	}

	public Dimension2(Dimension2 orig) {
		this.width = orig.width;
		this.height = orig.height;
	}

	public static final Dimension2 add(Dimension2 a, Dimension2 b) {
		Dimension2 result = new Dimension2(a);
		result.width += b.width;
		result.height += b.height;

		return result;
	}
}
