/*
 * Control that gives a tone player its tone sequence as bytes.
 */
package s40.javax.microedition.media.control;

import s40.javax.microedition.media.Control;

/**
 * Gives a tone player the sequence of tones it plays.
 */
public interface ToneControl extends Control {

    void setSequence(byte[] sequence);
}
