/*
 * Builds a Vector of name entries from a file name, using the static Launcher.mode to decide what
 * goes in. When mode is 0, only names ending in a decoded suffix are kept, and their target swaps
 * that ending for another decoded suffix. Any other mode keeps the name as both source and target.
 * Each entry's display name starts out equal to its target name.
 */
package s40.com.nokia.phone.sdk.concept.launcher;

import java.io.IOException;
import java.util.Vector;

class JadEntry
{

	String sourceName;
	String targetName;
	String displayName;

	JadEntry(String source, String target) {
		sourceName = source;
		targetName = target;
		displayName = target;
	}

	static Vector parseEntries(String name) throws IOException {
		int currentMode = Launcher.mode;
		Vector entries = new Vector();

		String target = name;
		if (currentMode == 0) {
			// In mode 0 a name without the suffix yields an empty Vector rather than null.
			if (!name.endsWith(unscramble(""))) {
				return entries;
			}
			// Cuts exactly three characters from the end before adding the replacement suffix, so
			// the target keeps everything before the matched ending.
			target = name.substring(0, name.length() - 3) + unscramble("");
		}
		entries.addElement(new JadEntry(name, target));
		return entries;
	}

	// XOR-decodes a string with a five-character key
	private static String unscramble(String s)
	{
		char chars[] = s.toCharArray();
		int len = chars.length;
		int i = 0;
		while(i < len)
		{
			// Positions where i % 5 is 4 keep the default key 89; for example, index 7 gives 7 % 5
			// = 2, so key 15.
			int key = 89;
			switch(i % 5)
			{
			default:
				break;

			case 0: // '\0'
				key = 22;
				break;

			case 1: // '\001'
				key = 42;
				break;

			case 2: // '\002'
				key = 15;
				break;

			case 3: // '\003'
				key = 112;
				break;
			}
			char c = (char)(chars[i] ^ key);
			chars[i] = c;
			i++;
		}
		return new String(chars);
	}
}
