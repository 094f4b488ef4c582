package s40.javax.microedition.connector;

/**
 * A connection that can be both read from and written to.
 */
public interface ReadWriteConnection extends InputConnection, OutputConnection {
}
