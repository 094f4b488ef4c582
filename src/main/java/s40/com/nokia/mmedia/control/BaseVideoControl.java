package s40.com.nokia.mmedia.control;

public abstract class BaseVideoControl
{

    protected static final String EMPTY_STRING = "";
    public static int state;
    protected int handle;

    public BaseVideoControl(int handle)
    {
        this.handle = handle;
    }
}
