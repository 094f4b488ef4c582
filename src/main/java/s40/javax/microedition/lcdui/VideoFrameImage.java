/*
 * Wraps a video frame as an Image whose width and height come only from setSize, never from pixel
 * data, so both read as zero until setSize is called.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.mmedia.control.ControlHelper;

final class VideoFrameImage extends Image
{

    private int width;
    private int height;
    static int baseId = 200000;

    public VideoFrameImage(int i, ControlHelper controlhelper)
    {
        // The id is baseId plus the index, so index 3 gives 200003 while baseId itself stays
        // unchanged.
        super(baseId + i);
        if(controlhelper == null)
            throw new NullPointerException();
        else
            return;
    }

    /**
     *  Returns the hash of the underlying image implementation.
     */
    public int getIMGHash()
    {
        return getImpl().getHandle();
    }

    public void setSize(int i, int j)
    {
        width = i;
        height = j;
    }

    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }
}
