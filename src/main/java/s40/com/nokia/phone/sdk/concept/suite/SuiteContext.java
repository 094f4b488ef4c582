/*
 * Holds a suite's SuiteRecord and writes the suite's security data through a RandomAccessStream
 * opened with the caller's SecurityToken. store is static, so it needs no instance.
 */
package s40.com.nokia.phone.sdk.concept.suite;

import java.io.DataOutputStream;
import java.io.IOException;

import s40.com.sun.midp.io.j2me.storage.RandomAccessStream;
import s40.com.sun.midp.security.SecurityToken;

/**
 * What a suite record belongs to: the record holding the suite's
 * attributes and properties; and the storing of a suite's security keys.
 */
public class SuiteContext {
    /** Flow flag; 0 keeps the normal path. */
    public static int mode;

    /** The record whose attributes and properties are read. */
    SuiteRecord record;

    /**
     * Writes the suite's trust, security level and key blocks to the
     * storage file that StoredSuite reads them from: a version byte (1), the
     * trusted flag, the level, then each of keyBlocks[1] and keyBlocks[0] as
     * a length byte and its bytes.
     */
    static void store(SecurityToken token, String suiteName, byte securityLevel, byte[][] keyBlocks, boolean trusted)
            throws IOException {
        RandomAccessStream stream = new RandomAccessStream(token);
        // WRITE_TRUNCATE drops any earlier content, so the file holds only this record.
        stream.connect(suiteName, RandomAccessStream.WRITE_TRUNCATE);
        try {
            DataOutputStream out = stream.openDataOutputStream();
            out.writeByte(1);
            out.writeBoolean(trusted);
            out.writeByte(securityLevel);
            // writeByte keeps only the low 8 bits, so each block must be at most 255 bytes for its
            // length to read back, and keyBlocks needs at least two entries. For example, trusted,
            // level 2 and blocks of 3 and 4 bytes give 1, 1, 2, 4, the 4 bytes, 3, the 3 bytes: 12
            // bytes in all.
            out.writeByte(keyBlocks[1].length);
            out.write(keyBlocks[1]);
            out.writeByte(keyBlocks[0].length);
            out.write(keyBlocks[0]);
            out.flush();
        } finally {
            // Disconnects even when a write throws; the IOException still reaches the caller.
            stream.disconnect();
        }
    }
}
