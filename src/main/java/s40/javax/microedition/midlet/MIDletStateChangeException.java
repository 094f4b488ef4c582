/*
 * Checked exception that a MIDlet throws to refuse a lifecycle state change.
 */
package s40.javax.microedition.midlet;

public class MIDletStateChangeException extends Exception
{
    public MIDletStateChangeException()
    {
    }
}
