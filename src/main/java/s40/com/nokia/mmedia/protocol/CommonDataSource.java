/*
 * Data source that acts as its own single SourceStream. connect calls open, which guesses the
 * content type from the file extension through the current config and then, depending on which
 * prefix the locator matches, reads an HttpConnection body, a class resource or a record store
 * record into data. read, seek, skipBytes and rewind work on the held InputStream and keep
 * position in step, and rewind can call open again to rebuild the stream. The static skipChecks
 * flag relaxes many checks, and read can switch it on for every instance. setInputStream supplies
 * a stream directly, marks the source connected and clears the locator.
 */
package s40.com.nokia.mmedia.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import s40.com.nokia.mmedia.MMAConfigAccess;
import s40.com.nokia.mmedia.config.ContentTypeConfig;
import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.javax.microedition.rms.RecordStore;
import s40.javax.microedition.connector.Connector;
import s40.javax.microedition.connector.HttpConnection;
import s40.javax.microedition.media.protocol.ContentDescriptor;
import s40.javax.microedition.media.protocol.SourceStream;

public class CommonDataSource extends BasicDataSource implements SourceStream {

    private static final boolean DEBUG = false;
    private InputStream stream;
    private byte[] data;
    /**
     * Minus one means unknown; only the HTTP branch sets a real length, and seek clamps its target
     * to it when it is positive.
     */
    private long contentLength = -1;
    private static final int BUFFER_SIZE = 2048;
    private long position;

    /**
     * Marking the source connected makes a later connect return without calling open, and with no
     * locator rewind rethrows a failed reset instead of reopening.
     */
    public void setInputStream(InputStream inputstream) {
        connected = true;
        super.setLocator(null);
        stream = inputstream;
        contentLength = -1;
    }

    /**
     * With checks on, a second call does nothing; with skipChecks set, open is never called and
     * the source is only marked connected.
     */
    public void connect() throws IOException {
        if (!skipChecks) {
            if (connected) {
                return;
            }
            open();
        }
        connected = true;
    }

    private void open() throws IOException {
        String startStr;
        boolean valid = false;
        String streamLocator;
        if (!skipChecks) {
            if (locator == null) {
                throw new IOException(this + decode(""));
            }
            // Clears any earlier type so the extension guess starts fresh; the scheme is stripped,
            // so "x:/a/b.wav" is searched as "/a/b.wav" and gives the extension "wav".
            contentType = null;
            streamLocator = stripProtocol(locator);
        } else {
            streamLocator = locator;
        }

        int i = streamLocator.lastIndexOf('.');
        if (i != -1) { // try to guess content type based on file extension
            String ext = streamLocator.substring(i + 1).toLowerCase();
            ContentTypeConfig s = MMAConfigAccess.getCurrentConfig().getContentTypeForName(ext);

            if (skipChecks) {
                contentType = s.mimeTypes[0];
            } else {
                // An extension the config does not know leaves the content type null, which is
                // replaced by the default below.
                contentType = s == null ? null : s.mimeTypes[0];
            }
        }

        // with skipChecks set only the content type is tested against the first prefix
        startStr = contentType;
        if (!skipChecks) {
            if (contentType == null) {
                contentType = decode("");
            }
            // With checks on, the prefix test uses the full locator; with skipChecks it uses the
            // guessed content type.
            startStr = locator;
        }
        try {
            // With skipChecks set, validity depends only on this prefix test, and no connection is
            // opened.
            boolean isHttp = startStr.startsWith(decode(""));
            if (skipChecks) {
                valid = isHttp;
            } else if (isHttp) {

                HttpConnection httpConnection = (HttpConnection) Connector.open(locator);
                int rc = httpConnection.getResponseCode();

                // A status of 400 or more releases the connection and leaves valid false, so the
                // method ends with the IOException below.
                if (rc >= 400) {
                    httpConnection.release();
                    valid = false;
                } else {
                    // The whole body is copied into data before the connection is released, which
                    // leaves the stream at its end.
                    stream = httpConnection.getInputStream();

                    contentLength = httpConnection.getLength();

                    String httpType = httpConnection.getType();
                    // Only the default type assigned above is replaced by the server's type,
                    // lowercased; a null server type stays null.
                    if ((contentType.equals(decode("")))) {
                        contentType = httpType == null ? httpType : httpType.toLowerCase();
                    }

                    data = toByteArray();
                    httpConnection.release();
                    valid = true;
                }
            } else if (locator.startsWith(decode(""))) {
                // This exception is caught below and thrown again with the common prefix added to
                // its message.
                throw new IOException(decode(""));
            } else if (locator.startsWith(decode(""))) {
                // Drops the first nine characters of the locator and resolves the rest as a
                // resource relative to this class.
                String name = locator.substring(9);
                if ((stream = getClass().getResourceAsStream(name)) == null) {
                    valid = false;
                } else {
                    data = toByteArray();

                    contentLength = -1;

                    valid = true;
                }
            } else if (locator.startsWith(decode(""))) {

                String loc = locator;

                int lastSlash = loc.lastIndexOf('/') + 1;
                String name = loc.substring(lastSlash, loc.length()).replace('.', '/');

                loc = loc.substring(0, lastSlash - 1);

                lastSlash = loc.lastIndexOf('/') + 1;
                String recordStoreEntryIndex = loc.substring(lastSlash, loc.length());
                String recordStoreName = loc.substring(0, lastSlash - 1);
                recordStoreName = recordStoreName.substring(recordStoreName.lastIndexOf('/') + 1, recordStoreName.length());

                try {
                    setContentType(name);

                    // The store is opened without being created, so a missing store, a bad id or a
                    // missing record sets valid to false instead of throwing.
                    RecordStore recordStore = RecordStore.openRecordStore(recordStoreName, false);

                    data = recordStore.getRecord(Integer.parseInt(recordStoreEntryIndex));

                    valid = true;
                } catch (Exception e) {
                    valid = false;
                }
            } else if (locator.equals(decode(""))) {
                // This exact locator and the next are accepted with no stream and an unknown
                // length.
                valid = true;
                stream = null;
                contentLength = -1;
            } else if (locator.equals(decode(""))) {
                valid = true;
                stream = null;
                contentLength = -1;
            }
        } catch (Exception error) {
            // Any failure in the branches above, including the IOException thrown there, is
            // rethrown as an IOException that keeps the message.
            throw new IOException(decode("") + error.getMessage());
        }

        if (!valid) {
            // Locators that match no branch leave valid false and are reported with the locator in
            // the message.
            throw new IOException(decode("") + locator);
        }

    }

    /**
     * Keeps everything after the first colon, so "a:b:c" gives "b:c"; with no colon the result is
     * empty.
     */
    private static String stripProtocol(String locator) {
        String noProt = "";
        int i = locator.indexOf(':');
        if (i != -1) {
            noProt = locator.substring(i + 1);
        }
        return noProt;
    }

    /**
     * With checks on, disconnecting a source that is not connected does nothing; otherwise the
     * stream is closed before the flag is cleared.
     */
    public synchronized void disconnect() {

        if (!skipChecks) {
            if (!connected) {
                return;
            }
            closeStream();
        }
        connected = false;

    }

    public void start() throws IOException {
    }

    public void stop() {
    }

    public SourceStream[] getStreams() {
        return new SourceStream[]{this};
    }

    public long getDuration() {
        return -1;
    }

    /**
     * Drains the stream in 2048-byte chunks until end of stream, or reads only the first chunk
     * when skipChecks is set. A read error is printed and the bytes gathered so far are returned;
     * a null stream gives null.
     */
    public byte[] toByteArray() throws IOException {

        if (stream != null) {
       

        ByteArrayOutputStream bas = null;
        try {
            bas = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];

            int r;
            while (true) {

                if ((r = stream.read(buffer)) < 0) {
                    bas.flush();
                    break;
                }
                bas.write(buffer, 0, r);
                if (skipChecks) {
                    break;
                }

            }

        } catch (Exception error) {
            error.printStackTrace();
        }

        return bas.toByteArray();
        }
        return null;
    }

    public byte[] getData() {
        return data;
    }

    public ContentDescriptor getContentDescriptor() {
        return null;
    }

    public int getTransferSize() {
        return -1;
    }

    /**
     * Loops until the request is filled or the stream ends. A request for 100 bytes answered as 60
     * then 40 returns 100; if the stream ends after 60 it returns 60, and if nothing was read it
     * returns minus one.
     */
    public int read(byte buffer[], int offset, int numBytes) throws IOException {
        boolean checksSkipped = skipChecks;
        int total = numBytes;
        int numRead;
        int off = offset;
        
        while ((numRead = stream.read(buffer, off, numBytes)) != -1) {
            position += numRead;
            numBytes -= numRead;
            off += numRead;
            if (checksSkipped) {
                continue;
            }
            if (numBytes == 0) {
                // Once a request is filled while the simulator menu flag is set, this turns on the
                // static skipChecks, which changes behaviour for every instance.
                if (SimulatorBase.menuToggled) {
                    skipChecks = true;
                }
                return total;
            }

            // Yields to other threads between partial reads.
            Thread.yield();
        }

        int bytesRead = total - numBytes;
        if ((checksSkipped || bytesRead > 0) ) { 
            return bytesRead;
        }
        return -1;

    }

    public long seek(long where) throws IOException {
        boolean checksSkipped = skipChecks;
	int seekType = getSeekType();
        if (!checksSkipped && seekType == 0) { // not seekable
            throw new IOException(decode(""));
        }

        int comp;
        comp = where < 0 ? -1 : (where == 0 ? 0 : 1);
        // With checks on, a negative target is clamped to zero before the start-only test below.
        if (!checksSkipped && comp < 0) {
            where = 0;
        }

        if (!checksSkipped && seekType == 1) { // seekable to the start only

            comp = where < 0 ? -1 : (where == 0 ? 0 : 1);
            if (comp != 0) {
                throw new IOException(decode(""));
            }
        }

        long tempPosition = position;

        if (checksSkipped) {
            if (seekType > 0) {
                tempPosition = where;
            }
        } else if (contentLength > 0) {
            if (where > contentLength) {
                where = contentLength;
            }
        }

        if (checksSkipped) {
            position = tempPosition + where;
        } else if (where >= tempPosition) {
            // optimization: if seeking future and there are some bytes left - skip them
            position = tempPosition + skipBytes(stream, where - tempPosition);
        } else {
            // can't seek past, try rewinding the stream
            rewind();
            // After a rewind the stream is back at its start, so the target is reached by skipping
            // from zero.
            position = skipBytes(stream, where);
        }

        return position;

    }

    /**
     * Rewinds stream
     */
    public void rewind() throws IOException {

        // If reset fails and a locator exists, the old stream is closed and open rebuilds the
        // stream and data; without a locator the reset error is rethrown.
        try {
            stream.reset();
        } catch (IOException e) {

            if (skipChecks || getLocator() != null) {
                //can't skip, try recreating the stream
                if (!skipChecks && stream != null) {
                    stream.close();
                    stream = null;
                }

                open();

            } else {
                throw e;
            }
        }
    }

    public long tell() {
        return position;
    }

    /**
     * Errors from close are ignored, so a later disconnect still clears the connected flag.
     */
    public synchronized void closeStream() {
        

        try {
            if (skipChecks || stream != null) {
        	stream.close();
        	stream = null;
	    }
        } catch (Exception error) {
        }
    }
    /* Returns the content length or -1 if it is unknown. */

    public long getContentLength() {
        return contentLength;
    }

    /**
     * Repeats skip until the count is used up or a skip returns zero; for 500 bytes skipped as 300
     * then 0 it returns 300. With skipChecks it returns the first skip's result.
     */
    private long skipBytes(InputStream stream, long howmuch) throws IOException {
        boolean checksSkipped = skipChecks;
        long skipped;
        long count;
        long totalSkipped = 0;

        count = howmuch;
        while (count > 0) {
            skipped = stream.skip(count);
            if (checksSkipped) {
                return skipped;
            }
            if (skipped == 0) {
                break;
            }
            count -= skipped;
        }
        totalSkipped = howmuch - count;

        return totalSkipped;
    }

    public int getSeekType() {
        return 2; // freely seekable
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        // Each character is XORed with one of five fixed keys chosen by its index modulo five, so
        // applying the method twice gives back the input.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}
