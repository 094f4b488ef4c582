/*
 * Reads a three-byte file a hundred times through ResourceLoader and compares the number of the
 * process's open descriptors before and after. It lists /proc/self/fd, so it needs a Linux-style
 * proc file system.
 */
package s40.com.nokia.phone.sdk.concept.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Files loaded as resources are read whole and given back to the system.
 */
public class ResourceLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadedFilesAreClosed() throws Exception {
        File file = folder.newFile("skin.png");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        File openFiles = new File("/proc/self/fd");
        int before = openFiles.list().length;
        for (int i = 0; i < 100; i++) {
            assertArrayEquals(new byte[] {1, 2, 3}, ResourceLoader.loadResourceFromFile(file));
        }
        // A margin of fewer than 50 extra descriptors over 100 loads allows for descriptors the
        // JVM opens on its own, while a loader that kept every file open would add about 100.
        assertTrue(openFiles.list().length < before + 50);
    }
}
