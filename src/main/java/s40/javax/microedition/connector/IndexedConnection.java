package s40.javax.microedition.connector;

/**
 * A read/write connection to a counted collection.
 */
public interface IndexedConnection extends ReadWriteConnection {
    public int getCount();

    public int getIndex(int i);
}
