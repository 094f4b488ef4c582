/*
 * Draws an indeterminate progress block. advance() steps a counter that wraps modulo FRAMES.
 * draw() fills a block one FRAMES-th of the clip width wide at the counter's slot, optionally
 * inside a one-pixel border.
 */
package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.javax.microedition.lcdui.Graphics;

/**
 * The running animation of a gauge with no end value: a block that moves across the clip
 * area one step each frame.
 */
public class FrameAnimation
{
    private static final int FRAMES = 8;

    private int frame;

    public void advance()
    {
        frame = (frame + 1) % FRAMES;
    }

    /**
     * Draws the current frame in the clip area, inside a border when framed.
     */
    public void draw(Graphics g, boolean framed)
    {
        int x = g.getClipX();
        int y = g.getClipY();
        int width = g.getClipWidth();
        int height = g.getClipHeight();
        if (framed)
        {
            g.drawRect(x, y, width - 1, height - 1);
            x++;
            y++;
            width -= 2;
            height -= 2;
        }
        // Example: a framed 66-pixel clip leaves 64 pixels inside, so blocks are 8 wide and frame
        // 3 fills from x 1 + 24.
        int blockWidth = width / FRAMES;
        g.fillRect(x + frame * blockWidth, y, blockWidth, height);
    }
}
