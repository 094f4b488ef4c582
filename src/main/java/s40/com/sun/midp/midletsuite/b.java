package s40.com.sun.midp.midletsuite;

import java.io.IOException;
import java.io.InputStream;

/**
 * The properties of a suite's descriptor.
 */
public class b extends MidletSuiteBase {
    /** @return the property's value, or null */
    public String a(String key) {
        return getProperty(key);
    }

    public void a(String key, String value) {
        setProperty(key, value);
    }

    /**
     * Reads the properties in the given encoding (null for UTF-8).
     */
    public void a(InputStream in, String encoding) throws IOException {
        load(in, encoding);
    }
}
