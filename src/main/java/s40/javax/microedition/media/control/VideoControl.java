/*
 * Control for showing video. After initDisplayMode has chosen the mode, it sets the location,
 * size, visibility and full-screen state of the shown video. It also reads the source size, the
 * display size and snapshots.
 */
package s40.javax.microedition.media.control;

import s40.javax.microedition.media.Control;
import s40.javax.microedition.media.MediaException;

/**
 * Shows a player's video, either as an item of its own or drawn on a canvas.
 */
public interface VideoControl extends Control {

    /** Chooses how the video is shown; gives back the item that shows it, if any. */
    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    int getDisplayX();

    int getDisplayY();

    void setVisible(boolean visible);

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    int getSourceWidth();

    int getSourceHeight();

    int getDisplayWidth();

    int getDisplayHeight();

    /** Gives back the current frame encoded as the image type asks. */
    byte[] getSnapshot(String imageType) throws MediaException;
}
