/*
 * Keeps suite attributes in insertion order and parses "name: value" text into them. load reads
 * the whole stream into memory, decodes it, then walks it line by line. It holds a pending name
 * and value until the next line that is not a continuation, then commits them through setProperty.
 * Lookups always return the first entry of a name.
 */
package s40.com.sun.midp.midletsuite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A list of "name: value" properties, as a suite's descriptor and its JAR
 * manifest hold them. Reading calls setProperty for each pair; a line that
 * starts with a space continues the value of the line before.
 */
public class MidletSuiteBase {
    /**
     * Parallel lists: the name at index i pairs with the value at index i, and only addProperty
     * grows them, both together.
     */
    private final Vector names = new Vector();
    private final Vector values = new Vector();

    /**
     * Appends a property, even if one of that name is already there.
     */
    protected void addProperty(String key, String value) {
        names.addElement(key);
        values.addElement(value);
    }

    /**
     * Sets the value of the first property of that name, or appends it.
     */
    protected void setProperty(String key, String value) {
        // Vector.indexOf compares with equals, so names match case-sensitively.
        int index = names.indexOf(key);
        if (index < 0) {
            addProperty(key, value);
        } else {
            values.setElementAt(value, index);
        }
    }

    /**
     * @return the value of the first property of that name, or null
     */
    protected String getProperty(String key) {
        int index = names.indexOf(key);
        return index < 0 ? null : (String) values.elementAt(index);
    }

    /**
     * A name may hold no control characters and none of the separators
     * ( ) &lt; &gt; @ , ; : \ " / [ ] ? = { } space and tab.
     */
    protected boolean isValidName(String key) {
        if (key.length() == 0) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            char ch = key.charAt(i);
            // ch < 32 covers tab and the other control characters, while characters above 127 are
            // accepted.
            if (ch < 32 || ch == 127 || "()<>@,;:\\\"/[]?={} \t".indexOf(ch) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the properties from the stream.
     *
     * @param encoding the character encoding; null for UTF-8
     * @throws IOException if a line holds no name and colon, or the name is not valid
     */
    protected void load(InputStream in, String encoding) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        // An unknown encoding name makes this throw UnsupportedEncodingException, which is an
        // IOException.
        String text = new String(bytes.toByteArray(), encoding == null ? "UTF-8" : encoding);

        String name = null;
        StringBuffer value = null;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            start = end + 1;
            // Dropping a trailing carriage return lets CRLF and LF text parse alike.
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            // A continuation drops only its first space and joins with no separator, so "Name:
            // Foo" followed by " bar" gives "Foobar". A space-led line with no pending name falls
            // through to the name check, where the space makes it fail.
            if (line.startsWith(" ") && name != null) {
                value.append(line.substring(1));
                continue;
            }
            if (name != null) {
                // Commits the previous property before this line is handled; a later line with the
                // same name replaces the earlier value rather than adding a second one.
                setProperty(name, value.toString().trim());
                name = null;
            }
            // A blank line has already ended any pending value above, so a space-led line after it
            // is not a continuation.
            if (line.trim().length() == 0) {
                continue;
            }
            int colon = line.indexOf(':');
            // The name is not trimmed: "Name : x" yields "Name ", which holds a space and is
            // rejected.
            if (colon < 0 || !isValidName(line.substring(0, colon))) {
                throw new IOException(line);
            }
            name = line.substring(0, colon);
            value = new StringBuffer(line.substring(colon + 1));
        }
        // The last property has no following line to commit it, so it is committed here.
        if (name != null) {
            setProperty(name, value.toString().trim());
        }
    }
}
