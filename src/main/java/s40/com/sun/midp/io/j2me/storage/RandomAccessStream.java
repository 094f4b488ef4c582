/*
 * Gives read and write access to one named file in the host's in-memory storage table. A caller
 * first connects by name and mode, then opens data streams over the file; disconnect drops the
 * file so that later opens fail with IOException. Both streams work from this object's single
 * position field, so reading and writing continue from wherever the last operation on either
 * stream left off. Each read or write locks the shared RandomAccessMemory and seeks before acting,
 * because other RandomAccessStream objects may hold the same file and move its pointer.
 */
package s40.com.sun.midp.io.j2me.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import s40.com.nokia.phone.sdk.concept.mirrors.j2me.storage.RandomAccessMemory;
import s40.com.nokia.phone.sdk.concept.mirrors.j2me.storage.StorageFile;
import s40.com.sun.midp.security.SecurityToken;

/**
 * Reads and writes one of the storage files that the host keeps in
 * StorageFile.
 */
public class RandomAccessStream {
    /** Opens an existing file for reading. */
    public static final int READ = 1;
    /** Opens the file for writing, made empty (and made if missing). */
    public static final int WRITE_TRUNCATE = 2;

    /**
     * Null until connect succeeds and again after disconnect; open() depends on that.
     */
    private RandomAccessMemory file;
    /** This stream's own position: several streams may share a file. */
    private int position;

    public RandomAccessStream(SecurityToken token) {
    }

    /**
     * Opens the named file.
     *
     * @param mode READ or WRITE_TRUNCATE
     * @throws IOException if a file opened for reading does not exist
     */
    public void connect(String name, int mode) throws IOException {
        Hashtable files = StorageFile.getAllFiles();
        // Locking the table makes the lookup and any replacement a single step with respect to
        // other connect calls on the same table.
        synchronized (files) {
            RandomAccessMemory found = (RandomAccessMemory) files.get(name);
            if (mode == WRITE_TRUNCATE) {
                // Truncating always puts a new empty object under the name, even when one exists;
                // streams already connected to the old object keep it.
                found = new RandomAccessMemory(name, new byte[0]);
                files.put(name, found);
            } else if (found == null) {
                throw new IOException(name);
            }
            file = found;
            position = 0;
        }
    }

    /**
     * @return the size of the open file
     */
    public int getSizeOf() throws IOException {
        return open().length();
    }

    /**
     * @return a stream reading the open file from its current position
     */
    public DataInputStream openDataInputStream() throws IOException {
        final RandomAccessMemory source = open();
        return new DataInputStream(new InputStream() {
            public int read() {
                byte[] one = new byte[1];
                // Masking gives 0..255, so a byte such as 0xFF is not mistaken for the -1 end
                // marker.
                return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
            }

            public int read(byte[] b, int off, int len) {
                synchronized (source) {
                    // Seeking to this object's own position comes first because another stream on
                    // the same file may have moved the shared pointer.
                    source.seek(position);
                    int n = source.read(b, off, len);
                    // Only a positive count advances the position, so an end or empty result
                    // leaves it unchanged.
                    if (n > 0) {
                        position += n;
                    }
                    return n;
                }
            }
        });
    }

    /**
     * @return a stream writing the open file from its current position
     */
    public DataOutputStream openDataOutputStream() throws IOException {
        final RandomAccessMemory target = open();
        return new DataOutputStream(new OutputStream() {
            public void write(int b) {
                write(new byte[] { (byte) b }, 0, 1);
            }

            public void write(byte[] b, int off, int len) {
                synchronized (target) {
                    target.seek(position);
                    target.write(b, off, len);
                    // The whole len is counted as written, so a later read through this object's
                    // input stream starts after these bytes.
                    position += len;
                }
            }
        });
    }

    /**
     * Closes the file.
     */
    public void disconnect() throws IOException {
        // Streams returned earlier keep the file they captured; only later calls that go through
        // open() fail.
        file = null;
    }

    private RandomAccessMemory open() throws IOException {
        if (file == null) {
            throw new IOException();
        }
        return file;
    }
}
