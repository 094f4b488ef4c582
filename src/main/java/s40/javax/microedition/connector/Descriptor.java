/*
 * Read-only accessors for a connection's owner and its host, path and scheme strings.
 */
package s40.javax.microedition.connector;

/**
 * Information describing a connection.
 */
public interface Descriptor {
    public s40.javax.microedition.c.b getOwner();

    public String getHost();

    public String getPath();

    public String getScheme();
}
