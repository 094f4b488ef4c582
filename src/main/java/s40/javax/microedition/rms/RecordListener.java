/*
 * Receives notice of a record id being added, changed or deleted. RecordEnumerationImpl implements
 * it to keep its id array current.
 */
package s40.javax.microedition.rms;

public interface RecordListener {
   void recordAdded(RecordStore store, int recordId);

   void recordChanged(RecordStore store, int recordId);

   void recordDeleted(RecordStore store, int recordId);
}
