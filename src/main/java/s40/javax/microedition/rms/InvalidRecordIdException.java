/*
 * Record store exception for an invalid record id, with an optional message.
 */
package s40.javax.microedition.rms;

public class InvalidRecordIdException extends RecordStoreException {
   public InvalidRecordIdException(String s) {
      super(s);
   }

   public InvalidRecordIdException() {
   }
}
