/*
 * Collects storage file names from the host's name-keyed table in StorageFile and gives a fixed
 * prefix through getStorageRoot.
 */
package s40.com.sun.midp.io.j2me.storage;

import java.util.Enumeration;
import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.mirrors.j2me.storage.StorageFile;
import s40.com.sun.midp.security.SecurityToken;

/**
 * The names of the phone's storage files, which the host keeps in
 * StorageFile by name (and writes to disk under that name on shutdown).
 */
public class File {
    /** Files are named relative to the folder the simulator runs in. */
    private static final String storageRoot = "";

    /**
     * The token is not kept, so every instance behaves the same.
     */
    public File(SecurityToken token) {
    }

    /**
     * @return the prefix of every storage file name
     */
    public static String getStorageRoot() {
        return storageRoot;
    }

    /**
     * @return the names of the storage files that start with the prefix
     */
    public Vector filenamesThatStartWith(String prefix) {
        Vector names = new Vector();
        // Names come out in the table's enumeration order, not sorted, and matching is
        // case-sensitive, as String.startsWith is.
        Enumeration e = StorageFile.getAllFiles().keys();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            if (name.startsWith(prefix)) {
                names.addElement(name);
            }
        }
        return names;
    }
}
