package s40.com.nokia.phone.sdk.prototype.ui.event;

/**
 * A key event handed to a widget's processKey.
 */
public class KeyEvent2 extends InputEvent {
}
