package s40.javax.microedition.connector;

import java.io.IOException;

/**
 * A connection that provides access to a descriptor.
 */
public interface DescriptorSource extends TypedConnection {
    public Descriptor getDescriptor() throws IOException;
}
