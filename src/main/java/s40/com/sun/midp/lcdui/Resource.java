/*
 * The lookup returns its argument unchanged: a caller passing "Yes" gets "Yes", and a null key
 * gives null.
 */
package s40.com.sun.midp.lcdui;

/**
 * Texts of the implementation's own screens (command labels, alert titles and messages),
 * looked up by key.
 */
public class Resource
{
    /**
     * The text for the key. No table of translated texts is installed, so every key is its
     * own text.
     */
    public static String getString(String key)
    {
        return key;
    }
}
