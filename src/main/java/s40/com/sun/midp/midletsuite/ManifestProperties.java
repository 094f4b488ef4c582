/*
 * Manifest loading fixes the encoding to UTF-8, so callers pass only the stream.
 */
package s40.com.sun.midp.midletsuite;

import java.io.IOException;
import java.io.InputStream;

/**
 * The properties of a suite's JAR manifest, which is always UTF-8.
 */
public class ManifestProperties extends JadProperties {
    public void load(InputStream in) throws IOException {
        load(in, "UTF-8");
    }
}
