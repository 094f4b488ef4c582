/*
 * Base class for media sources. It keeps the locator given at construction and leaves connecting,
 * starting, stopping, streams, content type and controls to subclasses.
 */
package s40.javax.microedition.media.protocol;

import java.io.IOException;

import s40.javax.microedition.media.Control;

/**
 * Where a player's media comes from: a locator that is connected to and read through
 * its streams.
 */
public abstract class DataSource {

    /**
     * Kept exactly as given, null included, and returned unchanged by getLocator.
     */
    private String sourceLocator;

    public DataSource(String locator) {
        sourceLocator = locator;
    }

    public String getLocator() {
        return sourceLocator;
    }

    public abstract String getContentType();

    public abstract void connect() throws IOException;

    public abstract void disconnect();

    public abstract void start() throws IOException;

    public abstract void stop() throws IOException;

    public abstract SourceStream[] getStreams();

    public abstract Control[] getControls();

    public abstract Control getControl(String controlType);
}
