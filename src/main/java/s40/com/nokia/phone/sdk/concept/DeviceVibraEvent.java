/*
 * Vibration event with its type fixed to TYPE_VIBRA. It carries a frequency, which
 * ConceptSimulator turns into shake amplitude, and a duration in milliseconds.
 */
package s40.com.nokia.phone.sdk.concept;

public class DeviceVibraEvent extends DeviceEvent
{

    private int freq;
    private long duration;

    /**
     * Used for the stop event; freq and duration stay 0.
     */
    public DeviceVibraEvent(Object source, int mode)
    {
        super(source, 8, mode);
    }

    public DeviceVibraEvent(Object source, int mode, int freq, long duration)
    {
        super(source, 8, mode);
        this.freq = freq;
        this.duration = duration;
    }

    public int getFreq()
    {
        return freq;
    }

    public void setFreq(int freq)
    {
        this.freq = freq;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }
}
