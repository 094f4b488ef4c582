/*
 * Validates and keeps the input mode and sizes the field from the form's content width and plain
 * font height.
 */
package s40.javax.microedition.lcdui;

/**
 * An Item that holds a date, a time or both, as its input mode says.
 */
public class DateField extends Item
{
    public static final int DATE = 1;
    public static final int TIME = 2;
    public static final int DATE_TIME = 3;

    private int mode;

    public DateField(String label, int mode)
    {
        super(label);
        // Only 1, 2 and 3 are accepted; any other mode throws.
        if (mode != DATE && mode != TIME && mode != DATE_TIME)
        {
            throw new IllegalArgumentException();
        }
        this.mode = mode;
    }

    public int getInputMode()
    {
        return mode;
    }

    int callMinimumWidth()
    {
        // The minimum width equals the preferred width, which ignores its height argument.
        return callPreferredWidth(-1);
    }

    int callPreferredWidth(int height)
    {
        return Form.DISPLAY_CONTENT_WIDTH;
    }

    int callMinimumHeight()
    {
        return Form.PLAIN_FONT.getHeight();
    }

    int callPreferredHeight(int width)
    {
        // Date and time together take two lines: with a 16 px plain font that is 32 px, and a
        // single mode takes 16 px.
        return mode == DATE_TIME ? 2 * Form.PLAIN_FONT.getHeight() : Form.PLAIN_FONT.getHeight();
    }

    void callPaint(Graphics g, int width, int height)
    {
    }
}
