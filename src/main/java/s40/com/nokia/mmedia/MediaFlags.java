/*
 * Declares twelve bit flags, each a distinct power of two from 1 to 2048, so several can be
 * combined with bitwise OR in one int and tested with AND. For example, FLAG_4 | FLAG_16 gives 20,
 * and 20 & FLAG_4 is nonzero. A small string table is also built when the class is initialized.
 */
package s40.com.nokia.mmedia;

import java.util.Hashtable;

public class MediaFlags {
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	public static final int FLAG_16 = 16;
	public static final int FLAG_32 = 32;
	public static final int FLAG_64 = 64;
	public static final int FLAG_128 = 128;
	public static final int FLAG_256 = 256;
	public static final int FLAG_512 = 512;
	public static final int FLAG_1024 = 1024;
	public static final int FLAG_2048 = 2048;
	
	static int pending = 0;

	static private Hashtable cache = null;
    /**
     * Filled once during class initialization, with five entries, each produced by xorDecode.
     */
    private static String stringTable[] = {xorDecode(""),xorDecode(""),xorDecode(""),xorDecode(""),xorDecode("")};
    
	/**
	 * Same position-cycling XOR scheme as in MMAConfigAccess, but with its own five values.
	 */
	private static String xorDecode(String input) {
		char chars[] = input.toCharArray();
		int len = chars.length;
		int i = 0;
		while (i < len) {
			switch (i % 5) {
				case 0:
					chars[i] = (char) (chars[i] ^ 64);
					break;
				case 1:
					chars[i] = (char) (chars[i] ^ 94);
					break;
				case 2:
					chars[i] = (char) (chars[i] ^ 67);
					break;
				case 3:
					chars[i] = (char) (chars[i] ^ 12);
					break;
				default:
					chars[i] = (char) (chars[i] ^ 111);
					break;
			}
			i++;
		}
		return new String(chars);
	}
    
}
