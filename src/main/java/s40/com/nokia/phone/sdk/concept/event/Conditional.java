package s40.com.nokia.phone.sdk.concept.event;

/**
 * A condition that can be evaluated.
 */
public interface Conditional {
    public boolean evaluate();
}
