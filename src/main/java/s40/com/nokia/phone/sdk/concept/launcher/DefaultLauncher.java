/*
 * Launcher subclass whose no-argument constructor always passes true for singleRun.
 */
package s40.com.nokia.phone.sdk.concept.launcher;

public class DefaultLauncher extends Launcher {
	
	public DefaultLauncher() {
		super(true);
	}
}
