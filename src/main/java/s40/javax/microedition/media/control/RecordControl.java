/*
 * Control for recording. The destination is set first, as a stream or a locator. startRecord and
 * stopRecord bracket the recording, commit completes it, and an optional size limit caps it.
 */
package s40.javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import s40.javax.microedition.media.Control;
import s40.javax.microedition.media.MediaException;

/**
 * Records what a player plays to a stream or a location.
 */
public interface RecordControl extends Control {

    void setRecordStream(OutputStream stream);

    void setRecordLocation(String locator) throws IOException, MediaException;

    String getContentType();

    void startRecord();

    void stopRecord();

    void commit() throws IOException;

    int setRecordSizeLimit(int size) throws MediaException;

    void reset() throws IOException;
}
