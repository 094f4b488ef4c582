/*
 * Decides from a record's bytes whether its id stays in an enumeration.
 */
package s40.javax.microedition.rms;

public interface RecordFilter {
   boolean matches(byte[] candidate);
}
