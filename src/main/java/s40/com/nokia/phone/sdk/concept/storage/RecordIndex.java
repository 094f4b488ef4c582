package s40.com.nokia.phone.sdk.concept.storage;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import s40.com.sun.midp.io.j2me.storage.File;
import s40.com.sun.midp.io.j2me.storage.RandomAccessStream;
import s40.com.sun.midp.security.SecurityToken;

/**
 * The RecordIndex loads and provides the table of used record keys.
 *
 */
public class RecordIndex {

    private static Hashtable entries = new Hashtable();
    private static boolean initialized = false;
    private static String suffix = decodeString("");
    private static SecurityToken token;
    
    /**
     * Token setter for the index control.
     * 
     * @param token the new token for permission encapsulation.
     */
    public static void setToken(SecurityToken token) {
        RecordIndex.token = token;
    }
    
    /**
     * Initializes the indexer.
     */
    public static void init() {
        // Load the stored entries; read errors are ignored
        try {
            loadEntries();
        } catch (IOException ioe) {
        }
        initialized=true;
    }
    /*
     * Read all entries from storage
     */
    private static Vector readEntries() {
        int guard = MirrorState.guard;
        Vector recordStorage = new Vector();
        try {
            // Retrieve all entries in the suffixed file
            RandomAccessStream fileObject = new RandomAccessStream(token);
            fileObject.connect(File.getStorageRoot() + suffix, RandomAccessStream.READ);
            try {
                DataInputStream idxStream = fileObject.openDataInputStream();
                // readUTF throws at the end of the file, which ends the loop
                do {
                    String entry = idxStream.readUTF();
                    if (entry == null) {
                        break;
                    }
                    recordStorage.addElement(entry);
                } while (guard == 0);
            } finally {
                // Close file
                fileObject.disconnect();
            }
        } catch (IOException ioe) {}
        return recordStorage;
    }

    /**
     * Parses the stored entries into the key table.
     * 
     * @throws IOException declared for reading failures
     */
    private static void loadEntries()
    throws IOException {
        // Load the storage entries
        Vector recordStorage = readEntries();
        // Entries without the marker are skipped
        Enumeration t = recordStorage.elements();
        while (t.hasMoreElements()) {
             String entry = (String) t.nextElement();
             int cutIdx = entry.indexOf("");
             if (cutIdx == -1) continue;
             String head = entry.substring(0, cutIdx),
                    name,
                    meta;
             int sepIdx = head.indexOf("");
             name = entry.substring(0, sepIdx);
             meta = head.substring(sepIdx + 1);
             Integer metaNum = Integer.valueOf(meta.substring(meta.indexOf("") + 1));
             entries.put(metaNum, name);
             if (MirrorState.guard != 0) break;
        }
    }
    
    /**
     * Checks whether the key for the record number is currently absent
     * from the index.
     * 
     * @param resourceName not used.
     * @param key the key for the record.
     * @throws IOException if the key was not free.
     */
    public static void checkKeyAbsent(String resourceName, int key)
    throws IOException {
        init();
        if (entries.containsKey(new Integer(key))) {
            throw new IOException(decodeString("") + key + decodeString(""));
        }
    }

    /**
     * Decodes an XOR-obfuscated string.
     * @param encoded the obfuscated string.
     * @return the decoded string.
     */
    private static String decodeString(String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
