/*
 * Holds a set of characters as an array, empty by default, and tests membership by linear scan.
 */
package s40.com.nokia.phone.sdk.concept.ui.widgets;

public class CharSet
{
    public static final char[] EMPTY = {};

    protected char[] chars = CharSet.EMPTY;

    public boolean contains(char c)
    {
        for (int ii = 0; ii < this.chars.length; ii++)
        {
            if (this.chars[ii] == c) return true;
        }
        return false;
    }
}
