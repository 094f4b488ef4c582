package s40.javax.microedition.c;

/**
 * The owner of a connection descriptor (connector.Descriptor.getOwner).
 */
public interface b {
}
