package s40.javax.microedition.media;

/**
 * A clock that players can be synchronised to.
 */
public interface TimeBase {

    /** The current time of this time base, in microseconds. */
    long getTime();
}
