/*
 * Makes MidletSuiteBase's protected property access public for descriptors. Each method only
 * passes through, so lookups, duplicates and line parsing follow MidletSuiteBase's rules.
 */
package s40.com.sun.midp.midletsuite;

import java.io.IOException;
import java.io.InputStream;

/**
 * The properties of a suite's descriptor.
 */
public class JadProperties extends MidletSuiteBase {
    /** @return the property's value, or null */
    public String getProperty(String key) {
        return super.getProperty(key);
    }

    public void setProperty(String key, String value) {
        super.setProperty(key, value);
    }

    /**
     * Reads the properties in the given encoding (null for UTF-8).
     */
    public void load(InputStream in, String encoding) throws IOException {
        super.load(in, encoding);
    }
}
