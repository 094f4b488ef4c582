/*
 * A device event built with the fixed code 2 that carries either an int value with a count, or a
 * long timestamp, depending on the constructor. Fields the chosen constructor does not set stay
 * zero, and setters can change any of them later.
 */
package s40.com.nokia.phone.sdk.concept;

/**
 * Event carrying an additional long value, or two additional integer values.
 */
public class TimedDeviceEvent extends DeviceEvent {
    private int intValue;
    private long timestamp;
    private int count;
    public TimedDeviceEvent(Object source, int action, int property, int count) {
        super(source, 2, action);
        this.intValue = property;
        this.count = count;
    }
    
    /**
     * Only the timestamp is set here, so the int value and the count stay zero.
     */
    public TimedDeviceEvent(Object source, int action, long property) {
        super(source, 2, action);
        this.timestamp = property;
    }
    
    public int getIntValue() {
        return this.intValue;
    }
    
    public void setIntValue(int value) {
        this.intValue = value;
    }
    
    public long getTimestamp() {
        return this.timestamp;
    }
    
    public void setTimestamp(long value) {
        this.timestamp = value;
    }
    
    public int getCount() {
        return count;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
}
