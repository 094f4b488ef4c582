/*
 * Control for playback speed, giving the current rate and the bounds it may take.
 */
package s40.javax.microedition.media.control;

import s40.javax.microedition.media.Control;

/**
 * Controls the playback rate, in milli-percent.
 */
public interface RateControl extends Control {

    /** Sets the rate and gives back the rate now in effect. */
    int setRate(int millirate);

    int getRate();

    int getMaxRate();

    int getMinRate();
}
