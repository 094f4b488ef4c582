/*
 * Walks a record store's record ids in both directions. It can reset its position, rebuild from
 * the store, stay in sync with store changes, and be released with destroy.
 */
package s40.javax.microedition.rms;

public interface RecordEnumeration {
   int numRecords();

   byte[] nextRecord() throws NoSuchRecordException, InvalidRecordIdException, RecordStoreException;

   int nextRecordId() throws NoSuchRecordException;

   byte[] previousRecord() throws NoSuchRecordException, InvalidRecordIdException, RecordStoreException;

   int previousRecordId() throws NoSuchRecordException;

   boolean hasPreviousElement();

   boolean hasNextElement();

   void reset();

   void rebuild();

   void setKeepUpdated(boolean keepUpdated);

   boolean isKeptUpdated();

   void destroy();
}
