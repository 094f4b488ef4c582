/*
 * Receives each DeviceEvent broadcast by DeviceState.
 */
package s40.com.nokia.phone.sdk.concept;

import java.util.EventListener;

public interface DeviceStateListener
    extends EventListener
{

    public abstract void deviceStateChanged(DeviceEvent deviceevent);
}
