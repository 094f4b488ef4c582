/*
 * Base exception for record store errors. Its public static flag selects alternate code paths in
 * the enumeration and cache classes.
 */
package s40.javax.microedition.rms;

public class RecordStoreException extends Exception {
   public static int flag = 0;
   public RecordStoreException(String s) {
      super(s);
   }

   public RecordStoreException() {
   }
}
