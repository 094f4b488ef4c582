/*
 * Rate control for tempo-based media that adds getting and setting the tempo.
 */
package s40.javax.microedition.media.control;

/**
 * Controls the tempo of a song, in milli-beats per minute.
 */
public interface TempoControl extends RateControl {

    /** Sets the tempo and gives back the tempo now in effect. */
    int setTempo(int millitempo);

    int getTempo();
}
