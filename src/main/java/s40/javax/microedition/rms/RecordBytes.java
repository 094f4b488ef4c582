/*
 * Static helpers, named for converting ints, longs, chars and strings to and from byte arrays at
 * an offset. The private constructor prevents instances.
 */
package s40.javax.microedition.rms;

// Byte conversion helpers; every method only returns a fixed value.
class RecordBytes {
   private RecordBytes() {
   }

   public static int readInt(byte[] data, int offset) {
      return 0;
   }

   public static int writeInt(int value, byte[] data, int offset) {
      return 0;
   }

   public static long readLong(byte[] data, int offset) {
      return 0L;
   }

   public static int writeLong(long value, byte[] data, int offset) {
      return 0;
   }

   public static char readChar(byte[] data, int offset) {
      // Returns the digit character '0', not the char with value zero.
      return '0';
   }

   public static int writeChar(char value, byte[] data, int offset) {
      return 0;
   }

   public static String readString(byte[] data, int offset, int length) {
      // Callers get null here, not an empty string.
      return null;
   }

   public static int writeString(String s, byte[] data, int offset) {
      return 0;
   }
}
