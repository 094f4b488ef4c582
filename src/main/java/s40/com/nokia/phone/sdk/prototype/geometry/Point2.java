/*
 * Mutable integer point whose copy constructor takes over both coordinates; toString joins x and y
 * with text produced by transform.
 */
package s40.com.nokia.phone.sdk.prototype.geometry;

public class Point2 {
	public int x;
	public int y;

	public Point2() {
		this.x = 0;
		this.y = 0;
	}

	public Point2(int x_, int y_) {
		this.x = x_;
		this.y = y_;
	}

	public Point2(Point2 orig) {
		this.x = orig.x;
		this.y = orig.y;
	}

	public String toString() {
		return transform("")+this.x+transform("")+this.y+"";
	}

	// XOR-decodes the string with a key that repeats every five characters
	private static String transform(String encoded) {
		// XOR is its own inverse, so passing the output through again restores the input; char i
		// uses key i % 5, and the output has the input's length.
		final int key0 = 0x62;
		final int key1 = 0x14;
		final int key2 = 0x18;
		final int key3 = 0x09;
		final int key4 = 0x7e;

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

	public static boolean enabled = false;

}
