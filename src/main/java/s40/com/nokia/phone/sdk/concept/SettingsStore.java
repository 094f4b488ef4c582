/*
 * Holds one process-wide string value and offers tests that compare it against decoded string
 * literals. getInstance lazily creates the single instance unless DeviceEvent.forceFlag is set, in
 * which case it returns whatever instance already exists, which is null if none was made yet. The
 * comparison methods call equals on the stored value, so setValue must be given a non-null string
 * before any of them runs or they throw NullPointerException.
 */
package s40.com.nokia.phone.sdk.concept;

public class SettingsStore {
    private static SettingsStore m_instance = null;
    /**
     * Static, so the value is shared through every reference returned by getInstance.
     */
    private static String m_value;

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        SettingsStore result = m_instance;
        if (!DeviceEvent.forceFlag) {
            if (m_instance == null) {
                m_instance = new SettingsStore();
            }
            result = m_instance;
        }
        return result;
    }

    public void setValue(String to) {
        m_value = to;
    }

    public String getValue() {
        return m_value;
    }

    /**
     * An exact match always counts; only when forceFlag is clear is a lowercased copy of the value
     * also compared against a second decoded literal.
     */
    public boolean matchesKey() {
        boolean matches = m_value.equals(xorDecode(""));
        if (DeviceEvent.forceFlag) {
            return matches;
        }
        return (matches || m_value.toLowerCase().equals(xorDecode("")));
    }

    public boolean isNone() {
        return m_value.equals(xorDecode(""));
    }

    public boolean isUnset() {
        return m_value.equals(xorDecode(""));
    }

    // Undoes the XOR encoding of a string literal; the key repeats every five characters.
    private static String xorDecode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 84;
                    break;
            }
            // Example: the character at index 6 has i % 5 = 1, so it is XORed with 21; applying
            // the same key again restores it.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
