/*
 * Record store exception for a record that does not exist, with an optional message.
 */
package s40.javax.microedition.rms;

public class NoSuchRecordException extends RecordStoreException {
   public NoSuchRecordException(String s) {
      super(s);
   }

   public NoSuchRecordException() {
   }
}
