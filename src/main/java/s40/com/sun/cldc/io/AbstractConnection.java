package s40.com.sun.cldc.io;

/**
 * The base of the connection classes that Connector makes by name.
 */
public abstract class AbstractConnection {
}
