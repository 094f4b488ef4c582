/*
 * Validates and formats text-field content by constraint type. The low 16 bits of the constraints
 * pick a rule: 2 integer, 3 phone number, 5 decimal, while 0, 1 and 4 accept anything. Bit 0x10000
 * requests masked output. format builds the display string, masking characters or grouping phone
 * digits with spaces, and inserts a pending character at the cursor. draw passes that string to
 * Text.paint and restores the cursor index for phone fields.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import s40.com.sun.midp.lcdui.Text;
import s40.com.sun.midp.lcdui.TextCursor;
import s40.javax.microedition.lcdui.Font;
import s40.javax.microedition.lcdui.Graphics;

public class TextInputUtil
{
    /**
     * At most one dot is allowed, and a minus only as the first character. So "-3.5" and ".5"
     * pass, while "1.2.3", "3-" and a lone "." or "-." fail.
     */
    private static boolean isDecimal(char chars[])
    {
        int length = chars.length;
        // a lone "." or "-." is not a number
        if (length == 1 && chars[0] == '.')
        {
            return false;
        }
        if (length == 2 && chars[0] == '-' && chars[1] == '.')
        {
            return false;
        }
        boolean seenDot = false;
        for (int j = 0; j < length; j++)
        {
            char c = chars[j];
            if (c == '.')
            {
                if (seenDot)
                {
                    return false;
                }
                seenDot = true;
            }
            else
            {
                if (c >= '0' && c <= '9' || c == '-' && j == 0)
                {
                    continue;
                }
                return false;
            }
        }

        return true;
    }

    private static boolean isAlwaysValid(char chars[])
    {
        return true;
    }

    /**
     * This reads chars[0] without a length check, so it relies on both isValid overloads rejecting
     * empty input first. A lone "-" passes, because the loop starts past it and finds nothing to
     * check.
     */
    private static boolean isInteger(char chars[])
    {
        int length = chars.length;
        int j = chars[0] == '-' ? 1 : 0;
        char c;
        for (; j < length; j++)
        {
            c = chars[j];
            if (c < '0')
            {
                return false;
            }
            if (c > '9')
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Accepts digits plus '#', '*', '+', 'p' and 'w' at any position, so "+44p12" passes and
     * "12-34" fails.
     */
    private static boolean isPhoneNumber(char chars[])
    {
        int length = chars.length;
        for (int j = 0; j < length; j++)
        {
            char c = chars[j];
            if ((c < '0' || c > '9') && (c != '#' && c != '*' && c != '+' && c != 'p' && c != 'w'))
            {
                return false;
            }
        }

        return true;
    }

    private static boolean isAnyText(char chars[])
    {
        return true;
    }

    /**
     * Empty text is valid under every constraint. An unrecognised low-16-bit value returns false
     * here, whereas the char array overload throws IllegalArgumentException.
     */
    public static boolean isValid(TextBuffer text, int constraints)
    {
        if (text.length() == 0)
        {
            return true;
        }
        char chars[] = text.toCharArray();
        // Masking off the high bits ignores flags such as 0x10000, so a masked integer field
        // (0x10002) is still checked as an integer.
        switch (constraints & 0xffff)
        {
        case 0: // '\0'
            return true;

        case 1: // '\001'
            return isAlwaysValid(chars);

        case 2: // '\002'
            return isInteger(chars);

        case 3: // '\003'
            return isPhoneNumber(chars);

        case 4: // '\004'
            return isAnyText(chars);

        case 5: // '\005'
            return isDecimal(chars);
        }
        return false;
    }

    public static boolean isValid(char chars[], int constraints)
    {
        if (chars.length == 0)
        {
            return true;
        }
        switch (constraints & 0xffff)
        {
        case 0: // '\0'
            return true;

        case 1: // '\001'
            return isAlwaysValid(chars);

        case 2: // '\002'
            return isInteger(chars);

        case 3: // '\003'
            return isPhoneNumber(chars);

        case 4: // '\004'
            return isAnyText(chars);

        case 5: // '\005'
            return isDecimal(chars);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns the index unchanged, whatever the characters are.
     */
    public static int getIndex(int i, char chars[])
    {
        return i;
    }

    public static String format(TextBuffer text, char c, int constraints, InputHandler handler, TextCursor cursor)
    {
        return format(text, c, constraints, handler, cursor, false);
    }

    /**
     * The result is built in a new TextBuffer, so the input text itself is never modified. The
     * cursor index may be shifted only when modifyCursor is true.
     */
    public static String format(TextBuffer text, char c, int constraints, InputHandler handler, TextCursor cursor, boolean modifyCursor)
    {
        int length = text.length();
        TextBuffer result = null;
        if ((constraints & 0x10000) == 0x10000)
        {
            // When masked, types 0 and 2 turn every character into '*'. Other types keep the
            // characters that handler.isUnmasked accepts. For example, three characters under type
            // 0 give "***".
            result = new TextBuffer(length + 1);
            switch (constraints & 0xffff)
            {
            case 0: // '\0'
            case 2: // '\002'
                for (int j = 0; j < length; j++)
                {
                    result.insertChar('*', result.length());
                }
                break;

            default:
                for (int j = 0; j < length; j++)
                {
                    if (handler.isUnmasked(text.charAt(j)))
                    {
                        result.insertChar(text.charAt(j), result.length());
                    }
                    else
                    {
                        result.insertChar('*', result.length());
                    }
                }
                break;
            }

        }
        else
        {
            // Capacity covers the text, one pending character, and up to three grouping spaces
            // (the 11-character phone case inserts three).
            result = new TextBuffer(length + 1 + 3);
            result.insertChars(text.toCharArray(), 0, length, 0);
            switch (constraints & 0xffff)
            {
            case 1: // '\001'
            case 2: // '\002'
            case 4: // '\004'
            case 5: // '\005'
            case 6: // '\006'
            default:
                break;

            case 3: // '\003'
                // Working on a new TextCursor keeps the index shifts below off the caller's cursor
                // when only a string is wanted.
                if (!modifyCursor)
                {
                    cursor = new TextCursor(cursor);
                }
                // group phone number digits with spaces
                switch (length)
                {
                case 0: // '\0'
                case 1: // '\001'
                case 2: // '\002'
                case 3: // '\003'
                case 4: // '\004'
                    break;

                case 5: // '\005'
                case 6: // '\006'
                case 7: // '\007'
                    result.insertCharAt(' ', 3);
                    if (cursor.index > 3)
                    {
                        cursor.index++;
                    }
                    break;

                case 11: // '\013'
                    result.insertCharAt(' ', 1);
                    if (cursor.index > 1)
                    {
                        cursor.index++;
                    }
                    result.insertCharAt(' ', 5);
                    if (cursor.index > 5)
                    {
                        cursor.index++;
                    }
                    result.insertCharAt(' ', 9);
                    if (cursor.index > 9)
                    {
                        cursor.index++;
                    }
                    break;

                default:
                    result.insertCharAt(' ', 3);
                    if (cursor.index > 3)
                    {
                        cursor.index++;
                    }
                    result.insertCharAt(' ', 7);
                    if (cursor.index > 7)
                    {
                        cursor.index++;
                    }
                    break;
                }
                break;
            }
        }
        // A positive c is inserted at the cursor index, which is already adjusted for any spaces,
        // so it lands at the spot the user sees. Without a cursor it is appended.
        if (c > 0)
        {
            if (result == null)
            {
                result = new TextBuffer(text.length() + 1);
            }
            if (cursor != null)
            {
                result.insertCharAt(c, cursor.index);
            }
            else
            {
                result.insertChar(c, result.length());
            }
        }
        return (result != null ? result : text).toString();
    }

    /**
     * For phone constraints, cursor.x is reset to 0 before painting, and the index is restored
     * after it. format runs with modifyCursor true, so the grouping spaces shift this cursor's
     * index for painting, but the stored index keeps counting raw characters only.
     */
    public static void draw(TextBuffer text, char c, int constraints, InputHandler handler, Font font, Graphics graphics, int width, int height, int offset, int options, TextCursor cursor)
    {
        int savedIndex = cursor.index;
        if ((constraints & 0xffff) == 3)
        {
            savedIndex = cursor.index;
            cursor.x = 0;
        }
        Text.paint(format(text, c, constraints, handler, cursor, true), font, graphics, width, height, offset, options, cursor);
        if ((constraints & 0xffff) == 3)
        {
            cursor.index = savedIndex;
        }
    }
}
