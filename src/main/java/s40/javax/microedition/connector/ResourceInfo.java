package s40.javax.microedition.connector;

/**
 * A read/write connection with descriptive information about its data.
 */
public interface ResourceInfo extends ReadWriteConnection {
    public String getName();

    public String getType();

    public long getLength();
}
