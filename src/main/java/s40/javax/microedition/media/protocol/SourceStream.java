/*
 * Interface for a readable and possibly seekable stream of media bytes, with its length, position
 * and preferred transfer size.
 */
package s40.javax.microedition.media.protocol;

import java.io.IOException;

/**
 * A stream of media bytes that a data source gives out.
 */
public interface SourceStream {

    ContentDescriptor getContentDescriptor();

    /** The length of the content, or -1 when it is not known. */
    long getContentLength();

    /** Reads up to len bytes; gives back the number read, or -1 at the end. */
    int read(byte[] b, int off, int len) throws IOException;

    int getTransferSize();

    /** Moves to the position and gives back the position reached. */
    long seek(long where) throws IOException;

    /**
     * Current position in the stream, counted in bytes from the start.
     */
    long tell();

    /** 0 when the stream cannot seek, 1 when it can go back to the start only, 2 when it can go anywhere. */
    int getSeekType();
}
