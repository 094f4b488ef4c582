/*
 * A plain data holder for a command: its label, long label, type, priority, id and its forced
 * right or middle soft-key placement. Its only behaviour is select(), which passes the id to
 * DeviceGateway.
 */
package s40.com.nokia.phone.sdk.concept.cmp;

import s40.com.nokia.phone.sdk.concept.gateway.DeviceGateway;

/**
 * Host-side record of a phone command shown on the soft keys or in the
 * options menu; selecting it sends its id to the phone side as a command event.
 */
public class Command
{
    String label;
    String longLabel;
    int type;
    int priority;
    int id;
    boolean ignoreTypeRank;
    boolean isForcedRight;
    boolean isForcedMiddle;

    /**
     * The constructor sets no value for ignoreTypeRank, so it keeps the boolean default, false.
     */
    public Command(String label, String longLabel, int type, int priority, int id,
            boolean isForcedRight, boolean isForcedMiddle)
    {
        this.label = label;
        this.longLabel = longLabel;
        this.type = type;
        this.priority = priority;
        this.id = id;
        this.isForcedRight = isForcedRight;
        this.isForcedMiddle = isForcedMiddle;
    }

    /**
     * Sends the command event (0, 3, id) to the phone side.
     */
    public void select()
    {
        // The 0 and 3 are the same numbers that EventDispatcher reads as the core handler id and
        // CoreEventHandler reads as a command event.
        DeviceGateway.getInstance().sendEventChecked(0, 3, id);
    }
}
