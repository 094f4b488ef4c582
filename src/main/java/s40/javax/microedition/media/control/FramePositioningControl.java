/*
 * Control for video players that moves to frames or skips them, and converts between frame numbers
 * and media times.
 */
package s40.javax.microedition.media.control;

import s40.javax.microedition.media.Control;

/**
 * Positions a video player on a frame.
 */
public interface FramePositioningControl extends Control {

    /** Goes to the frame and gives back the frame number reached. */
    int seek(int frameNumber);

    /** Skips frames forward or back and gives back the number of frames skipped. */
    int skip(int framesToSkip);

    long mapFrameToTime(int frameNumber);

    int mapTimeToFrame(long mediaTime);
}
