/*
 * A DeviceEvent built with the fixed code 16 that passes source and action through.
 */
package s40.com.nokia.phone.sdk.concept;

public class StatusDeviceEvent extends DeviceEvent {
    public StatusDeviceEvent(Object source, int action) {
        super(source, 16, action);
    }
}
