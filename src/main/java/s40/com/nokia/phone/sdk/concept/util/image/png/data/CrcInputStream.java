/*
 * Adds each byte read from the source to the owner's CRC32 before returning it. Bulk reads from
 * the base InputStream also go through read().
 */
package s40.com.nokia.phone.sdk.concept.util.image.png.data;

import java.io.IOException;
import java.io.InputStream;

class CrcInputStream extends InputStream {
	private final CRCDataInputStream owner;
	private InputStream source;
	
	CrcInputStream(CRCDataInputStream owner, InputStream in) {
		this.owner = owner;
		this.source = in;
	}

	public int read() throws IOException {
		int chr = source.read();
		CRCDataInputStream.getCrc(owner).update((byte) (chr & 0xFF));
		return chr;
	}
}
