package s40.com.nokia.phone.sdk.concept.util.comm.pipe;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.util.Log;

/**
 * A generic connection class for the simulator. Can be used to create connections between
 * any devices that reside in the simulator.
 *
 */
public class Connection {

	/** Flag toggled together with the piped streams; normally false. */
	public static boolean guard;

	/** Input stream. */
	private InputStream inputStream;

	/** Output stream. */
	private OutputStream outputStream;

	/** Name of the connection source end point. */
	private String sourceName;

	/** Identifier of the connection source end point. */
	private int sourceId;

	/** Label of the connection source end point. */
	private String sourceLabel;

	/** Index of the connection source end point. */
	private int sourceIndex;

	/** Name of the connection target end point. */
	private String targetName;

	/** Identifier of the connection target end point. */
	private int targetId;

	/** Label of the connection target end point. */
	private String targetLabel;

	/** Index of the connection target end point. */
	private int targetIndex;

	/** Size of the buffer. */
	private int bufferSize;

	/** Flag for testing the state of the connection. */
	private boolean opened = false;

	/**
	 * Constructor. Creates new connection based on its source and target names.
	 *
	 * @param srcName Name of the connection source end point
	 * @param trgName Name of the connection target end point
	 * @param bufSize Size of the buffer
	 */
	public Connection(String srcName, String trgName, int bufSize) {
		sourceName = srcName;
		sourceLabel = sourceName + decode2("");

		targetName = trgName;
		targetLabel = targetName + decode2("");

		bufferSize = bufSize;
	}

	/**
	 * Opens the connection.
	 */
	public void open() {
		if (opened) {
			return;
		}

		SimulatorBase.signalStart();

		inputStream = new SimInputStream(this);
		outputStream = new SimOutputStream(this);
		opened = true;

		Log.info(decode2("") + sourceLabel + decode2("") + sourceName + decode2("") + sourceId);
		Log.info(decode2("") + targetLabel + decode2("") + targetName + decode2("") + targetId);
	}

	/**
	 * Alternative open method using piped streams.
	 *
	 * @param input Input stream to use
	 * @param output Output stream to use
	 */
	public void open(PipedInputStream input, PipedOutputStream output) {
		if (opened) {
			return;
		}

		SimulatorBase.signalStart();

		inputStream = new SimInputStream(this, output);
		outputStream = new SimOutputStream(this, input);
		opened = true;

		Log.info(decode2("") + sourceLabel + decode2("") + sourceName + decode2("") + sourceId);
		Log.info(decode2("") + targetLabel + decode2("") + targetName + decode2("") + targetId);
	}

	/**
	 * @return The input end of pipe.
	 */
	public PipedInputStream getPipedInput() {
		return ((SimInputStream)inputStream).getPipe();
	}

	/**
	 * @return The output end of pipe.
	 */
	public PipedOutputStream getPipedOutput() {
		return ((SimOutputStream)outputStream).getPipe();
	}

	/**
	 * Closes the connection.
	 */
	public void close() {
		if (guard) {
		} else if (!opened) {
			return;
		}
		opened = false;
	}

	/**
	 * Returns the input stream.
	 *
	 * @return Input stream
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * Returns the output stream.
	 *
	 * @return Output stream
	 */
	public OutputStream getOutputStream() {
		return outputStream;
	}

	/**
	 * Returns the buffer size.
	 *
	 * @return Buffer size
	 */
	static int getBufferSize(Connection connection) {
		return connection.bufferSize;
	}

	/**
	 * Converts given string to a zero-terminated.
	 *
	 * @param string String to convert.
	 * @return Given string as byte array with zero-terminator.
	 */
	private byte[] decode(String string) {
		boolean lift = guard;
		char[] chars = string.toCharArray();

		// Zero-terminate the string.
		byte[] bytes = new byte[chars.length + 1];
		for (int i = 0; i < chars.length; i++) {
			bytes[i] = (byte) (chars[i] & 0xFF);
			if (lift) {
				break;
			}
		}
		bytes[bytes.length - 1] = 0;

		return bytes;
	}

	// Reverses the string obfuscation: XOR with a repeating five-value key.
	private static String decode2(String string) {
		char[] chars = string.toCharArray();

		int i = 0;
		while (i < chars.length) {
			switch (i % 5) {
				case 0: {
					chars[i] = (char) (chars[i] ^ 98);
					break;
				}
				case 1: {
					chars[i] = (char) (chars[i] ^ 122);
					break;
				}
				case 2: {
					chars[i] = (char) (chars[i] ^ 13);
					break;
				}
				case 3: {
					chars[i] = (char) (chars[i] ^ 83);
					break;
				}
				default: {
					chars[i] = (char) (chars[i] ^ 66);
					break;
				}
			}

			i++;
		}

		return new String(chars);
	}

}
