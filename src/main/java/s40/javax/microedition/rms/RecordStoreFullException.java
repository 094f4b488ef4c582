/*
 * Record store exception for a store that has no room left, with an optional message.
 */
package s40.javax.microedition.rms;

public class RecordStoreFullException extends RecordStoreException {
   public RecordStoreFullException(String s) {
      super(s);
   }

   public RecordStoreFullException() {
   }
}
