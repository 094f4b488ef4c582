package s40.com.sun.midp.lcdui;

/**
 * A text cursor: e is the character index the cursor stands before, f the x offset in pixels
 * at which Text.a last drew it.
 */
public class d
{
    public int e;
    public int f;

    public d()
    {
    }

    /**
     * A copy of the given cursor, so that changes to it leave the original alone.
     */
    public d(d cursor)
    {
        e = cursor.e;
        f = cursor.f;
    }
}
