/*
 * Control that holds the media time at which the player should stop.
 */
package s40.javax.microedition.media.control;

import s40.javax.microedition.media.Control;

/**
 * Sets a media time at which the player stops.
 */
public interface StopTimeControl extends Control {

    void setStopTime(long stopTime);

    long getStopTime();
}
