package s40.com.nokia.phone.sdk.concept.util;

/**
 * Service to start and stop.
 */
public interface Service extends Protection {
    /**
     * Starts service provided by specific class
     */
    void startService();
    /**
     * Stops service provided by specific class
     */
    void stopService();
    /**
     * Indicates is service running
     * @return boolean
     */
    boolean isRunning();
}
