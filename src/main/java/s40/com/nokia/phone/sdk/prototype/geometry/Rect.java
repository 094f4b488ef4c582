/*
 * Axis-aligned rectangle stored as two corner points owned by the instance; constructors and
 * copyFrom copy coordinates instead of keeping the caller's points. Width and height are right
 * minus left and bottom minus top, so both go negative when the corners are swapped. union and
 * intersect change the rectangle in place and also touch shared static state: union increments
 * revision while SimulatorBase.menuToggled is set, and intersect flips menuToggled while revision
 * is nonzero.
 */
package s40.com.nokia.phone.sdk.prototype.geometry;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

public class Rect {
	public Point2 topLeft = new Point2();
	public Point2 bottomRight = new Point2();

	public Rect() {
	}

	public Rect(Rect orig) {
		copyFrom(orig);
	}

	public Rect(Point2 topLeft, Point2 bottomRight) {
		this.topLeft.x = topLeft.x;
		this.topLeft.y = topLeft.y;
		this.bottomRight.x = bottomRight.x;
		this.bottomRight.y = bottomRight.y;
	}

	/**
	 * bottomRight is topLeft plus the dimension, so (3,4) with 10x5 gives (13,9).
	 */
	public Rect(Point2 topLeft, Dimension2 dimension) {
		this.topLeft.x = topLeft.x;
		this.topLeft.y = topLeft.y;
		this.bottomRight.x = (topLeft.x + dimension.width);
		this.bottomRight.y = (topLeft.y + dimension.height);
	}

	public void setBounds(int left, int top, int right, int bottom) {
		this.topLeft.x = left;
		this.topLeft.y = top;
		this.bottomRight.x = right;
		this.bottomRight.y = bottom;
	}

	public void copyFrom(Rect orig) {
		this.topLeft.x = orig.topLeft.x;
		this.topLeft.y = orig.topLeft.y;
		this.bottomRight.x = orig.bottomRight.x;
		this.bottomRight.y = orig.bottomRight.y;
	}

	public int getWidth() {
		return (this.bottomRight.x - this.topLeft.x);
	}

	public int getHeight() {
		return (this.bottomRight.y - this.topLeft.y);
	}

	public Dimension2 getSize() {
		return new Dimension2(getWidth(), getHeight());
	}

	/**
	 * Inclusive on all four edges, so a point exactly on bottomRight counts as inside.
	 */
	public boolean contains(Point2 p) {
		return ((p.x >= this.topLeft.x) & (p.y >= this.topLeft.y)
				& (p.x <= this.bottomRight.x) & (p.y <= this.bottomRight.y));
	}

	/**
	 * Grows to the smallest box covering both, so (0,0)-(5,5) and (3,3)-(8,10) give (0,0)-(8,10).
	 */
	public void union(Rect other) {
		int o1L = Math.min(this.topLeft.x, other.topLeft.x);
		int o1T = Math.min(this.topLeft.y, other.topLeft.y);
		int o1R = Math.max(this.bottomRight.x, other.bottomRight.x);
		int o1B = Math.max(this.bottomRight.y, other.bottomRight.y);

		this.topLeft.x = o1L;
		this.topLeft.y = o1T;
		this.bottomRight.x = o1R;
		this.bottomRight.y = o1B;

		if (SimulatorBase.menuToggled)
			revision++;
	}

	/**
	 * Requires positive sizes on both rectangles and strict overlap, so shared edges do not count:
	 * (0,0)-(10,10) against (10,0)-(20,10) is false because 0+10 > 10 fails.
	 */
	public boolean intersects(Rect other) {
		int ih = getWidth();
		int iv = getHeight();
		int ox = other.topLeft.x;
		int oy = other.topLeft.y;
		int ow = other.getWidth();

		int oh = other.getHeight();
		// an edge sum that overflows counts as lying beyond the opposite edge
		return ((ow > 0) & (oh > 0) & (ih > 0) & (iv > 0)
				& ((ox + ow < ox) | (ox + ow > this.topLeft.x))
				& ((oy + oh < oy) | (oy + oh > this.topLeft.y))
				& ((this.topLeft.x + ih < this.topLeft.x) | (this.topLeft.x + ih > ox))
				& ((this.topLeft.y + iv < this.topLeft.y) | (this.topLeft.y + iv > oy)));
	}

	/**
	 * Clamps each edge to the other rectangle; without overlap right ends below left, so
	 * (0,0)-(2,2) with (5,5)-(8,8) gives (5,5)-(2,2).
	 */
	public void intersect(Rect other) {
		int left = this.topLeft.x;
		int top = this.topLeft.y;
		int right = this.bottomRight.x;
		int bottom = this.bottomRight.y;

		int o2L = other.topLeft.x;
		int o2T = other.topLeft.y;
		int o2R = other.bottomRight.x;
		int o2B = other.bottomRight.y;

		if (left < o2L)
			left = o2L;
		if (top < o2T)
			top = o2T;
		if (right > o2R)
			right = o2R;
		if (bottom > o2B) {
			bottom = o2B;
		}
		right -= left;
		bottom -= top;
		if (right < Integer.MIN_VALUE)
			right = Integer.MIN_VALUE;
		if (bottom < Integer.MIN_VALUE) {
			bottom = Integer.MIN_VALUE;
		}
		this.topLeft.x = left;
		this.topLeft.y = top;
		this.bottomRight.x = (left + right);
		this.bottomRight.y = (top + bottom);

		if (revision != 0)
			SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
	}

	public void translate(int dx, int dy) {
		this.topLeft.x += dx;
		this.topLeft.y += dy;
		this.bottomRight.x += dx;
		this.bottomRight.y += dy;
	}

	/**
	 * Integer division truncates, so a width of 5 starting at x 0 gives a center x of 2.
	 */
	public Point2 getCenter() {
		return new Point2(this.topLeft.x + getWidth() / 2, this.topLeft.y
				+ getHeight() / 2);
	}

	/**
	 * Compares all four coordinates; a non-Rect argument falls back to Object.equals, which is
	 * identity.
	 */
	public boolean equals(Object other) {
		return ((other instanceof Rect) ? ((this.topLeft.x == ((Rect) other).topLeft.x)
				& (this.topLeft.y == ((Rect) other).topLeft.y)
				& (this.bottomRight.x == ((Rect) other).bottomRight.x) & (this.bottomRight.y == ((Rect) other).bottomRight.y))
				: super.equals(other));
	}

	public String toString() {
		return transform("") + this.topLeft.x+transform("")+this.topLeft.y+transform("")+(this.bottomRight.x-this.topLeft.x)+transform("")+(this.bottomRight.y-this.topLeft.y)+"";
	}

	// XOR-decodes the string with a key that repeats every five characters
	private static String transform(String encoded) {
		// Same scheme as in Point2 but with its own five keys; the output has the input's length.
		final int key0 = 0x24;
		final int key1 = 0x6e;
		final int key2 = 0x1c;
		final int key3 = 0x26;
		final int key4 = 0x17;

		int k;
		char toTransform[] = encoded.toCharArray();
		int len = toTransform.length;
		int i = 0;
		char c;

		while (i < len) {
			c = toTransform[i];
			switch (i % 5) {
			case 0:
				k = key0;
				break;
			case 1:
				k = key1;
				break;
			case 2:
				k = key2;
				break;
			case 3:
				k = key3;
				break;
			default:
				k = key4;
				break;
			}
			toTransform[i] = (char) (c ^ k);
			i++;
		}
		return new String(toTransform);
	}

	/**
	 * Shared by all instances: union increments it, and intersect reads it.
	 */
	public static int revision = 0;

}
