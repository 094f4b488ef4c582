/*
 * Control that shifts audio pitch within the bounds given by getMinPitch and getMaxPitch.
 */
package s40.javax.microedition.media.control;

import s40.javax.microedition.media.Control;

/**
 * Raises or lowers the pitch of the audio, in milli-semitones.
 */
public interface PitchControl extends Control {

    /** Sets the pitch and gives back the pitch now in effect. */
    int setPitch(int millisemitones);

    int getPitch();

    int getMaxPitch();

    int getMinPitch();
}
