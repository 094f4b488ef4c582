/*
 * A device event identified by a type and a mode that the event's listeners compare against the
 * constants declared here. Both values can be changed after the event is built.
 */
package s40.com.nokia.phone.sdk.concept;

import java.util.EventObject;

public class DeviceEvent
    extends EventObject
{

    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    /**
     * The only type that ConceptSimulator acts on, when paired with MODE_ON or MODE_OFF.
     */
    public static final int TYPE_VIBRA = 8;
    public static final int FLAG_16 = 16;
    public static boolean forceFlag = false;
    private int mode;
    private int type;

    public DeviceEvent(Object source, int type, int mode)
    {
        super(source);
        this.type = type;
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
