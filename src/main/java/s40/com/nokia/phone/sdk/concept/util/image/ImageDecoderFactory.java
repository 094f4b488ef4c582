/*
 * Registers codec classes by name in a static list. For given data, it instantiates each class in
 * registration order until one accepts the format. Every call returns a fresh decoder.
 */
package s40.com.nokia.phone.sdk.concept.util.image;

import java.util.Vector;

/**
 * Keeps the image codecs named in the configuration and finds the one
 * that reads given image data.
 */
public class ImageDecoderFactory {

    private static Vector codecs = new Vector();

    /**
     * Adds the codec class of the given name; a name that does not load is ignored.
     */
    public static void addCodec(String className) {
        try {
            Class codec = Class.forName(className);
            // A class already registered is not added twice, so it keeps its first position.
            if (!codecs.contains(codec)) {
                codecs.addElement(codec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return a new decoder of the first codec that supports the format of
     *         the data, or null if none does
     */
    public static ImageDecoder getDecoder(byte[] data) {
        for (int i = 0; i < codecs.size(); i++) {
            try {
                // A class that cannot be instantiated, or is not an ImageDecoder, is reported and
                // skipped, and the search continues.
                ImageDecoder decoder = (ImageDecoder) ((Class) codecs.elementAt(i)).newInstance();
                if (decoder.supportsFormat(data)) {
                    return decoder;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
