/*
 * Runnable that defers argument handling: run passes the handler and argument array given at
 * construction to the static ArgumentProcessor.processArguments.
 */
package s40.com.nokia.phone.sdk.concept.util;

class ArgumentTask implements Runnable {
	private final ArgumentProcessor target;
	private ArgumentHandler handler;
	private String[] arguments; 
	
	public ArgumentTask(ArgumentProcessor t, ArgumentHandler h, String[] arguments) {
		super();
		this.target = t;
		this.handler = h;
		this.arguments=arguments;
	}

	public void run() {
		ArgumentProcessor.processArguments(handler,arguments);
	}

}
