/*
 * Callback interface that receives the child widget and an event code.
 */
package s40.com.nokia.phone.sdk.prototype.widget;

/**
 * Told about the events of the widgets it owns.
 */
public interface Owner {
    void onChildEvent(Widget child, int event);
}
