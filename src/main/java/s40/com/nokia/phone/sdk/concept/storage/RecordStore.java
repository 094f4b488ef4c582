package s40.com.nokia.phone.sdk.concept.storage;

import java.io.IOException;

/**
 * A storage area with positioned record access.
 *
 */
public interface RecordStore {
    /**
     * Opens the record store.
     * 
     * @throws IOException  if opening fails.
     */
    public void open() throws IOException;
    /**
     * Returns the number of records in the record store.
     * 
     * @return                          the number of records in the record 
     *                                  store
     */
    public int size();
    /**
     * Returns the current position.
     * 
     * @return the current position.
     */
    public int position();
    /**
     * Sets the current position.
     * 
     * @param index the new position.
     */
    public void setPosition(int index);
    /**
     * Closes the record store.
     * @throws IOException if closing fails.
     */
    public void close() throws IOException;
    /**
     * Retrieves the nth record, where n is <code>offset</code>.
     * 
     * @param offset the offset in the store.
     * @return the record located at <code>offset</code>.
     */
    public s40.javax.microedition.b.c getRecord(int offset);
    /**
     * Returns the key for the specified record.
     * 
     * @param r the record.
     * @return the key for the specified record.
     */
    public String getKey(s40.javax.microedition.b.c r);
    
}
