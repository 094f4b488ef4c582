/*
 * Is told when an item's state changes and receives that item.
 */
package s40.javax.microedition.lcdui;

public interface ItemStateListener
{
    public void itemStateChanged(Item item);
}
