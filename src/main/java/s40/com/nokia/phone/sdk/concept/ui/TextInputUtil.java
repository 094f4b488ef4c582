package s40.com.nokia.phone.sdk.concept.ui;

import s40.com.sun.midp.lcdui.Text;
import s40.com.sun.midp.lcdui.a;
import s40.com.sun.midp.lcdui.d;
import s40.javax.microedition.lcdui.Font;
import s40.javax.microedition.lcdui.Graphics;

public class TextInputUtil
{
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

    public static boolean isValid(a text, int constraints)
    {
        if (text.c() == 0)
        {
            return true;
        }
        char chars[] = text.a();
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

    public static int getIndex(int i, char chars[])
    {
        return i;
    }

    public static String format(a text, char c, int constraints, InputHandler handler, d cursor)
    {
        return format(text, c, constraints, handler, cursor, false);
    }

    public static String format(a text, char c, int constraints, InputHandler handler, d cursor, boolean modifyCursor)
    {
        int length = text.c();
        a result = null;
        if ((constraints & 0x10000) == 0x10000)
        {
            result = new a(length + 1);
            switch (constraints & 0xffff)
            {
            case 0: // '\0'
            case 2: // '\002'
                for (int j = 0; j < length; j++)
                {
                    result.a('*');
                }
                break;

            default:
                for (int j = 0; j < length; j++)
                {
                    if (handler.isUnmasked(text.b(j)))
                    {
                        result.a(text.b(j));
                    }
                    else
                    {
                        result.a('*');
                    }
                }
                break;
            }

        }
        else
        {
            result = new a(length + 1 + 3);
            result.a(text.a(), 0, length, 0);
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
                if (!modifyCursor)
                {
                    cursor = new d(cursor);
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
                    result.a(3, ' ');
                    if (cursor.e > 3)
                    {
                        cursor.e++;
                    }
                    break;

                case 11: // '\013'
                    result.a(1, ' ');
                    if (cursor.e > 1)
                    {
                        cursor.e++;
                    }
                    result.a(5, ' ');
                    if (cursor.e > 5)
                    {
                        cursor.e++;
                    }
                    result.a(9, ' ');
                    if (cursor.e > 9)
                    {
                        cursor.e++;
                    }
                    break;

                default:
                    result.a(3, ' ');
                    if (cursor.e > 3)
                    {
                        cursor.e++;
                    }
                    result.a(7, ' ');
                    if (cursor.e > 7)
                    {
                        cursor.e++;
                    }
                    break;
                }
                break;
            }
        }
        if (c > 0)
        {
            if (result == null)
            {
                result = new a(text.c() + 1);
            }
            if (cursor != null)
            {
                result.a(cursor.e, c);
            }
            else
            {
                result.a(c);
            }
        }
        return (result != null ? result : text).toString();
    }

    public static void draw(a text, char c, int constraints, InputHandler handler, Font font, Graphics graphics, int width, int height, int offset, int options, d cursor)
    {
        int savedIndex = cursor.e;
        if ((constraints & 0xffff) == 3)
        {
            savedIndex = cursor.e;
            cursor.f = 0;
        }
        Text.a(format(text, c, constraints, handler, cursor, true), font, graphics, width, height, offset, options, cursor);
        if ((constraints & 0xffff) == 3)
        {
            cursor.e = savedIndex;
        }
    }
}
