package s40.com.nokia.mmedia.control;

public abstract class BaseVideoControl
{

    protected static final String EMPTY_STRING = "";
    public static int state;
    public static int LOCAL_UPDATE = 0;
    protected int handle;

    public BaseVideoControl(int handle)
    {
        this.handle = handle;
    }
}
