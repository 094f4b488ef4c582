/*
 * Empty marker interface; Service extends it and declares no members.
 */
package s40.com.nokia.phone.sdk.concept.util;

public interface Protection {
}
