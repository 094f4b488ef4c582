package s40.com.nokia.phone.sdk.concept.util.font.fds;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A conversion that cannot read its font text fails instead of ending quietly.
 */
public class FdsConverterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(expected = RuntimeException.class)
    public void missingFontFileFails() {
        File font = new File(folder.getRoot(), "missing.txt");
        new FdsConverter(font.getPath(), new File(folder.getRoot(), "missing.fds").getPath());
    }
}
