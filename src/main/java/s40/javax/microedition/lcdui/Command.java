/*
 * Holds a command's labels, type and priority as given at construction; display code in this
 * package reads and sets the fields directly, id included.
 */
package s40.javax.microedition.lcdui;

/**
 * A command with its labels, type and priority; the display gives it the id that the
 * host's soft keys and menu send back when it is selected.
 */
public class Command
{
    public static final int SCREEN = 1;
    public static final int CANCEL = 3;
    public static final int OK = 4;
    public static final int STOP = 6;

    String shortLabel;
    String longLabel;
    int commandType;
    int priority;
    /**
     * Stays 0 until display code assigns an id.
     */
    int id;
    boolean forcedRight;
    boolean forcedMiddle;

    public Command(String label, int commandType, int priority)
    {
        // The short form leaves the long label null.
        this(label, null, commandType, priority);
    }

    public Command(String shortLabel, String longLabel, int commandType, int priority)
    {
        this.shortLabel = shortLabel;
        this.longLabel = longLabel;
        this.commandType = commandType;
        this.priority = priority;
    }

    public String getLabel()
    {
        // Returns only the short label, even when a long label is set.
        return shortLabel;
    }

    public String getLongLabel()
    {
        return longLabel;
    }

    public int getCommandType()
    {
        return commandType;
    }

    public int getPriority()
    {
        return priority;
    }
}
