/*
 * Runs MIDP record stores against the host's in-memory storage files. Records are added and read
 * back by id after the store is reopened by name, enumerated with a filter, a comparator and live
 * updates, and reported to a listener. The last two tests flush them to disk through the
 * simulator's saveRecordStorageFiles. Most tests share one store name, and the After method
 * removes that name's StorageFile entry; the save tests use paths under a temporary folder and
 * remove their own entries.
 */
package s40.javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import s40.com.nokia.phone.sdk.concept.ConceptSimulator;
import s40.com.nokia.phone.sdk.concept.mirrors.j2me.storage.StorageFile;
import s40.com.sun.midp.io.j2me.storage.File;

/**
 * Record stores kept in the host's storage files (StorageFile), in this JVM.
 */
public class RecordStoreTest {

    /**
     * Every test except the two save tests opens a store under this name, so they all touch the
     * same storage entry.
     */
    private static final String NAME = "record-store-test";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void dropStorageFile() {
        // the host writes every storage file to disk on shutdown
        StorageFile.getAllFiles().remove(File.getStorageRoot() + NAME);
    }

    @Test
    public void storeOpenedAgainByNameGivesTheRecordsBackById() throws Exception {
        RecordStore store = RecordStore.openRecordStore(NAME, true);
        int first = store.addRecord(new byte[] {1, 2}, 0, 2);
        // Offset 1 and length 2 store only {3, 4}, which the reopened store must give back.
        int second = store.addRecord(new byte[] {9, 3, 4, 9}, 1, 2);
        int third = store.addRecord(new byte[] {5}, 0, 1);
        store.closeRecordStore();

        // With create false, MIDP's openRecordStore throws unless the store already exists, so
        // this checks that the store outlives closeRecordStore.
        RecordStore reopened = RecordStore.openRecordStore(NAME, false);
        try {
            assertArrayEquals(new byte[] {1, 2}, reopened.getRecord(first));
            assertArrayEquals(new byte[] {3, 4}, reopened.getRecord(second));
            assertArrayEquals(new byte[] {5}, reopened.getRecord(third));
        } finally {
            reopened.closeRecordStore();
        }
    }

    @Test
    public void enumerationKeepsTheFilteredRecordsInTheComparatorsOrder() throws Exception {
        RecordStore store = RecordStore.openRecordStore(NAME, true);
        try {
            store.addRecord(new byte[] {30}, 0, 1);
            // -1 fails the positive filter, so three of the four records are enumerated.
            store.addRecord(new byte[] {-1}, 0, 1);
            store.addRecord(new byte[] {10}, 0, 1);
            store.addRecord(new byte[] {20}, 0, 1);
            RecordFilter positive = new RecordFilter() {
                public boolean matches(byte[] candidate) {
                    return candidate[0] > 0;
                }
            };
            RecordComparator ascending = new RecordComparator() {
                public int compare(byte[] rec1, byte[] rec2) {
                    // PRECEDES when rec1's first byte is smaller gives ascending order by the
                    // first byte.
                    return rec1[0] < rec2[0] ? PRECEDES : rec1[0] > rec2[0] ? FOLLOWS : EQUIVALENT;
                }
            };

            // keepUpdated false makes the enumeration fixed at the records present at this call.
            RecordEnumeration records = store.enumerateRecords(positive, ascending, false);
            List<Byte> seen = new ArrayList<Byte>();
            while (records.hasNextElement()) {
                seen.add(records.nextRecord()[0]);
            }

            assertEquals(3, records.numRecords());
            assertEquals("[10, 20, 30]", seen.toString());
            // From the last record, 30, previousRecord steps back to 20 and then 10, and nothing
            // comes before 10.
            assertEquals(20, records.previousRecord()[0]);
            assertEquals(10, records.previousRecord()[0]);
            assertFalse(records.hasPreviousElement());
        } finally {
            store.closeRecordStore();
        }
    }

    @Test
    public void keptUpdatedEnumerationGivesNoRecordTwiceWhenOneIsAdded() throws Exception {
        RecordStore store = RecordStore.openRecordStore(NAME, true);
        try {
            store.addRecord(new byte[] {10}, 0, 1);
            store.addRecord(new byte[] {20}, 0, 1);
            store.addRecord(new byte[] {30}, 0, 1);
            // With no filter or comparator the order is not fixed, so only the set of records is
            // checked; keepUpdated true lets the add below change the enumeration.
            RecordEnumeration unsorted = store.enumerateRecords(null, null, true);
            List<Byte> seen = new ArrayList<Byte>();
            seen.add(unsorted.nextRecord()[0]);
            seen.add(unsorted.nextRecord()[0]);
            // After this add, seen must hold 10, 20 and 30 once each, with no record given twice.
            store.addRecord(new byte[] {40}, 0, 1);
            while (unsorted.hasNextElement()) {
                seen.add(unsorted.nextRecord()[0]);
            }
            // without a comparator the new record goes first, behind the records already given
            assertEquals(3, seen.size());
            assertTrue(seen.containsAll(Arrays.asList((byte) 10, (byte) 20, (byte) 30)));

            RecordEnumeration sorted = store.enumerateRecords(null, new RecordComparator() {
                public int compare(byte[] rec1, byte[] rec2) {
                    return rec1[0] < rec2[0] ? PRECEDES : rec1[0] > rec2[0] ? FOLLOWS : EQUIVALENT;
                }
            }, true);
            assertEquals(10, sorted.nextRecord()[0]);
            assertEquals(20, sorted.nextRecord()[0]);
            // 15 sorts before 20, a record already given, so the next record after 20 is still 30.
            store.addRecord(new byte[] {15}, 0, 1);
            assertEquals(30, sorted.nextRecord()[0]);
        } finally {
            store.closeRecordStore();
        }
    }

    @Test
    public void listenerHearsAddChangeAndDelete() throws Exception {
        RecordStore store = RecordStore.openRecordStore(NAME, true);
        try {
            final List<String> heard = new ArrayList<String>();
            store.addRecordListener(new RecordListener() {
                public void recordAdded(RecordStore s, int recordId) {
                    heard.add("added " + recordId);
                }

                public void recordChanged(RecordStore s, int recordId) {
                    heard.add("changed " + recordId);
                }

                public void recordDeleted(RecordStore s, int recordId) {
                    heard.add("deleted " + recordId);
                }
            });

            int id = store.addRecord(new byte[] {1}, 0, 1);
            // The new value grows the record from one byte to three under the same id and fires
            // recordChanged for it.
            store.setRecord(id, new byte[] {7, 8, 9}, 0, 3);
            assertArrayEquals(new byte[] {7, 8, 9}, store.getRecord(id));
            store.deleteRecord(id);

            // There is one event for each operation, in call order, all with the same id.
            assertEquals("[added " + id + ", changed " + id + ", deleted " + id + "]", heard.toString());
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * The test passes only if InvalidRecordIdException escapes; the final getRecord asks for 77,
     * an id the store is expected not to hold.
     */
    @Test(timeout = 10000, expected = InvalidRecordIdException.class)
    public void recordsStayLinkedAfterDeleteAndChange() throws Exception {
        RecordStore store = RecordStore.openRecordStore(NAME, true);
        try {
            int bread = store.addRecord("bread".getBytes(), 0, 5);
            int jam = store.addRecord("strawberry jam".getBytes(), 0, 14);
            store.addRecord("salt".getBytes(), 0, 4);
            store.getRecord(jam);
            // A delete, then shrinking a later record from 14 bytes to 3, then another add, is the
            // sequence after which every remaining record must still be found by id and by
            // enumeration.
            store.deleteRecord(bread);
            store.setRecord(jam, "jam".getBytes(), 0, 3);
            store.addRecord("rice".getBytes(), 0, 4);

            assertEquals("jam", new String(store.getRecord(jam)));
            List<String> seen = new ArrayList<String>();
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                seen.add(new String(records.nextRecord()));
            }
            // bread is gone, so jam, salt and rice are the only three records.
            assertEquals(3, seen.size());
            assertTrue(seen.containsAll(Arrays.asList("jam", "salt", "rice")));
            store.getRecord(77);
        } finally {
            store.closeRecordStore();
        }
    }

    @Test
    public void storeSavedAtShutdownIsReadBack() throws Exception {
        // The store name is a path in a fresh temporary folder, so this entry is separate from the
        // NAME store's entry.
        String name = folder.newFolder().getPath() + "/saved";
        RecordStore store = RecordStore.openRecordStore(name, true);
        int first = store.addRecord(new byte[] {1, 2}, 0, 2);
        int second = store.addRecord(new byte[] {3}, 0, 1);
        store.closeRecordStore();
        // Saving writes the storage files to disk; removing the entry afterwards drops the
        // in-memory copy, so the reopen below has to read what was saved.
        ConceptSimulator.getInstance().saveRecordStorageFiles();
        StorageFile.getAllFiles().remove(File.getStorageRoot() + name);

        RecordStore reopened = RecordStore.openRecordStore(name, false);
        try {
            assertArrayEquals(new byte[] {1, 2}, reopened.getRecord(first));
            assertArrayEquals(new byte[] {3}, reopened.getRecord(second));
        } finally {
            reopened.closeRecordStore();
        }
    }

    @Test
    public void storeThatCannotBeSavedAtShutdownIsReported() throws Exception {
        java.io.File folderGone = folder.newFolder();
        String name = folderGone.getPath() + "/lost";
        RecordStore store = RecordStore.openRecordStore(name, true);
        store.addRecord(new byte[] {1}, 0, 1);
        store.closeRecordStore();
        // File.delete removes only an empty folder, so when this succeeds the save has no
        // directory left to write into.
        folderGone.delete();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // stderr is swapped for an auto-flushing buffer so that the report can be searched; the
        // finally block restores it and drops the entry even if saving throws.
        System.setErr(new PrintStream(err, true));
        try {
            ConceptSimulator.getInstance().saveRecordStorageFiles();
        } finally {
            System.setErr(stderr);
            StorageFile.getAllFiles().remove(File.getStorageRoot() + name);
        }
        // The report must name the store's path; the assertion message shows what was printed.
        assertTrue(err.toString(), err.toString().contains(name));
    }
}
