/*
 * A DataInputStream whose bytes all pass through CrcInputStream into one CRC32, which callers
 * reset and read between fields.
 */
package s40.com.nokia.phone.sdk.concept.util.image.png.data;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.zip.CRC32;

public class CRCDataInputStream extends DataInputStream {
	private CRC32 crc;
	
	public CRCDataInputStream(InputStream in) {
		// The wrapper needs this object, so the in field can only be set after super.
		super(null);
		this.in = new CrcInputStream(this, in);
		crc = new CRC32();
	}
	
	public long getCrcValue() {
		return crc.getValue();
	}
	
	public void resetCrc() {
		crc.reset();
	}
	
	static CRC32 getCrc(CRCDataInputStream stream) {
		return stream.crc;
	}
}
