/*
 * Keeps only the name and class name that MIDletInfo parses from a property value; the icon is not
 * kept. For example, "Game, /g.png, com.x.Game" gives key "Game" and value "com.x.Game".
 */
package s40.com.nokia.phone.sdk.concept.midlet;

/**
 * A "MIDlet-n" property value as a pair: the MIDlet's name (key) and its
 * class (value).
 */
public class SuiteEntry {
    public String key;
    public String value;

    public SuiteEntry(String data) {
        // A malformed value makes MIDletInfo throw, so no entry is built.
        MIDletInfo info = new MIDletInfo(data);
        key = info.name;
        value = info.className;
    }
}
