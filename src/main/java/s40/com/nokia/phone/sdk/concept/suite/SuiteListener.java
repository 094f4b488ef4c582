/*
 * Callback contract for vetoing suite installs, removals and updates, and for receiving numbered
 * suite events.
 */
package s40.com.nokia.phone.sdk.concept.suite;

public interface SuiteListener
{
	boolean canInstall(final SuiteDescriptor settings);
	
	boolean canRemove(final SuiteDescriptor suite);

	boolean canUpdate(final SuiteDescriptor suite);
	
	void onSuiteEvent(final int eventId, final SuiteDescriptor suite);
}
