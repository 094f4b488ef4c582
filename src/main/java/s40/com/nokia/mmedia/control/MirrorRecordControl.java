/*
 * Implements a record control whose actual recording happens on a remote side, reached through
 * pooled mirror connections and identified by the inherited handle. A caller first picks one
 * destination, either an output stream or a location string, but not both. It then starts and
 * stops recording and finally calls commit. Every remote operation follows the same request
 * pattern, and each one swallows its own failures, returning null, false or zero instead. commit
 * pulls the recorded bytes back into the stream when one was given, and it clears both
 * destinations so that a new one can be chosen.
 */
package s40.com.nokia.mmedia.control;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import s40.com.nokia.phone.sdk.concept.gateway.MEMirrorConnectionPool;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorConnection;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorInputStream;
import s40.com.nokia.phone.sdk.concept.gateway.mirror.MirrorOutputStream;
import s40.javax.microedition.media.MediaException;
import s40.javax.microedition.media.control.RecordControl;

public class MirrorRecordControl extends BaseVideoControl implements RecordControl {

	/**
	 * The stream destination, set only when recordLocation is null, since each setter rejects the
	 * other's value. commit clears it.
	 */
	private OutputStream recordStream = null;
	private int separatorIndex;
	/**
	 * Shared by every instance, and only used to produce the integer that setRecordStream sends to
	 * the remote side.
	 */
	private static Random random = new Random();
	/**
	 * The location destination, stored exactly as the caller passed it. It is set only after the
	 * location passes validation and has been sent to the remote side.
	 */
	String recordLocation = null;
	public MirrorRecordControl(int handle) {
		super(handle);
	}

	/**
	 * Refuses a new stream while recording or after a location is set, and refuses null. Because
	 * isRecording returns false on a remote failure, a failed query does not block this call.
	 */
	public void setRecordStream(OutputStream stream) {
		if(isRecording()) {
			throw new IllegalStateException(decryptString(""));
		}
		else if(recordLocation != null) {
			throw new IllegalStateException(decryptString(""));
		}
		else if(stream == null){
			throw new IllegalArgumentException(decryptString(""));
		}
		else{
			// Sends a fresh random integer to the remote side before the stream is recorded
			// locally.
			sendInt(random.nextInt());
			recordStream = stream;
		}
	}

	public void setRecordLocation(final String location) throws IOException, MediaException {
		if(isRecording()) {
			throw new IllegalStateException(decryptString(""));
		}
		else if(recordStream != null) {
			throw new IllegalStateException(decryptString(""));
		}
		else if(location == null){
			throw new IllegalArgumentException(decryptString(""));
		}

		// separatorIndex is kept as a field but only used below. Everything after the separator
		// becomes the path sent to the remote side.
		separatorIndex = location.indexOf("");

		if(separatorIndex < 0) {
			throw new MediaException(decryptString("") + location);
		}
		if(!location.startsWith(decryptString(""))) {
			throw new MediaException(decryptString(""));
		}

		// An empty path and a path that decodeLocation cannot process both end in MediaException,
		// and nothing is sent.
		String path = location.substring(separatorIndex+1);
		if(path.length() > 0) {
			path = decodeLocation(path);
			if(path == null){
				throw new MediaException(decryptString("") + location);
			}
		}
		else {
			throw new MediaException(decryptString("") + location);
		}
		
		// sendLocation does not throw on a remote error, so recordLocation is set whenever
		// validation passes.
		sendLocation(path);
		recordLocation = location;
	}

	/**
	 * Works in two passes. First, each marker followed by at least two characters is replaced by
	 * the byte those two hex digits encode, converted with the default charset. Second, leading
	 * slashes are stripped while each is followed by another slash or has a colon two places
	 * later. Any exception yields null.
	 */
	private String decodeLocation(String path) {
		try{
			int specialBytePosition = 0;
			while((specialBytePosition = path.indexOf("", specialBytePosition)) >= 0) {
				if(path.length() > (specialBytePosition + 2)) {
					byte[] decodedByte = new byte[1];
					try {
						// If the two characters are not hex, NumberFormatException leaves the
						// marker in place and the scan moves on.
						decodedByte[0] = (byte) Integer.valueOf(path.substring((specialBytePosition+1), (specialBytePosition+3)), 16).intValue();
						path = path.substring(0, specialBytePosition) + new String(decodedByte) + path.substring(specialBytePosition+3);
					} catch (NumberFormatException nfe) {
					}
				}
				// Skips past the character just inserted or past the untouched marker, so a
				// decoded character is never rescanned.
				specialBytePosition++;
			}

			int i = 0;
			specialBytePosition = path.length();
			// Worked example: for "///C:/x", i advances to 1 and then 2 because of the following
			// slashes. At i=2 a colon sits two places later, so i becomes 3, and 'C' stops the
			// loop, giving "C:/x".
			while(specialBytePosition - i > 2) {
				if(path.charAt(i) == '/' && (path.charAt(i+1) == '/' || path.charAt(i+2) == ':')) {
					i++;
				}
				else {
					break;
				}
			}
			if(i > 0) {
				return path.substring(i);
			}
			else {
				return path;
			}
		}
		catch(Exception ee){
			return null;
		}
	}
	
	/**
	 * Returns the remote content type, or null when the request fails, because the exception is
	 * only printed.
	 */
	public String getContentType() {
		MirrorConnection con = null;
		String s = null;
		try
		{
			con = MEMirrorConnectionPool.getInstance().getConnection(1);
			con.reserve();
			MirrorInputStream is = con.getMirrorInput();
			MirrorOutputStream os = con.getMirrorOutput();
			os.writeRequestHeader(decryptString(""), decryptString(""), false);
			os.writeInt(handle);
			os.flush();
			is.readResponseHeader();
			if(is.isError())
				throw new RuntimeException(is.getErrorClassName() + "" + is.getErrorMsg());
			else
				return is.readUTF();
		}
		catch(Exception e)
		{
			System.out.println((decryptString("")));
			System.out.flush();
			e.printStackTrace();
		}
		finally
		{
			con.release();
		}
		return s;
	}

	/**
	 * Needs a destination first. It starts the remote side only when it reports it is not already
	 * recording, so repeated calls send a single start.
	 */
	public void startRecord() {
		if(recordLocation == null && recordStream == null) {
			throw new IllegalStateException(decryptString(""));
		}
		if(!isRecording()) {
			startRemote();
		}
	}

	public final void stopRecord() {
		if(isRecording()) {
			stopRemote();
		}
	}

	/**
	 * Does nothing when no destination was ever set. Otherwise it stops recording and copies the
	 * remote bytes into the stream, if there is one. An IOException from the write is printed and
	 * rethrown, but the finally block still clears both destinations.
	 */
	public void commit() throws IOException{
		if(recordStream == null && recordLocation == null){
			return;
		}
		
		try {
			stopRecord();
			if(recordStream != null) {
				try {
					// A null result means the remote read failed, and in that case nothing is
					// written.
					byte[] byteArray = readRecordedBytes();
					if(byteArray != null){
						recordStream.write(byteArray);
					}
				}
				catch(IOException e){
					e.printStackTrace();
					throw e;
				}
			}
		}
		finally {
			recordLocation = null;
			recordStream = null;
		}
	}
	
	public int setRecordSizeLimit(int size) throws MediaException {
		throw new MediaException();
	}

	/**
	 * The request carries only the handle, and any remote error is printed rather than thrown to
	 * the caller.
	 */
	public void reset() throws IOException{
		MirrorConnection con = null;
		try
		{
			con = MEMirrorConnectionPool.getInstance().getConnection(1);
			con.reserve();
			MirrorInputStream is = con.getMirrorInput();
			MirrorOutputStream os = con.getMirrorOutput();
			os.writeRequestHeader(decryptString(""), decryptString(""), false);
			os.writeInt(handle);
			os.flush();
			is.readResponseHeader();
			if(is.isError())
				throw new RuntimeException(is.getErrorClassName() + "" + is.getErrorMsg());        
		}
		catch(Exception e)
		{
			System.out.println((decryptString("")));
			System.out.flush();
			e.printStackTrace();
		}
		finally
		{
			con.release();
		}
	}

	/**
	 * Each remote helper reserves a connection from the pool and writes a request header and the
	 * handle, plus any argument. It flushes, reads the response header and turns an error response
	 * into a RuntimeException. That exception is caught here, so the caller never sees it, and the
	 * connection is released in finally.
	 */
	private void startRemote() {
		MirrorConnection con = null;
		try
		{
			con = MEMirrorConnectionPool.getInstance().getConnection(1);
			con.reserve();
			MirrorInputStream is = con.getMirrorInput();
			MirrorOutputStream os = con.getMirrorOutput();
			os.writeRequestHeader(decryptString(""), decryptString(""), false);
			os.writeInt(handle);
			os.flush();
			is.readResponseHeader();
			if(is.isError())
				throw new RuntimeException(is.getErrorClassName() + "" + is.getErrorMsg());
		}
		catch(Exception e)
		{
			System.out.println((decryptString("")));
			System.out.flush();
			e.printStackTrace();
		}
		finally
		{
			con.release();
		}
	}

	private void stopRemote() {
		MirrorConnection con = null;
		try
		{
			con = MEMirrorConnectionPool.getInstance().getConnection(1);
			con.reserve();
			MirrorInputStream is = con.getMirrorInput();
			MirrorOutputStream os = con.getMirrorOutput();
			os.writeRequestHeader(decryptString(""), decryptString(""), false);
			os.writeInt(handle);
			os.flush();
			is.readResponseHeader();
			if(is.isError())
				throw new RuntimeException(is.getErrorClassName() + "" + is.getErrorMsg());
		}
		catch(Exception e)
		{
			System.out.println((decryptString("")));
			System.out.flush();
			e.printStackTrace();
		}
		finally
		{
			con.release();
		}
	}

	/**
	 * Returns the recorded bytes, or null if the request fails.
	 */
	private byte[] readRecordedBytes() {
		MirrorConnection con = null;
		byte[] s = null;
		try
		{
			con = MEMirrorConnectionPool.getInstance().getConnection(1);
			con.reserve();
			MirrorInputStream is = con.getMirrorInput();
			MirrorOutputStream os = con.getMirrorOutput();
			os.writeRequestHeader(decryptString(""), decryptString(""), false);
			os.writeInt(handle);
            		os.flush();
			is.readResponseHeader();
			if(is.isError())
				throw new RuntimeException(is.getErrorClassName() + "" + is.getErrorMsg());
			else
                		return is.readByteArray();
		}
		catch(Exception e)
		{
			System.out.println((decryptString("")));
			System.out.flush();
			e.printStackTrace();
		}
		finally
		{
			con.release();
		}
		return s;
	}

	private int queryInt(int i) throws MediaException{
		MirrorConnection con = null;
		int j = 0;
		try
		{
			con = MEMirrorConnectionPool.getInstance().getConnection(1);
			con.reserve();
			MirrorInputStream is = con.getMirrorInput();
			MirrorOutputStream os = con.getMirrorOutput();
			os.writeRequestHeader(decryptString(""), decryptString(""), false);
			os.writeInt(handle);
			os.writeInt(i);
			os.flush();
			is.readResponseHeader();
			if(is.isError()) {
				throw new RuntimeException(is.getErrorClassName() + "" + is.getErrorMsg());
			}else {
				j = is.readInt();
			}
		}
		catch(Exception e)
		{
			System.out.println((decryptString("")));
			System.out.flush();
			e.printStackTrace();
		}
		finally
		{
			con.release();
		}
		return j;
	}

	private void sendInt(int i) {
		MirrorConnection con = null;
		try
		{
			con = MEMirrorConnectionPool.getInstance().getConnection(1);
			con.reserve();
			MirrorInputStream is = con.getMirrorInput();
			MirrorOutputStream os = con.getMirrorOutput();
			os.writeRequestHeader(decryptString(""), decryptString(""), false);
			os.writeInt(handle);
			os.writeInt(i);
			os.flush();
			is.readResponseHeader();
			if(is.isError())
				throw new RuntimeException(is.getErrorClassName() + "" + is.getErrorMsg());
		}
		catch(Exception e)
		{
			System.out.println((decryptString("")));
			System.out.flush();
			e.printStackTrace();
		}
		finally
		{
			con.release();
		}
	}	

	/**
	 * The path goes out as a UTF string after the handle.
	 */
	private void sendLocation(String s) {
		MirrorConnection con = null;
		try
		{
			con = MEMirrorConnectionPool.getInstance().getConnection(1);
			con.reserve();
			MirrorInputStream is = con.getMirrorInput();
			MirrorOutputStream os = con.getMirrorOutput();
			os.writeRequestHeader(decryptString(""), decryptString(""), false);
			os.writeInt(handle);
			os.writeUTF(s);
			os.flush();
			is.readResponseHeader();
			if(is.isError())
				throw new RuntimeException(is.getErrorClassName() + "" + is.getErrorMsg());
		}
		catch(Exception e)
		{
			System.out.println((decryptString("")));
			System.out.flush();
			e.printStackTrace();
		}
		finally
		{
			con.release();
		}
	}

	/**
	 * Falls back to false on any failure, so callers treat an unreachable remote side as not
	 * recording.
	 */
	private boolean isRecording() {
		MirrorConnection con = null;
		boolean b = false;
		try
		{
			con = MEMirrorConnectionPool.getInstance().getConnection(1);
			con.reserve();
			MirrorInputStream is = con.getMirrorInput();
			MirrorOutputStream os = con.getMirrorOutput();
			os.writeRequestHeader(decryptString(""), decryptString(""), false);
			os.writeInt(handle);
			os.flush();
			is.readResponseHeader();
			if(is.isError()){
				throw new RuntimeException(is.getErrorClassName() + "" + is.getErrorMsg());
			}else {
				b = is.readBoolean();
			}
		}
		catch(Exception e)
		{
			System.out.println((decryptString("")));
			System.out.flush();
			e.printStackTrace();
		}
		finally
		{
			con.release();
		}
		return b;
	}

	/**
	 * Returns a string of the same length as enc. Applying it twice gives back the input, since
	 * XOR with the same key undoes itself.
	 */
	private static String decryptString(String enc)
	{
		char[] cenc = enc.toCharArray();
		int len = cenc.length;
		int pos = 0;
		// XOR each character with a repeating five-value key
		while(pos < len)
		{
			int key;
			switch(pos % 5)
			{
				case 0:
					key = 37;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 72;
					break;
			}
			cenc[pos] = (char)(cenc[pos] ^ key);
			pos++;
		}
		return new String(cenc);
	}
}
