/*
 * Holds the type codes used when decoding fields, plus the global checksEnabled switch that the
 * record classes read and StoredRecord.getExtra can flip.
 */
package s40.com.sun.midp.records;

public class RecordTypes
{
    public static final byte TYPE_BYTES_FIXED  = 1;
    public static final byte TYPE_BYTES_SIZED  = 1;
    public static final byte TYPE_UTF          = 2;
    public static final byte TYPE_LONG         = 3;
    public static boolean   checksEnabled      = false;
}
