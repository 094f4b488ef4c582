/*
 * Prints each message to standard output after a prefix that decode produces from an empty
 * literal, and always returns true to the caller.
 */
package s40.com.nokia.phone.sdk.concept.ui;

public class DebugLog
{
    public static boolean log(String text)
    {
        System.out.println(decode("") + text);
        return true;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        int length = chars.length;
        boolean checkEnd = length != 1;
        int pos = 0;
        do
        {
            if (checkEnd)
            {
                if (pos >= length)
                {
                    return new String(chars);
                }
                checkEnd = false;
                continue;
            }
            int key;
            switch (pos % 5)
            {
            case 0:
                key = 78;
                break;

            case 1:
                key = 86;
                break;

            case 2:
                key = 94;
                break;

            case 3:
                key = 125;
                break;

            default:
                key = 116;
                break;
            }
            chars[pos] ^= key;
            pos++;
            checkEnd = true;
        } while (true);
    }
}
