/*
 * Pulls one named entry out of a suite JAR held in the host's storage by opening the file for
 * reading and scanning its zip entries in order.
 */
package s40.com.sun.midp.midletsuite;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import s40.com.sun.midp.io.j2me.storage.RandomAccessStream;
import s40.com.sun.midp.security.SecurityToken;

/**
 * Reads entries of a suite's JAR kept in the phone's storage.
 */
public class JarReader {
    private JarReader() {
    }

    /**
     * @param jarName the storage file holding the JAR
     * @param entryName the entry's path inside the JAR
     * @return the entry's bytes, or null if the JAR has no such entry
     * @throws IOException if the JAR cannot be read
     */
    public static byte[] readJarEntry(SecurityToken token, String jarName, String entryName) throws IOException {
        RandomAccessStream stream = new RandomAccessStream(token);
        // READ mode makes a missing JAR fail here with IOException, before the try, so there is
        // nothing to disconnect yet.
        stream.connect(jarName, RandomAccessStream.READ);
        try {
            DataInputStream in = stream.openDataInputStream();
            ZipInputStream zip = new ZipInputStream(in);
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Names must match exactly, case included, and the first matching entry wins.
                if (entry.getName().equals(entryName)) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    // ZipInputStream returns -1 at the end of the current entry, so only this
                    // entry's bytes are collected.
                    while ((n = zip.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                    return bytes.toByteArray();
                }
            }
            return null;
        } finally {
            // Runs on a found entry, a null result and an exception alike, so the stream is always
            // disconnected.
            stream.disconnect();
        }
    }
}
