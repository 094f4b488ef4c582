/*
 * Holds one static Hashtable, shared by everything in the process, of the files of record storage.
 * getAllFiles returns the table itself, so callers add, look up and remove files on it directly.
 */
package s40.com.nokia.phone.sdk.concept.mirrors.j2me.storage;

import java.util.Hashtable;

import s40.com.nokia.phone.sdk.concept.util.Protection;

/**
 * The files of the phone's record storage, kept in memory by name
 * (SimulatorBase.saveRecordStorageFiles writes them to disk).
 */
public class StorageFile implements Protection
{
    /**
     * Hashtable synchronizes each single call, but nothing here guards a sequence of calls.
     */
    private static Hashtable files = new Hashtable();

    /**
     * @return the RandomAccessMemory files by name
     */
    public static Hashtable getAllFiles()
    {
        return files;
    }
}
