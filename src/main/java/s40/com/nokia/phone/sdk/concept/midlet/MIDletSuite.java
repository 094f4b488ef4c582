package s40.com.nokia.phone.sdk.concept.midlet;

/**
 * An installed suite of MIDlets, as the running MIDlet's code sees it.
 */
public interface MIDletSuite {
    /**
     * @return the value of the suite's property, or null
     */
    String getProperty(String key);

    /**
     * Checks that the suite holds the permission without asking.
     *
     * @throws SecurityException if it does not
     */
    void setLevel(int permission);
}
