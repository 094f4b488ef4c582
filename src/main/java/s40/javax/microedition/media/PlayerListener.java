package s40.javax.microedition.media;

/**
 * Receives the events that a player reports.
 */
public interface PlayerListener {

    /** Called when the player reports the event, with the data that goes with it. */
    void playerUpdate(Player player, String event, Object eventData);
}
