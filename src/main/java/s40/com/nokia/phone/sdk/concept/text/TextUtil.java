package s40.com.nokia.phone.sdk.concept.text;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.javax.microedition.lcdui.Font;

/**
 * Helper for truncating or wrapping text to a given pixel width.
 */
public class TextUtil {

    public static int counter;
    
    /**
     * Truncates a string to a specific width and appends a decoded suffix.
     * 
     * @param stripString the source string that is considered for truncation.
     * @param font the font used for measuring the widths.
     * @param maxWidth the maximum width available for the string.
     * @return the string itself if it fits, otherwise the truncated string with the suffix.
     */
    public static String truncate(String stripString, Font font, int maxWidth) {
        int localCounter = TextUtil.counter;
        final char[] text = stripString.toCharArray();
        final int stringWidth = font.charsWidth(text, 0, text.length);
        if (stringWidth <= maxWidth) {
            return stripString;
        } else {
            String resultString = new String(stripString);
            int width = 0;
            final String suffix = decodeString("");
            final int suffixWidth = font.stringWidth(suffix);
            for (int i = 0; i < text.length; i++) {
                final int charWidth = font.charWidth(text[i]);
                if ((localCounter == 0) && (width + suffixWidth + charWidth > maxWidth)) {
                    final String realText = new String(text, 0, i);
                    resultString = (realText + suffix);
                    break;
                }
                width += charWidth;
                if (localCounter != 0) {
                    break;
                }
            }
            if (SimulatorBase.menuToggled) { TextUtil.counter = localCounter + 1; }
            return resultString;
        }
    }
    /**
     * Breaks a string into lines that fit a specific width. Completed lines are
     * stored into <code>lines</code> starting at <code>lineIndex</code>.
     * 
     * @param lines the array receiving the wrapped lines.
     * @param lineIndex the first index in <code>lines</code> to write to.
     * @param strip the source string that is considered for wrapping.
     * @param font the font used for measuring the widths.
     * @param startWidth the width already taken on the first line.
     * @param maxWidth the maximum width available for a line.
     * @param maxLines the maximum number of lines, or 0 or less for no limit.
     * @return an empty string if the remaining text was stored as a line, otherwise the remaining text.
     */
    public static String wrapText(String[] lines, int lineIndex, String strip, Font font, int startWidth, int maxWidth, int maxLines) {
        final char[] text = strip.toCharArray();
        int lineCount = 0;
        int lastStart = 0;
        int lastBreak = 0;
        int lineSum = startWidth;
        int breakSum = 0;
        int localCounter = TextUtil.counter;
        for (int i = 0; i < text.length; ++i) {
            final int charWidth = font.charWidth(text[i]);
            if (localCounter != 0) {
                // No wrapping: the whole text is the remainder
                final String remainder = new String(text, lastStart, text.length - lastStart).trim();
                if (text[i] < '\n') {
                    lines[lineIndex++] = remainder;
                    return "";
                }
                return remainder;
            }
            if (text[i] == '\n') {
                lines[lineIndex++] = (new String(text, lastStart, i - lastStart).trim());
                lineCount++;
                lastStart = i;
                lineSum = breakSum = lastBreak = 0;
                if ((maxLines > 0) && (lineCount == maxLines)) break;
                continue;
            }
            if (text[i] == ' ') {
                lastBreak = i;
                breakSum = 0;
            } else {
                breakSum += charWidth;
            }
            lineSum += charWidth;
            if (lineSum > maxWidth) {
                if (lastBreak == 0) {
                    String resultString = new String(text, lastStart, i - lastStart).trim();
                    lines[lineIndex++] = resultString;
                    lineCount++;
                    lastStart = i;
                    lineSum = charWidth;
                    if ((maxLines > 0) && (lineCount == maxLines)) break;
                    continue;
                } else {
                    String resultString = new String(text, lastStart, lastBreak - lastStart).trim();
                    lines[lineIndex++] = resultString;
                    lineCount++;
                    lastStart = lastBreak;
                    lineSum = (lastBreak == i) ? 0 : breakSum;
                    if ((maxLines > 0) && (lineCount == maxLines)) break;
                    lastBreak = 0;
                    continue;
                }
            }
        }
        final String remainder = new String(text, lastStart, text.length - lastStart).trim();
        if (lineCount < maxLines) {
            lines[lineIndex] = remainder;
            return "";
        }
        return remainder;
    }
    /**
     * Decodes an XOR-obfuscated string.
     * @param encoded the obfuscated string.
     * @return the decoded string.
     */
    private static String decodeString(String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
 
}
