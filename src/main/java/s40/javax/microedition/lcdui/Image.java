/*
 * Holds a GDIImage and an optional name. Images are made through the GDIImage constructors: from a
 * resource name, a stream, another image, a host handle or an icon path. Whether an image is
 * mutable is asked of the GDIImage, and getGraphics hands out an ImageGraphics over this image.
 */
package s40.javax.microedition.lcdui;

import java.io.IOException;
import java.io.InputStream;

import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;

/**
 * MIDP image over a {@link GDIImage}, which holds the handle of the image on
 * the host. The name is the one the designer shows for the image.
 */
public class Image {

	private GDIImage impl;
	/**
	 * Set only through setName.
	 */
	private String name;

	Image(GDIImage impl) {
		this.impl = impl;
	}

	/**
	 * An image already made on the host under the given handle.
	 */
	Image(int handle) {
		this(new GDIImage(handle));
	}

	/**
	 * Immutable image from the resource of that name.
	 */
	public static Image createImage(String name) throws IOException {
		return new Image(new GDIImage(name));
	}

	/**
	 * Immutable image decoded from the data of the stream.
	 */
	public static Image createImage(InputStream stream) throws IOException {
		return new Image(new GDIImage(stream));
	}

	/**
	 * The image itself if it is immutable, otherwise an immutable copy.
	 */
	public static Image createImage(Image source) {
		// An immutable source is shared, not copied, so the caller gets back the same Image
		// object.
		if (!source.isMutable())
			return source;
		return new Image(new GDIImage(source.getImpl()));
	}

	/**
	 * Immutable image of one of the phone's own icons, loaded by the host from
	 * the given path.
	 */
	static Image createIcon(String path) {
		return new Image(new GDIImage(path, false));
	}

	/**
	 * A graphics drawing into this image; an immutable image throws
	 * IllegalStateException.
	 */
	public Graphics getGraphics() {
		// A new ImageGraphics is made on every call, so its colour, clip and font do not carry
		// over between calls.
		return new ImageGraphics(this);
	}

	public int getWidth() {
		return impl.getWidth();
	}

	public int getHeight() {
		return impl.getHeight();
	}

	public boolean isMutable() {
		return impl.isMutable();
	}

	GDIImage getImpl() {
		return impl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
