/*
 * Mutable holder for one named timing entry: start, end and elapsed times plus status flags, each
 * set and read through plain accessors. setStatus and setFlags also touch two static flags:
 * setStatus flips globalFlag when SimulatorBase.menuToggled is set, and setFlags flips menuToggled
 * when globalFlag was set. Because each reads the flag the other toggles, the order of these calls
 * across records changes the final state of both.
 */
package s40.com.nokia.phone.sdk.concept.timing;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

public class TimingRecord {
    private String name;
    private String label;
    private boolean enabled;
    /**
     * Times are stored exactly as given; elapsed is never computed from startTime and endTime.
     */
    private long startTime;
    private long endTime;
    private long elapsed;
    private boolean paused;
    private boolean done;
    private boolean active;
    private boolean running;
    /**
     * Shared by all records; toggled by setStatus and read by setFlags.
     */
    public static boolean globalFlag;

    public TimingRecord(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getElapsed() {
        return this.elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public void setStatus(boolean paused, boolean done) {
        // Captured before the fields change and used for the toggle; for example globalFlag false
        // with menuToggled true leaves globalFlag true.
        boolean flag = globalFlag;
        this.paused = paused;
        this.done = done;
        if (SimulatorBase.menuToggled) {
            globalFlag = !flag;
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setFlags(boolean active, boolean running) {
        boolean flag = globalFlag;
        this.active = active;
        this.running = running;
        // Example: globalFlag true flips menuToggled, so a later setStatus call sees the opposite
        // menuToggled value.
        if (flag) {
            SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
        }
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isRunning() {
        return this.running;
    }
}
