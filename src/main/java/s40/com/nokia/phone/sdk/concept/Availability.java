package s40.com.nokia.phone.sdk.concept;

/**
 * Class containing information about simulation availability in the current
 * environment.
 */
public class Availability {
    
    /**
     * Run-time check to see if running in sim or not
     * @return always true, as this runs in sim.
     */
    public static boolean isAvailable() {
        return true;
    }
}
