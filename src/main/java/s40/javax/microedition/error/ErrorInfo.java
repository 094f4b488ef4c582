/*
 * Declares read-only accessors for an error's descriptive strings and two long positions;
 * ErrorCodeException holds one and returns it from getInfo.
 */
package s40.javax.microedition.error;

/**
 * Error details carried by {@link ErrorCodeException}.
 */
public interface ErrorInfo {

    public String getName();

	public String getType();

   	public String getPath();

	public String getOwner();

	public String getSource();

    public long getStart();

    public long getEnd();

    public String getText();
}
