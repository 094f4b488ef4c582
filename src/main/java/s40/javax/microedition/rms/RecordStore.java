/*
 * Keeps an application's records in an in-memory file that StorageFile shares, with one
 * RecordStore object per open name, counted by openRecordStore and closeRecordStore. Every change
 * goes through insert or remove, which relink the record list and the free list inside the file,
 * and then through writeHeader, which saves the four header counters. findBlock looks in a
 * RecordCache before walking the list. Every store synchronizes on one shared lock. Listeners are
 * told after that lock is released, from a copy of the listener list.
 */
package s40.javax.microedition.rms;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import s40.com.nokia.phone.sdk.concept.mirrors.j2me.storage.RandomAccessMemory;
import s40.com.nokia.phone.sdk.concept.mirrors.j2me.storage.StorageFile;
import s40.com.sun.midp.io.j2me.storage.File;

/**
 * A record store: records of bytes under ids 1, 2, 3 ... kept in one of the
 * storage files that the host holds in StorageFile (named by the storage
 * root and the store's name), or read from the file that shutdown wrote.
 * <p>
 * The file starts with a 16-byte header: the next record id, the address of
 * the first record block, the address of the first free block and the
 * number of records. Each block (RecordBlock) has a 16-byte header - the
 * record id (field <code>previous</code>, 0 in a free block), the address of
 * the next block in its list, the block's room for data and the data's
 * length - followed by the data. Records and free blocks form two lists;
 * a new record goes to the front of the record list, in a free block that
 * has room or at the end of the file.
 */
public class RecordStore {
    /**
     * Size of the store header at the start of the file. A file shorter than this is treated as
     * new.
     */
    private static final int HEADER_SIZE = 16;

    /** Header buffer of the blocks and of the store (all stores share it). */
    private static final byte[] headerBuffer = new byte[16];

    /** Guards every store, since they share the header buffer. */
    private static final Object storesLock = new Object();

    /** The open stores by name. */
    private static final Hashtable openStores = new Hashtable();

    /** What enumerations synchronize on while they read records. */
    final Object lock = storesLock;

    private final String name;
    private final RandomAccessMemory file;
    /**
     * Holds blocks by record id. insert, remove and findBlock keep it in step with the record
     * list.
     */
    private final RecordCache cache = new RecordCache(this, 16);
    private final Vector listeners = new Vector();
    /**
     * Number of opens not yet closed. It is shared by everyone who opened this name, so one close
     * does not shut the store for the others.
     */
    private int openCount;

    /**
     * In-memory copy of the header, loaded by readHeader and written back by writeHeader. It holds
     * the next id to hand out, the address of the first record block, the address of the first
     * free block and the record count. An address of 0 ends a list.
     */
    private int nextId;
    private int first;
    private int free;
    private int count;

    /**
     * Looks the file up under the storage root plus the name. If it is absent, the file is loaded
     * from the host file at that path or started empty, then registered so later opens share it.
     * Lookup and registration happen under the table's lock, so two threads cannot make two files.
     */
    private RecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
        this.name = name;
        String fileName = File.getStorageRoot() + name;
        Hashtable files = StorageFile.getAllFiles();
        RandomAccessMemory found;
        synchronized (files) {
            found = (RandomAccessMemory) files.get(fileName);
            if (found == null) {
                // the file that shutdown wrote for the store, if any
                java.io.File saved = new java.io.File(fileName);
                // Without createIfNecessary, a store found neither in memory nor on disk is an
                // error. For example, opening a never-saved name with false throws
                // RecordStoreException.
                if (!createIfNecessary && !saved.isFile()) {
                    throw new RecordStoreException(name);
                }
                try {
                    found = new RandomAccessMemory(fileName,
                            saved.isFile() ? java.nio.file.Files.readAllBytes(saved.toPath()) : new byte[0]);
                } catch (IOException e) {
                    throw new RecordStoreException(e.toString());
                }
                files.put(fileName, found);
            }
        }
        this.file = found;
        // A file shorter than the header gets a fresh header with nextId 1 and both lists empty.
        // Otherwise the counters are read from the file.
        if (file.length() < HEADER_SIZE) {
            nextId = 1;
            writeHeader();
        } else {
            readHeader();
        }
    }

    /**
     * Opens the named record store; every open needs a close.
     *
     * @throws RecordStoreException if it does not exist and is not to be made
     */
    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
            throws RecordStoreException {
        // Runs under the shared lock, so threads opening one name get the same object and every
        // open is counted. If the constructor throws, nothing is put into openStores.
        synchronized (storesLock) {
            RecordStore store = (RecordStore) openStores.get(recordStoreName);
            if (store == null) {
                store = new RecordStore(recordStoreName, createIfNecessary);
                openStores.put(recordStoreName, store);
            }
            store.openCount++;
            return store;
        }
    }

    /**
     * Closes the store once for each open; at the last close its listeners
     * are dropped.
     */
    public void closeRecordStore() throws RecordStoreNotOpenException {
        synchronized (lock) {
            ensureOpen();
            // Only the last close removes the store from openStores, so the next open builds a new
            // object that rereads the header. The file itself stays in StorageFile.
            if (--openCount == 0) {
                openStores.remove(name);
                listeners.removeAllElements();
            }
        }
    }

    /**
     * @return the new record's id
     */
    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        int recordId;
        synchronized (lock) {
            ensureOpen();
            try {
                // Ids come only from nextId and are never reused. For example, after adding 1 and
                // 2 and deleting 2, the next add gets 3.
                recordId = nextId++;
                insert(recordId, data, offset, numBytes);
                // insert changed first, count and possibly free only in memory, so the header has
                // to be saved here.
                writeHeader();
            } catch (IOException e) {
                throw new RecordStoreException(e.toString());
            }
        }
        // Listeners are told outside the lock and from a copy, so a listener can call back into
        // the store, or add and remove listeners, while the others are being told.
        RecordListener[] toTell = copyListeners();
        for (int i = 0; i < toTell.length; i++) {
            toTell[i].recordAdded(this, recordId);
        }
        return recordId;
    }

    /**
     * @return a copy of the record's data, or null if it holds none
     * @throws InvalidRecordIdException if there is no such record
     */
    public byte[] getRecord(int recordId) throws RecordStoreException {
        synchronized (lock) {
            ensureOpen();
            try {
                RecordBlock block = findBlock(recordId);
                // A record stored with zero bytes comes back as null, not as an empty array.
                if (block.length == 0) {
                    return null;
                }
                byte[] data = new byte[block.length];
                block.readData(data, 0);
                return data;
            } catch (IOException e) {
                throw new RecordStoreException(e.toString());
            }
        }
    }

    /**
     * Replaces the record's data.
     *
     * @throws InvalidRecordIdException if there is no such record
     */
    public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws RecordStoreException {
        synchronized (lock) {
            ensureOpen();
            try {
                RecordBlock block = findBlock(recordId);
                // Data that fits the block's room is written in place, and the record keeps its
                // block and its position. Larger data moves the record to a block at the front of
                // the list, which changes its place in the store's order. For example, a block
                // with room for 10 takes 8 bytes in place, but 12 bytes move.
                if (numBytes <= block.size) {
                    block.length = numBytes;
                    // The header with the new length is saved before the data, and a length of
                    // zero writes no data at all.
                    block.save();
                    if (numBytes > 0) {
                        block.writeData(newData, offset);
                    }
                } else {
                    remove(recordId);
                    insert(recordId, newData, offset, numBytes);
                }
                writeHeader();
            } catch (IOException e) {
                throw new RecordStoreException(e.toString());
            }
        }
        RecordListener[] toTell = copyListeners();
        for (int i = 0; i < toTell.length; i++) {
            toTell[i].recordChanged(this, recordId);
        }
    }

    /**
     * @throws InvalidRecordIdException if there is no such record
     */
    public void deleteRecord(int recordId) throws RecordStoreException {
        synchronized (lock) {
            ensureOpen();
            try {
                // remove throws InvalidRecordIdException for an unknown id before changing
                // anything, so listeners are told only about real deletions.
                remove(recordId);
                writeHeader();
            } catch (IOException e) {
                throw new RecordStoreException(e.toString());
            }
        }
        RecordListener[] toTell = copyListeners();
        for (int i = 0; i < toTell.length; i++) {
            toTell[i].recordDeleted(this, recordId);
        }
    }

    /**
     * @param filter the records to keep, or null for all
     * @param comparator their order, or null for the store's order
     * @param keepUpdated whether the enumeration follows the store's changes
     */
    public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
            throws RecordStoreNotOpenException {
        ensureOpen();
        return new RecordEnumerationImpl(this, filter, comparator, keepUpdated);
    }

    public void addRecordListener(RecordListener listener) {
        synchronized (listeners) {
            // A listener added twice is kept once, so it is told once per change.
            if (!listeners.contains(listener)) {
                listeners.addElement(listener);
            }
        }
    }

    public void removeRecordListener(RecordListener listener) {
        listeners.removeElement(listener);
    }

    boolean isOpen() {
        return openCount > 0;
    }

    /**
     * @return the ids of the records, in the store's order
     */
    int[] getRecordIds() {
        // Walks the record list from first and takes the id that each block keeps in its previous
        // field. Because insert puts records at the front, the newest come first: after adding ids
        // 1, 2 and 3, the result is 3, 2, 1.
        synchronized (lock) {
            int[] ids = new int[count];
            try {
                int address = first;
                // Stops after count entries or at address 0, whichever comes first, so a list
                // shorter than count leaves zeros at the end of the array.
                for (int i = 0; i < count && address != 0; i++) {
                    RecordBlock block = new RecordBlock(this, address);
                    ids[i] = block.previous;
                    address = block.next;
                }
            } catch (IOException e) {
                // the ids read so far are given
            }
            return ids;
        }
    }

    static RandomAccessMemory getFile(RecordStore store) {
        return store.file;
    }

    /**
     * Every store and block reads through this one array, so callers must hold lock while they use
     * it.
     */
    static byte[] getHeaderBuffer() {
        return headerBuffer;
    }

    /** @return the big-endian int at the offset */
    static int getInt(byte[] data, int offset) {
        // Masking each byte with 0xff stops sign extension. For example, the bytes 0, 0, 1, 0xff
        // give 511.
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
                | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    /** Writes the int big-endian at the offset. */
    static void putInt(int value, byte[] data, int offset) {
        // Each cast keeps the low 8 bits of its shift, so getInt returns the same value, negative
        // values included.
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    private void ensureOpen() throws RecordStoreNotOpenException {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException(name);
        }
    }

    private RecordListener[] copyListeners() {
        // Synchronized on the vector so that no add can land between sizing the array and copying
        // into it.
        synchronized (listeners) {
            RecordListener[] copy = new RecordListener[listeners.size()];
            listeners.copyInto(copy);
            return copy;
        }
    }

    private RecordBlock findBlock(int recordId) throws IOException, InvalidRecordIdException {
        // Ids start at 1, so 0 and negative ids are rejected before any lookup.
        if (recordId <= 0) {
            throw new InvalidRecordIdException(String.valueOf(recordId));
        }
        // A cached block is returned without rereading the file, so every change to a record
        // block's header must also update or drop its cache entry.
        RecordBlock block = cache.get(recordId);
        if (block != null) {
            return block;
        }
        int address = first;
        // On a cache miss, the record list is walked from first, which costs one block read per
        // record ahead of the match. The block found is cached for the next lookup.
        while (address != 0) {
            block = new RecordBlock(this, address);
            if (block.previous == recordId) {
                cache.put(block);
                return block;
            }
            address = block.next;
        }
        throw new InvalidRecordIdException(String.valueOf(recordId));
    }

    /**
     * Puts the record at the front of the record list, in a free block with
     * room for it or at the end of the file.
     */
    private void insert(int recordId, byte[] data, int offset, int numBytes) throws IOException {
        RecordBlock block = null;
        int before = 0;
        int address = free;
        // First fit: the first free block with room for at least numBytes is taken whole, however
        // much larger it is. It is unlinked by updating either free or the next field of the free
        // block before it.
        while (address != 0) {
            RecordBlock candidate = new RecordBlock(this, address);
            if (candidate.size >= numBytes) {
                if (before == 0) {
                    free = candidate.next;
                } else {
                    RecordBlock previousFree = new RecordBlock(this, before);
                    previousFree.next = candidate.next;
                    previousFree.save();
                }
                block = candidate;
                break;
            }
            before = address;
            address = candidate.next;
        }
        // With no fitting free block, a new block starts at the end of the file. Its address is
        // never below 16, so the store header is kept intact.
        if (block == null) {
            block = new RecordBlock(this, Math.max(file.length(), HEADER_SIZE), 0, 0, numBytes, 0);
        }
        block.previous = recordId;
        block.length = numBytes;
        // The block becomes the new head of the record list, and its header is saved before its
        // data.
        block.next = first;
        block.save();
        if (numBytes > 0) {
            block.writeData(data, offset);
        }
        // first and count change only in memory here, so the caller must call writeHeader
        // afterwards.
        first = block.address;
        count++;
        cache.put(block);
    }

    /**
     * Takes the record out of the record list and puts its block at the
     * front of the free list.
     */
    private void remove(int recordId) throws IOException, InvalidRecordIdException {
        int before = 0;
        int address = recordId > 0 ? first : 0;
        while (address != 0) {
            RecordBlock block = new RecordBlock(this, address);
            if (block.previous == recordId) {
                if (before == 0) {
                    first = block.next;
                } else {
                    // Unlinking from the middle rewrites the next field of the record before it.
                    // That block is cached so that no stale copy keeps the old link.
                    RecordBlock previousRecord = new RecordBlock(this, before);
                    previousRecord.next = block.next;
                    previousRecord.save();
                    cache.put(previousRecord);
                }
                cache.remove(recordId);
                // The freed block keeps its room for reuse, but its id and length are cleared and
                // it becomes the head of the free list.
                block.previous = 0;
                block.length = 0;
                block.next = free;
                block.save();
                free = block.address;
                count--;
                return;
            }
            before = address;
            address = block.next;
        }
        throw new InvalidRecordIdException(String.valueOf(recordId));
    }

    private void readHeader() {
        // Uses the shared buffer, so it must run under the shared lock. openRecordStore holds that
        // lock around the constructor that calls this method.
        file.seek(0);
        file.read(headerBuffer, 0, HEADER_SIZE);
        nextId = getInt(headerBuffer, 0);
        first = getInt(headerBuffer, 4);
        free = getInt(headerBuffer, 8);
        count = getInt(headerBuffer, 12);
    }

    private void writeHeader() {
        // Writes all four counters at offset 0 every time, in the order that readHeader reads
        // them.
        putInt(nextId, headerBuffer, 0);
        putInt(first, headerBuffer, 4);
        putInt(free, headerBuffer, 8);
        putInt(count, headerBuffer, 12);
        file.seek(0);
        file.write(headerBuffer, 0, HEADER_SIZE);
    }
}
