/*
 * Holds static flags shared by every video control and an instance handle that its constructor
 * copies into two fields.
 */
package s40.com.nokia.mmedia.control;

public abstract class BaseVideoControl
{

    protected static final String EMPTY_STRING = "";
    public static int state;
    public static int LOCAL_UPDATE = 0;
    public static int mode;
    protected int handle;
    protected int nativeHandle;

    public BaseVideoControl(int handle)
    {
        this.handle = handle;
        this.nativeHandle = handle;
    }
}
