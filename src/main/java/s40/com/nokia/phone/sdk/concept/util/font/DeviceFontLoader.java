package s40.com.nokia.phone.sdk.concept.util.font;

/**
 * Reads a device font out of a font file.
 */
public interface DeviceFontLoader {

	/** Builds the font held in the given file contents. */
	public DeviceFont loadFont(byte[] data);

	/** Builds the font held in the given resource. */
	public DeviceFont loadFont(String fontPath);
}
