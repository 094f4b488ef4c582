/*
 * Splits a property value at its first two commas into three trimmed parts. Anything after the
 * second comma belongs to the class name, so "A, i.png, p.C,D" gives the class name "p.C,D".
 */
package s40.com.nokia.phone.sdk.concept.midlet;

/**
 * One MIDlet of a suite, read from a "MIDlet-n" property value of the form
 * "name, icon, class" (the icon may be left empty).
 */
public class MIDletInfo {
    public String name;
    /** null when the property gives no icon */
    public String iconPath;
    public String className;

    public MIDletInfo(String value) {
        int first = value.indexOf(',');
        // With no comma, or only one, second stays below 0 and the value is rejected with the
        // whole string as the message.
        int second = first < 0 ? -1 : value.indexOf(',', first + 1);
        if (second < 0) {
            throw new IllegalArgumentException(value);
        }
        name = value.substring(0, first).trim();
        iconPath = value.substring(first + 1, second).trim();
        className = value.substring(second + 1).trim();
        // For example, "Game, , com.x.Game" gives name "Game", className "com.x.Game" and an
        // iconPath that the blank middle part turns into null.
        if (iconPath.length() == 0) {
            iconPath = null;
        }
    }
}
