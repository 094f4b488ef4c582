package s40.com.nokia.phone.sdk.concept.util;

/**
 * ArgumentHandler
*/
public interface ArgumentHandler {

	/**
	 * Host is using this method to push arguments to be parsed and handled
	 * @param arguments String[]
	 * @throws IllegalArgumentException in case of arguments are not handled
	 */
	public int parseArguments(String[] arguments) throws IllegalArgumentException;

	/**
	 * Returns name of handlers handled arguments
	 * @return String
	 */
	public String getName();

    /**
     * Indicates is argument optional
     * @return boolean
     */
    public boolean isOptional();

    /**
     * Returns description for help
     * @return String
     */
    public String getDescription();
}
