/*
 * Lets a plug-in claim key and mouse events before DeviceView handles them.
 */
package s40.com.nokia.phone.sdk.concept.deviceview;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public interface EventDispatcher
{
	boolean processKeyEvent(KeyEvent ke);
	boolean processMouseEvent(MouseEvent me);
}
