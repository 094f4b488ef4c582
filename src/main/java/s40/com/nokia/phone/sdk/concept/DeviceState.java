/*
 * Holds emulated phone status and broadcasts each change to registered DeviceStateListeners as a
 * DeviceEvent. Setters and the vibrate and stop calls build the matching event subclass and pass
 * it to fireDeviceStateChanged. The listener list is copy-on-write: add and remove replace the
 * whole Vector under a lock, so firing can iterate the current snapshot without locking.
 */
package s40.com.nokia.phone.sdk.concept;

import java.util.Vector;

public class DeviceState
{

    private static DeviceState instance;
    private transient Vector listeners;
    private boolean backlightOn;
    private int backlightLevel;
    private boolean httpConnected;
    private boolean vibrating;
    private int batteryLevel;
    private int signalStrength;
    protected boolean synchronous;
    protected ProgressRunnable timer;

    DeviceState()
    {
        backlightOn = false;
        backlightLevel = 0;
        httpConnected = false;
        vibrating = false;
        batteryLevel = 0;
        signalStrength = 0;
        synchronous = false;
    }

    public boolean isVibrating()
    {
        return vibrating;
    }

    public int getSignalStrength()
    {
        return signalStrength;
    }

    public int getBatteryLevel()
    {
        return batteryLevel;
    }

    public boolean isBacklightOn()
    {
        return backlightOn;
    }

    public int getBacklightLevel()
    {
        return backlightLevel;
    }

    /**
     * Only backlight 0 is handled; any other number is ignored. A positive timer turns the light
     * on at that level, and zero or a negative value turns it off. For example, setBacklight(0, 5)
     * fires a TimedDeviceEvent with mode 1.
     */
    public void setBacklight(int num, int timer)
    {
        if(num != 0)
            return;
        backlightOn = (timer > 0 ? 1 : 0 & 1) != 0;
        backlightLevel = timer;
        TimedDeviceEvent event = null;
        if(backlightOn)
            event = new TimedDeviceEvent(this, 1, num, timer);
        else
            event = new TimedDeviceEvent(this, 0, num, timer);
        fireDeviceStateChanged(event);
    }

    public void vibrate(int freq, long duration)
    {
        fireDeviceStateChanged(new DeviceVibraEvent(new Object(), 1, freq, duration));
    }

    public void stopVibra()
    {
        fireDeviceStateChanged(new DeviceVibraEvent(new Object(), 0));
    }

    /**
     * Creates the ProgressRunnable on the first call and reuses it afterwards, moving its deadline
     * to now plus time. Unless synchronous is set, each call starts a new thread on that same
     * runnable.
     */
    public void scheduleTimer(long time)
    {
        long startTime = System.currentTimeMillis();
        ProgressRunnable timer = this.timer;
        if(timer == null)
            this.timer = new ProgressRunnable(this);
        timer = this.timer;
        timer.setDeadline(startTime + time);
        if(!synchronous)
        {
            Thread t = new Thread(timer);
            t.start();
        }
    }

    public boolean isHttpConnected()
    {
        return httpConnected;
    }

    public void setHTTPState(boolean on)
    {
        httpConnected = on;
        DeviceEvent event = null;
        if(httpConnected)
            event = new StatusDeviceEvent(this, 1);
        else
            event = new StatusDeviceEvent(this, 0);
        fireDeviceStateChanged(event);
    }

    /**
     * Listeners that are not registered are ignored. Removal works on a clone, so a firing loop
     * already holding the old Vector is not affected.
     */
    public synchronized void removeDeviceStateListener(DeviceStateListener listener)
    {
        Vector v = listeners;
        if(v == null || !v.contains(listener))
        {
            return;
        } else
        {
            Vector v2 = (Vector)listeners.clone();
            v2.removeElement(listener);
            listeners = v2;
            return;
        }
    }

    public synchronized void addDeviceStateListener(DeviceStateListener listener)
    {
        // Adding the same listener twice leaves a single entry.
        Vector v = listeners == null ? new Vector(2) : (Vector)listeners.clone();
        if(!v.contains(listener))
        {
            v.addElement(listener);
            listeners = v;
        }
    }

    /**
     * Listeners are called in the order they were added, on the caller's thread. A listener added
     * during the loop is not called until the next event.
     */
    public void fireDeviceStateChanged(DeviceEvent event)
    {
        Vector v = listeners;
        if(v == null)
            return;
        int cnt = v.size();
        for(int i = 0; i < cnt; i++)
        {
            DeviceStateListener listener = (DeviceStateListener)v.elementAt(i);
            listener.deviceStateChanged(event);
        }

    }

}
