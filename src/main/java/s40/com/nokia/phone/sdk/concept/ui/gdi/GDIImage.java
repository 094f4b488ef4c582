/*
 * Wraps an image that lives on the far side of a mirror connection. Each constructor sends its
 * arguments over a pooled connection, reads a response header and, on success, stores the returned
 * integer handle, and in several cases the width and height, which later calls use to address the
 * remote image. Every exchange follows one order: reserve the connection, write a command prefix
 * and then the payload, flush, read the header, check for an error, and release the connection in
 * a finally block. Drawing, pixel reads and graphics creation all go through that handle. Some
 * constructors also keep a local byte copy in data, either sized from their inputs or filled from
 * them.
 */
package s40.com.nokia.phone.sdk.concept.ui.gdi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;

public class GDIImage {
	
	/**
	 * Fill color sent by the (width, height) constructor; 0xFFFFFFFF has every bit set, so as an
	 * int it is -1.
	 */
	public static int defaultColor = 0xFFFFFFFF;
	public static Object GDI_IMAGE_LOCK = new Object();

	protected int width, height;
	
	/**
	 * Identifier returned by the remote side. Creation paths set it to -1 when the response
	 * reports an error; if an exception is swallowed before it is read, it keeps its default of 0.
	 */
	private int handle;
	/**
	 * Local bytes whose meaning depends on the constructor: one 0xFF byte per pixel, the caller's
	 * array, raw encoded image bytes, a zeroed buffer of 4 bytes per pixel, or a copy of another
	 * image's data.
	 */
	protected byte[] data;
	
	protected boolean mutable;
	
	private static final String emptyText = "";
	/**
	 * One shared pool for all images; every call below takes connection 1 from it and reserves it
	 * before use.
	 */
	private static MEMirrorConnectionPool connectionPool = MEMirrorConnectionPool.getInstance();
	/**
	 * Command prefixes are built once at class load from two xorString results each. The third
	 * argument is false for all of them except cmdDraw, and drawRegion is also the only caller
	 * that reads no response.
	 */
	private static final byte[] cmdCreateSized = MirrorOutputStream.mirrorTargetToBytes(xorString(emptyText), xorString(emptyText), false);
	private static final byte[] cmdCreateWithColor = MirrorOutputStream.mirrorTargetToBytes(xorString(emptyText), xorString(emptyText), false);
	private static final byte[] cmdCreateFromBytes = MirrorOutputStream.mirrorTargetToBytes(xorString(emptyText), xorString(emptyText), false);
	private static final byte[] cmdCreateFromRgb = MirrorOutputStream.mirrorTargetToBytes(xorString(emptyText), xorString(emptyText), false);
	private static final byte[] cmdCreateFromRegion = MirrorOutputStream.mirrorTargetToBytes(xorString(emptyText), xorString(emptyText), false);
	private static final byte[] cmdDraw = MirrorOutputStream.mirrorTargetToBytes(xorString(emptyText), xorString(emptyText), true);
	private static final byte[] cmdGetRgb = MirrorOutputStream.mirrorTargetToBytes(xorString(emptyText), xorString(emptyText), false);
	
	public static int imageCount = 0;
	
	static {
		// Static initializers run in textual order, so this call runs after all the fields above
		// have been set.
		initStatics();
	}
	
	/**
	 * Wraps a handle that already exists; no remote call is made.
	 */
	public GDIImage(int a_handle, int a_width, int a_height) {
		width = a_width;
		height = a_height;
		handle = a_handle;
		mutable = true;
		
		initInstance();
	}
	
	/**
	 * Wraps an existing handle when no size is known, so width and height default to 1.
	 */
	public GDIImage(int a_handle){
		width = 1;
		height = 1;
		handle = a_handle;
		mutable = true;
		
		initInstance();
	}
	
	public GDIImage(int a_width, int a_height) {
		width = a_width;
		height = a_height;
		// One byte per pixel, so a 3x2 image gives 6 bytes, each set to 0xFF.
		data = new byte[a_width * a_height];
		for(int i = 0; i < data.length; i++){
			data[i] = (byte) 0xFF;
		}
		MirrorConnection connection = connectionPool.getConnection(1);
		
		try {
			connection.reserve();

			MirrorOutputStream mos = connection.getMirrorOutput();

			MirrorInputStream mis = connection.getMirrorInput();
			
			mos.write(cmdCreateSized);
			
			mos.writeInt(a_width);
			mos.writeInt(a_height);
			mos.writeInt(defaultColor);
			mos.flush();

			mis.readResponseHeader();

			// Returning inside try still runs the finally block, so the connection is released.
			// The early return skips setting mutable, which stays false.
			if (mis.isError()) {
				handle = -1;
				return;
			} else{
				int[] result = mis.readIntArray();
				handle = result[0];
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			connection.release();
		}
		
		mutable = true;
		
		initInstance();
	}
	
	public GDIImage(int a_width, int a_height, int a_colorDepth, byte[] a_bytes) {
		width = a_width;
		height = a_height;
		// Keeps a reference to the caller's array; only width, height and colorDepth are sent, not
		// the bytes.
		data = a_bytes;
		MirrorConnection connection = connectionPool.getConnection(1);
		
		try {
			connection.reserve();

			MirrorOutputStream mos = connection.getMirrorOutput();

			MirrorInputStream mis = connection.getMirrorInput();
			
			mos.write(cmdCreateWithColor);
			
			mos.writeInt(a_width);
			mos.writeInt(a_height);
			mos.writeInt(a_colorDepth);
			mos.flush();

			mis.readResponseHeader();

			if (mis.isError()) {
				handle = -1;
				return;
			} else{
				int[] result = mis.readIntArray();
				handle = result[0];
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			connection.release();
		}
		
		mutable = true;
		
		initInstance();
	}
	
	public GDIImage(int args[], int a_width, int a_height, boolean a_alpha){
		// Four bytes per pixel, so a 10x5 image gives a 200-byte buffer left zeroed; the pixels
		// themselves travel as the int array.
		data = new byte[a_width * a_height * 4];
		width = a_width;
		height = a_height;
		
		MirrorConnection connection = connectionPool.getConnection(1);
		
		try {
			connection.reserve();

			MirrorOutputStream mos = connection.getMirrorOutput();

			MirrorInputStream mis = connection.getMirrorInput();

			mos.write(cmdCreateFromRgb);
			mos.writeIntArray(args);
			mos.writeInt(a_width);
			mos.writeInt(a_height);
			mos.writeBoolean(a_alpha);

			mos.flush();

			mis.readResponseHeader();

			if (mis.isError()) {
				handle = -1;
				width = 0;
				height = 0;

				throw new IllegalArgumentException(xorString(emptyText));
			} else{
				int[] result = mis.readIntArray();
				handle = result[0];
			}

		} catch (IllegalArgumentException ex) {
			throw ex;
		} catch (ArrayIndexOutOfBoundsException ex){
			throw new IllegalArgumentException(ex.getMessage());
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			connection.release();
		}
		
		initInstance();
	}
	
	public GDIImage(GDIImage a_image, int a_x, int a_y, int a_width, int a_height, int a_transform) {
		// Sized from the requested region, while the width and height fields come from the
		// response.
		data = new byte[a_width * a_height * 4];
		
		MirrorConnection connection = connectionPool.getConnection(1);
		
		try {
			connection.reserve();

			MirrorOutputStream mos = connection.getMirrorOutput();

			MirrorInputStream mis = connection.getMirrorInput();

			mos.write(cmdCreateFromRegion);

			mos.writeInt(a_image.getHandle());
			mos.writeInt(a_x);
			mos.writeInt(a_y);
			mos.writeInt(a_width);
			mos.writeInt(a_height);
			mos.writeInt(a_transform);

			mos.flush();

			mis.readResponseHeader();

			if (mis.isError()) {
				handle = -1;
				width = 0;
				height = 0;

				throw new IllegalArgumentException(xorString(emptyText));
			} else{
				int[] result = mis.readIntArray();
				handle = result[0];
				// The final size is whatever the remote side reports for the region after the
				// transform is applied.
				width = result[1];
				height = result[2];
			}

		} catch (IllegalArgumentException ex) {
			throw ex;
		} catch (ArrayIndexOutOfBoundsException ex){
			throw new IllegalArgumentException(ex.getMessage());
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			connection.release();
		}
		
		initInstance();
	}
	
	public GDIImage(String a_path, boolean a_mutable, int a_format) {
		MirrorConnection connection = connectionPool.getConnection(1);
		
		try {
			connection.reserve();

			MirrorOutputStream mos = connection.getMirrorOutput();

			MirrorInputStream mis = connection.getMirrorInput();

			// The prefix is built on each call here rather than taken from a cached field. mutable
			// is only set when the exchange completes without throwing.
			mos.write(MirrorOutputStream.mirrorTargetToBytes(xorString(emptyText), xorString(emptyText), false));
			mos.writeUTF(a_path);
			mos.writeInt(a_format);

			mos.flush();

			mis.readResponseHeader();

			if (mis.isError()) {
				handle = -1;
				width = 0;
				height = 0;

				throw new IllegalArgumentException(xorString(emptyText));
			} else{
				int[] result = mis.readIntArray();
				handle = result[0];
				width = result[1];
				height = result[2];
			}
		} catch (IllegalArgumentException ex) {
			throw ex;
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			connection.release();
		}
		
		mutable = a_mutable;
		
		initInstance();
	}
	
	public GDIImage(String a_path,boolean a_mutable){
		MirrorConnection connection = connectionPool.getConnection(1);
		
		try {
			connection.reserve();

			MirrorOutputStream mos = connection.getMirrorOutput();

			MirrorInputStream mis = connection.getMirrorInput();

			// Only the generic catch exists here, so the IllegalArgumentException thrown on error
			// is printed and swallowed. The object is then still built, with handle -1 and a size
			// of 0x0.
			mos.write(MirrorOutputStream.mirrorTargetToBytes(xorString(emptyText), xorString(emptyText), false));
			mos.writeUTF(a_path);

			mos.flush();

			mis.readResponseHeader();

			if (mis.isError()) {
				handle = -1;
				width = 0;
				height = 0;

				throw new IllegalArgumentException(xorString(emptyText));
			} else{
				int[] result = mis.readIntArray();
				handle = result[0];
				width = result[1];
				height = result[2];
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			connection.release();
		}

		mutable = a_mutable;

		initInstance();
	}
	
	public GDIImage(String a_path) throws IOException {
		// A blank or whitespace-only path is rejected before any I/O is done.
		if(a_path.trim().length() == 0)
			throw new IOException();
		
		InputStream imagein = null;
		if (a_path.startsWith("")) {
			imagein = getClass().getResourceAsStream(a_path);	
		} else {
			a_path = a_path.replace('\\', File.separatorChar);
			imagein = new FileInputStream(new File(a_path));
		}
			
    	// getResourceAsStream returns null when no resource matches, and this check turns that
    	// into an IOException.
    	if (imagein == null)
    		throw new IOException();
    	
		// read the whole stream, growing the buffer whenever it fills up
		byte[] bytes = new byte[imagein.available() + 1];
		int offset = 0;
		int read;
		while ((read = imagein.read(bytes, offset, bytes.length - offset)) != -1) {
			offset += read;
			// The buffer starts at available()+1 bytes, so a stream that reports its full size
			// never fills it. For example, with available() at 100 the buffer holds 101 bytes;
			// after 100 bytes are read, offset 100 differs from 101, and the next read returns -1.
			// A full buffer grows by 4096 bytes.
			if (offset != bytes.length)
				continue;
			byte[] tmp = new byte[bytes.length + 4096];
			System.arraycopy(bytes, 0, tmp, 0, offset);
			bytes = tmp;
		}

		// Takes the whole buffer, including any trailing bytes beyond offset that were never
		// filled.
		data = bytes;
		if(data == null || data.length == 0)
			throw new IOException();
		
		MirrorConnection connection = connectionPool.getConnection(1);
		
		try {
			connection.reserve();

			MirrorOutputStream mos = connection.getMirrorOutput();

			MirrorInputStream mis = connection.getMirrorInput();

			mos.write(cmdCreateFromBytes);
			mos.writeByteArray(data);

			mos.flush();

			mis.readResponseHeader();

			// The input stream is closed on this error path, in both catches and after success.
			if (mis.isError()) {
				handle = -1;
				width = 0;
				height = 0;
				connection.release();
				imagein.close();

				throw new IllegalArgumentException(xorString(emptyText));
			} else{
				int[] result = mis.readIntArray();
				handle = result[0];
				width = result[1];
				height = result[2];
			}
		} catch (IllegalArgumentException ex){
			imagein.close();
			throw ex;
		} catch (Exception e) {
			imagein.close();
			// Any other failure during the exchange is reported as an IllegalArgumentException.
			throw new IllegalArgumentException(xorString(emptyText));
		} finally {
			connection.release();
		}
		imagein.close();
		
		initInstance();
	}
	
	public GDIImage(InputStream a_stream) throws IOException {
		if (a_stream == null)
			throw new NullPointerException();
		
		// Copies the stream in 256-byte chunks. A read exception ends the loop silently, so data
		// holds whatever arrived before it.
		ByteArrayOutputStream in = new ByteArrayOutputStream(256);
		byte[] buffer = new byte[256];
		
		try {
			int read = a_stream.read(buffer, 0, buffer.length);
			while (read >= 0) {
				in.write(buffer, 0, read);
				read = a_stream.read(buffer, 0, buffer.length);
			}
		} catch (Exception ex) {
		}
		
		data = in.toByteArray();
		if(data == null || data.length == 0)
			throw new IOException();
		
		MirrorConnection connection = connectionPool.getConnection(1);
		
		try {
			connection.reserve();

			MirrorOutputStream mos = connection.getMirrorOutput();

			MirrorInputStream mis = connection.getMirrorInput();

			mos.write(cmdCreateFromBytes);
			mos.writeByteArray(data);

			mos.flush();

			mis.readResponseHeader();

			if (mis.isError()) {
				handle = -1;
				width = 0;
				height = 0;
				connection.release();
				// The caller's stream is closed only on error paths; after a successful load it is
				// left open.
				a_stream.close();

				throw new IllegalArgumentException(xorString(emptyText));
			} else{
				int[] result = mis.readIntArray();
				handle = result[0];
				width = result[1];
				height = result[2];
			}
		} catch (IllegalArgumentException ex){
			a_stream.close();
			throw ex;
		} catch (Exception e) {
			a_stream.close();
			e.printStackTrace();

		} finally {
			connection.release();
		}

		initInstance();
	}
	
	public GDIImage(byte[] a_byteArray, int a_offset, int a_length){
		data = new byte[a_length];
		// Copies a_length bytes starting at a_offset; for example, offset 2 and length 5 take
		// bytes 2 to 6. This copy runs outside the try, so bounds errors here propagate unchanged.
		System.arraycopy(a_byteArray, a_offset, data, 0, a_length);
		
		MirrorConnection connection = connectionPool.getConnection(1);
		
		try {
			connection.reserve();

			MirrorOutputStream mos = connection.getMirrorOutput();

			MirrorInputStream mis = connection.getMirrorInput();

			mos.write(cmdCreateFromBytes);
			mos.writeByteArray(data);

			mos.flush();

			mis.readResponseHeader();

			if (mis.isError()) {
				handle = -1;
				width = 0;
				height = 0;

				throw new IllegalArgumentException(xorString(emptyText));
			} else{
				int[] result = mis.readIntArray();
				handle = result[0];
				width = result[1];
				height = result[2];
			}
		} catch (IllegalArgumentException ex){
			throw ex;
		} catch (ArrayIndexOutOfBoundsException ex){
			throw new IllegalArgumentException(ex.getMessage());
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			connection.release();
		}
		
		initInstance();
	}
	
	public GDIImage(GDIImage a_image) {
		width = a_image.width;
		height = a_image.height;
		// A source without local data yields an empty array rather than null.
		if(a_image.data != null) {
			data = new byte[a_image.data.length];
			System.arraycopy(a_image.data, 0, data, 0, a_image.data.length);
		} else {
			data = new byte[0];
		}
		
		MirrorConnection connection = connectionPool.getConnection(1);
		
		try {
			connection.reserve();

			MirrorOutputStream mos = connection.getMirrorOutput();

			MirrorInputStream mis = connection.getMirrorInput();

			mos.write(MirrorOutputStream.mirrorTargetToBytes(xorString(emptyText), xorString(emptyText), false));
			// Sends the source handle so the remote side makes a duplicate; width and height are
			// already copied from the source. mutable stays false.
			mos.writeInt(a_image.handle);

			mos.flush();

			mis.readResponseHeader();

			if (mis.isError()) {
				handle = -1;
				width = 0;
				height = 0;
			}
			int[] result = mis.readIntArray();
			handle = result[0];
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			connection.release();
		}
		
		initInstance();
	}
	
	
	public void draw(int a_anchor){
		// Draws the full image with the region starting at 0,0.
		drawRegion(a_anchor, 0, 0, width, height);
	}

	public void drawRegion(int a_anchor, int a_x, int a_y, int a_width, int a_height) {
		MirrorConnection connection = connectionPool.getConnection(1);
		
		try {
			connection.reserve();

			MirrorOutputStream mos = connection.getMirrorOutput();
			// No response is read, so remote failures go unseen here; only local exceptions are
			// printed.
			mos.write(cmdDraw);
			mos.writeInt(handle);
			mos.writeInt(a_anchor);
			mos.writeInt(a_x);
			mos.writeInt(a_y);
			mos.writeInt(a_width);
			mos.writeInt(a_height);
			mos.flush();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			connection.release();
		}
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		MirrorConnection connection = connectionPool.getConnection(1);

		try {
			connection.reserve();

			MirrorOutputStream mos = connection.getMirrorOutput();
			MirrorInputStream mis = connection.getMirrorInput();
			mos.write(cmdGetRgb);

			mos.writeInt(handle);
			// offset is not sent; it is used only locally to place pixels in rgbData.
			mos.writeInt(scanlength);
			mos.writeInt(x);
			mos.writeInt(y);
			mos.writeInt(width);
			mos.writeInt(height);
			mos.flush();

			mis.readResponseHeader();

			// The response holds width*height values in row-major order. The local data and the
			// width and height parameters shadow the fields.
			int[] data = mis.readIntArray();
			
			int counter = 0;
			// Each row starts scanlength entries after the previous one. With offset 0, scanlength
			// 4, width 2 and height 2, the values land at indices 0, 1, 4 and 5.
			for (int i = y, n = y + height, off = offset; i < n; i++, off+=scanlength) {
				for(int j = x, t = x + width, off1 = off; j < t; j++) {
					rgbData[off1++] = data[counter++];
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			connection.release();
		}
	}
	
	public int getHandle(){
		return handle;
	}
	
	public boolean isMutable() { return mutable; }
	public int getWidth(){ return width; }
	public int getHeight(){ return height; }
	
	public GDIGraphics getGraphics(){
		// Only mutable images can be drawn on; any other image throws IllegalStateException.
		if(!isMutable())
			throw new IllegalStateException();
		// Width and height are narrowed to short, so values above 32767 wrap.
		return new GDIGraphics((short)width, (short)height, handle);
	}
	
	private static void initStatics(){
	}
	private void initInstance(){
		
	}
	
	/**
	 * XOR Decrypts a String <code>s</code>
	 * 
	 * @param s
	 *            The String to be XOR Decrypted
	 * @return The XOR Decrypted String
	 */
	private static String xorString(String s) {
		// Each char is XORed with key entry i % 5. The output has the same length as the input,
		// and applying the method twice returns the input, since XOR is its own inverse.
		char[] buffer = s.toCharArray();
		char[] letters = { (char) 114, (char) 21, (char) 111, (char) 23, (char) 61 };
		int length = buffer.length;
		for (int i = 0; i < length; i++) {
			buffer[i] ^= letters[i % letters.length];
		}
		return new String(buffer);
	}
}
