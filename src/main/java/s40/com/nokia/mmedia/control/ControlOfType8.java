/*
 * Passes the player's handle to BaseVideoControl and adds nothing else, so it can be handed out
 * wherever a Control is expected.
 */
package s40.com.nokia.mmedia.control;

import s40.javax.microedition.media.Control;

/**
 * The control of type 8 that SimulatorPlayer hands out for a player: it holds the player's
 * handle; no caller asks anything more of it.
 */
public class ControlOfType8 extends BaseVideoControl implements Control
{
    public ControlOfType8(int handle)
    {
        super(handle);
    }
}
