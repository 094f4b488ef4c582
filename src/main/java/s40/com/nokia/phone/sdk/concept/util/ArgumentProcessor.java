/*
 * Passes the arguments to the handler and returns its result unchanged. The handler's exceptions
 * propagate to the caller.
 */
package s40.com.nokia.phone.sdk.concept.util;

/**
 * Hands command line arguments to the ArgumentHandler that parses them
 * (ArgumentTask does this on its own thread).
 */
public class ArgumentProcessor {

	/**
	 * @return what the handler's parseArguments returns
	 * @throws IllegalArgumentException if the handler does not handle the arguments
	 */
	public static int processArguments(ArgumentHandler handler, String[] arguments) {
		return handler.parseArguments(arguments);
	}
}
