/*
 * An alert type with no state or behaviour of its own.
 */
package s40.javax.microedition.lcdui;

public class AlertType
{
    /**
     * Protected, so only subclasses or this package can create one.
     */
    protected AlertType()
    {
    }
}
