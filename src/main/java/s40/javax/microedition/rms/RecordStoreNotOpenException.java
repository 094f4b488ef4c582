/*
 * Record store exception for use of a store that is not open, with an optional message.
 */
package s40.javax.microedition.rms;

public class RecordStoreNotOpenException extends RecordStoreException {
   public RecordStoreNotOpenException(String s) {
      super(s);
   }

   public RecordStoreNotOpenException() {
   }
}
