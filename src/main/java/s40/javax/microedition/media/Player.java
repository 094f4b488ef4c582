/*
 * Interface that every player implements. Its methods move the player through its states, set its
 * timing and looping, report events to listeners and give out its controls by type name.
 */
package s40.javax.microedition.media;

/**
 * Plays media. A player goes from UNREALIZED through realized and prefetched to STARTED,
 * and is CLOSED at the end of its life.
 */
public interface Player {

    /** State of a player that has been closed and can no longer be used. */
    int CLOSED = 0;

    /** State of a player that has just been created. */
    int UNREALIZED = 100;

    /** State of a player that is playing. */
    int STARTED = 400;

    void realize() throws MediaException;

    void prefetch() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void deallocate();

    void close();

    void setTimeBase(TimeBase master) throws MediaException;

    TimeBase getTimeBase();

    long setMediaTime(long now) throws MediaException;

    long getMediaTime();

    /**
     * Returns one of the state values. CLOSED is 0, and the others rise along the lifecycle, from
     * UNREALIZED at 100 to STARTED at 400.
     */
    int getState();

    long getDuration();

    String getContentType();

    void setLoopCount(int count);

    void addPlayerListener(PlayerListener playerListener);

    void removePlayerListener(PlayerListener playerListener);

    Control[] getControls();

    Control getControl(String controlType);
}
