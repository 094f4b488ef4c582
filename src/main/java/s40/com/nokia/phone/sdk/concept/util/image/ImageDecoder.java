/*
 * Defines the codec contract. decode(byte[]) sets the source before calling the subclass's
 * decode(), so on that path setSourceData has always run first. Callers that use the decoder
 * directly must keep that order themselves.
 */
package s40.com.nokia.phone.sdk.concept.util.image;

/**
 * Base of the image codecs: a codec recognises its format, reads the
 * source data and decodes it to ARGB pixels, row by row from the top.
 */
public abstract class ImageDecoder {

    public abstract boolean supportsMIME(String mime);

    public abstract boolean supportsFormat(byte[] data);

    protected abstract void setSourceData(byte[] data);

    protected abstract int[] decode() throws Exception;

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Decodes the given image data.
     *
     * @return the ARGB pixels, getWidth() * getHeight() of them
     */
    public int[] decode(byte[] data) throws Exception {
        setSourceData(data);
        return decode();
    }
}
