/*
 * Lazily creates a single shared NCFBridge when a system property enables it and mode is 0, and
 * attaches a BridgeStateListener to it. The enabled flag is fixed once when the class loads, so
 * later property changes have no effect.
 */
package s40.com.nokia.phone.sdk.concept.util.bridge;

import com.nokia.phone.tool.ncf.bridge.NCFBridge;

public class BridgeHolder {

	public static int mode;

	private static NCFBridge bridge;

	private static boolean enabled = false;

	static {
		// The lookup passes a default value, so equals always has a non-null receiver even when
		// the property is unset.
		enabled = System.getProperty(decode(""), decode("")).equals(decode(""));
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static synchronized NCFBridge getBridge() {
		// Returns null when disabled or mode is nonzero; once built, the same bridge is returned
		// whatever mode later becomes.
		if (enabled && mode == 0 && bridge == null) {
			String cookie = System.getProperty(decode(""));

			bridge = new NCFBridge(cookie);
			bridge.addStateListener(new BridgeStateListener());
		}

		return bridge;
	}

	// Reverses the string obfuscation: XOR with a repeating five-value key.
	private static String decode(String string) {
		char[] chars = string.toCharArray();

		int i = 0;
		while (i < chars.length) {
			// Each char is XORed with a key picked by its index modulo 5, so applying the method
			// twice returns the input.
			switch (i % 5) {
				case 0: {
					chars[i] = (char) (chars[i] ^ 10);
					break;
				}
				case 1: {
					chars[i] = (char) (chars[i] ^ 38);
					break;
				}
				case 2: {
					chars[i] = (char) (chars[i] ^ 56);
					break;
				}
				case 3: {
					chars[i] = (char) (chars[i] ^ 64);
					break;
				}
				default: {
					chars[i] = (char) (chars[i] ^ 73);
					break;
				}
			}

			i++;
		}

		return new String(chars);
	}

}
