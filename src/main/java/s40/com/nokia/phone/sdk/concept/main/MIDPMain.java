/*
 * Starts the host simulator, builds a security token, runs MIDP setup, creates the event
 * dispatcher, and then schedules DefaultLauncher as the first MIDlet. The dispatcher lives in a
 * static field. ensureDispatcher creates it lazily, and exitInternal nulls it, so a later
 * getEventDispatcher call builds a fresh one.
 */
package s40.com.nokia.phone.sdk.concept.main;

import s40.com.nokia.phone.sdk.concept.ConceptSimulator;
import s40.com.nokia.phone.sdk.concept.event.EventDispatcher;
import s40.com.nokia.phone.sdk.concept.launcher.DefaultLauncher;
import s40.com.nokia.phone.sdk.concept.midlet.MIDletState;
import s40.com.nokia.phone.sdk.concept.midlet.Scheduler;
import s40.com.sun.midp.security.Permissions;
import s40.com.sun.midp.security.SecurityToken;

public class MIDPMain
{

	private static final String empty = "";
	static SecurityToken securityToken;
	private static EventDispatcher dispatcher;
	public static int refCount;

	/**
	 * The token's permissions come from the domain named by a decoded string.
	 */
	private static void createSecurityToken() {
		securityToken = new SecurityToken(null,
				Permissions.forDomain(null, unscramble(empty)));
	}

	/**
	 * Replaces any token set earlier, including the one main creates.
	 */
	public static void initSecurityToken(SecurityToken token) {
		securityToken = token;
	}

	private static void ensureDispatcher() {
		if (dispatcher == null) {
			dispatcher = new EventDispatcher();
		}
	}

	public static EventDispatcher getEventDispatcher() {
		ensureDispatcher();
		return dispatcher;
	}

	/**
	 * Needs a dispatcher to exist already; unlike getEventDispatcher, it does not create one.
	 */
	public static void releaseResources() {
		dispatcher.releaseResources();
	}

	private MIDPMain() {
		// MIDPInitializer runs before the dispatcher is ensured.
		new MIDPInitializer();
		ensureDispatcher();
	}

	/**
	 * Starts the simulator with its phone side in this JVM: the host as ConceptSimulator.main
	 * starts it (same arguments), then MIDP, then the launcher MIDlet.
	 */
	public static void main(String[] args) throws Exception {
		ConceptSimulator.main(args);
		createSecurityToken();
		new MIDPMain();
		// The launcher is scheduled by class name.
		Scheduler.getScheduler().scheduleMIDlet(MIDletState.createMIDlet(DefaultLauncher.class.getName()));
	}

	public static void exitInternal() {
		// Shuts the dispatcher down, then drops the reference so the next getEventDispatcher call
		// creates a new one.
		dispatcher.exitInternal();
		dispatcher = null;
	}

	// XOR-decodes a string with a five-character key
	private static String unscramble(String s)
	{
		char chars[] = s.toCharArray();
		int len = chars.length;
		int i = 0;
		while(i < len)
		{
			// Key 117 applies where i % 5 is 4; for example, index 6 gives 6 % 5 = 1, so key 81.
			int key = 117;
			switch(i % 5)
			{
			default:
				break;

			case 0: // '\0'
				key = 20;
				break;

			case 1: // '\001'
				key = 81;
				break;

			case 2: // '\002'
				key = 16;
				break;

			case 3: // '\003'
				key = 42;
				break;
			}
			char c = (char)(chars[i] ^ key);
			chars[i] = c;
			i++;
		}
		return new String(chars);
	}
}
