/*
 * Gives code outside this package access to the package-private fields of a Command: its labels,
 * type, priority, soft-key flags and id. setID is the call Display.updateCommandSet uses to number
 * the commands it sends to the soft keys.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.CommandAccess;

/**
 * Lets the soft-key code outside this package read and set the fields of a Command.
 */
class Display$CommandAccessImpl implements CommandAccess
{
    public String getLabel(Command c)
    {
        return c.shortLabel;
    }

    public String getLongLabbel(Command c)
    {
        return c.longLabel;
    }

    public int getType(Command c)
    {
        return c.commandType;
    }

    public int getPriority(Command c)
    {
        return c.priority;
    }

    public int getID(Command c)
    {
        return c.id;
    }

    /**
     * The id is the position of the command in the list last built by Display.updateCommandSet. A
     * later rebuild overwrites it.
     */
    public void setID(Command c, int id)
    {
        c.id = id;
    }

    public boolean isForcedRight(Command c)
    {
        return c.forcedRight;
    }

    public boolean isForcedMiddle(Command c)
    {
        return c.forcedMiddle;
    }
}
