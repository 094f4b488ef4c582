/*
 * Checked exception for media operations that fail, with or without a reason.
 */
package s40.javax.microedition.media;

/**
 * Signals that a media operation could not be carried out.
 */
public class MediaException extends Exception {

    public MediaException() {
        super();
    }

    public MediaException(String reason) {
        super(reason);
    }
}
