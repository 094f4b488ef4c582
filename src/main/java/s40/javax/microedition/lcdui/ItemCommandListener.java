/*
 * Receives a command invoked on an item, together with that item.
 */
package s40.javax.microedition.lcdui;

public interface ItemCommandListener
{
    public void commandAction(Command c, Item item);
}
