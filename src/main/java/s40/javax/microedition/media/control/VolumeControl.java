/*
 * Control over audio loudness, with a level and a mute switch kept separate from it.
 */
package s40.javax.microedition.media.control;

import s40.javax.microedition.media.Control;

/**
 * Controls the volume of a player's audio.
 */
public interface VolumeControl extends Control {

    void setMute(boolean mute);

    boolean isMuted();

    /** Sets the level, 0 to 100, and gives back the level now in effect. */
    int setLevel(int level);

    int getLevel();
}
