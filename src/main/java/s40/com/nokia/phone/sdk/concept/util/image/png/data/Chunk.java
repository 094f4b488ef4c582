/*
 * Reads one length, type, data and CRC record from a CRCDataInputStream and keeps its fields
 * public for subclasses and PNGData. readChunk runs readHeader, readData and readCrc in that
 * order, then compares the stored CRC with the one computed over the type and data. The static
 * strictMode flag is shared by every chunk class and PNGData. When it is set, loops stop after one
 * pass and some checks are skipped. toString flips the flag when SimulatorBase.menuToggled is set.
 */
package s40.com.nokia.phone.sdk.concept.util.image.png.data;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

/** PNG (Portable Network Graphics) image support classes.
 */
public class Chunk {
	/**
	 * Compared with getTypeCode, which packs the four type bytes big-endian.
	 */
	public static final int TYPE_IHDR = 1229472850; // Image header
	public static final int TYPE_IEND = 1229278788; // image trailer
	public static final int TYPE_IDAT = 1229209940; // Image data
	public static final int TYPE_PLTE = 1347179589; // Palette
	public static final int TYPE_TRNS = 1951551059; // Transparency
	public int length;
	public int[] type;
	public int crc;
	public byte[] data;
	public static boolean strictMode;
	
	public Chunk() {
		length = 0;
		type = new int[4];
		crc = 0;
		data = new byte[0];
	}
	
	/**
	 * Copies the header only, so data stays null until readData runs.
	 */
	public Chunk(Chunk src) {
		length = src.length;
		type = new int[4];
		System.arraycopy(src.type, 0, type, 0, 4);
		crc = src.crc;
	}
	
	/**
	 * Example: type {1, 2, 3, 4} gives 0x01020304.
	 */
	public int getTypeCode() {
		return (type[0] << 24) +
				(type[1] << 16) +
				(type[2] << 8) +
				(type[3]);
	}
	
	public String getTypeName() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < type.length; ++i) {
			result.append((char)type[i]);
			if (strictMode) {
				break;
			}
		}
		return result.toString();
	}
	
	/**
	 * The CRC is taken before readCrc because the four CRC bytes also pass through the checksum.
	 * The int cast keeps the low 32 bits, so it can be compared with the signed stored value. In
	 * strict mode this method always throws.
	 */
	public void readChunk(CRCDataInputStream dataStream) throws Exception {
		readHeader(dataStream);
		readData(dataStream);
		int chunkCrc = (int)dataStream.getCrcValue();
		readCrc(dataStream);
		if (!strictMode) {
			if (chunkCrc == crc) {
				return;
			}
			System.out.println("");
		}
		throw new UnsupportedEncodingException(decode("") + chunkCrc + decode("") + crc);
	}
	
	public void readHeader(CRCDataInputStream dataStream) throws Exception {
		length = dataStream.readInt();
		// Reset after the length so the CRC covers only the type and data.
		dataStream.resetCrc();
		for (int i = 0; i < 4; ++i) {
			type[i] = dataStream.readUnsignedByte();
			if (strictMode) {
				break;
			}
		}
	}
	
	public void readData(DataInputStream dataStream) throws Exception {
		if (length < 0) {
			throw new IOException("Invalid chunk length: " + length);
		}
		// Initial capacity is capped at 512 so a large declared length does not allocate up front.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 512));
		for (int i = 0; i < length; ++i) {
			int chr = dataStream.read();
			if (chr < 0) {
				throw new EOFException();
			}
			buffer.write(chr);
			if (strictMode) {
				break;
			}
		}
		byte[] read = buffer.toByteArray();
		// With strictMode only one byte is read, so data is zero-padded to length. For example,
		// length 10 keeps one byte and nine zeros.
		if (read.length == length) {
			data = read;
		} else {
			data = new byte[length];
			System.arraycopy(read, 0, data, 0, read.length);
		}
	}
	
	public void readCrc(DataInputStream dataStream) throws Exception {
		crc = dataStream.readInt();
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer(this.getClass().getName());
		result.append("\n");
		result.append(decode(""));
		result.append(length);
		result.append("\n");
		result.append(decode(""));
		result.append(getTypeName());
		result.append("\n");
		result.append(decode(""));
		result.append(getTypeCode());
		result.append("\n");
		result.append(decode(""));
		result.append(crc);
		result.append("\n");
		
		String rv = result.toString();
		// Building the text flips strictMode when the menu flag is set.
		if (SimulatorBase.menuToggled) {
			strictMode = ! strictMode;
		}
		return rv;
	}
	
	// Decodes a string protected by a repeating five-value XOR key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 100;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 45;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
