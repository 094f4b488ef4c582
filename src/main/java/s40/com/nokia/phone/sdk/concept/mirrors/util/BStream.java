/*
 * Reads unsigned bit fields from a byte array, most significant bit first. The cursor counts bits,
 * not bytes: readBits(n) reads at the cursor and advances it by n, while readBits(index, n) reads
 * at any offset and leaves the cursor alone.
 */
package s40.com.nokia.phone.sdk.concept.mirrors.util;

import s40.com.nokia.phone.sdk.concept.util.Protection;

public class BStream implements Protection
{
	private int    readIndex = 0;
	private byte[] targetBytes;
	
	public BStream(byte[] bytes) {
		this.targetBytes = bytes;
	}

	public int readBits(int nbrofbits) {
		int bits = readBits(this.readIndex, nbrofbits);
		this.readIndex += nbrofbits;
		
		return bits;
	}

	public void reset() {
		this.readIndex = 0;
	}

	public void setLocation(int index) {
		this.readIndex = index;
	}

	public int readBits(int index, int nbrofbits) {
		int fstByte = index / 8;
		int lstByte = (index + nbrofbits) / 8;
		int data = 0;
		int x = fstByte;
		// the first byte is always read; later ones only while inside the array
		do {
			int tmp = (this.targetBytes[x] < 0 ? this.targetBytes[x]
					+ 256 : this.targetBytes[x]) << ((3 - (x - fstByte)) * 8);
			data = data | tmp;
		} while (++x <= lstByte && x < this.targetBytes.length);
		// For bytes 0xAB,0xCD, index 4 and 8 bits: data is 0xABCD0000, shifting by 20 gives 0xABC
		// and masking gives 0xBC; index % 8 + nbrofbits must stay within the 32 bits of the four
		// combined bytes.
		data = data >>> (32 - ((index % 8) + nbrofbits));
		int mask = (int) Math.pow(2, nbrofbits) - 1;
		return data & mask;
	}
}
