package s40.com.nokia.phone.sdk.concept.util.comm.pipe;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * The input stream for the simulator.
 *
 */
class SimInputStream extends InputStream {

	/** Internal connection reference. */
	private final Connection owner;

	/** Buffer. */
	private byte buffer[];

	/** Current position for the read operations. */
	private int pos;

	/** Number of valid bytes in the buffer. */
	private int count;

	private PipedInputStream pipe;

	/**
	 * Constructor
	 *
	 * @param connection Parent connection
	 */
	SimInputStream(Connection connection) {
		owner = connection;
		buffer = new byte[Connection.getBufferSize(owner)];
		pos = 0;
		count = 0;
		pipe = new SyncPipedInputStream();
	}

	/**
	 * Alternative constructor.
	 *
	 * @param connection Parent connection
	 * @param output Output stream to use
	 */
	SimInputStream(Connection connection, PipedOutputStream output) {
		owner = connection;
		buffer = new byte[Connection.getBufferSize(owner)];
		pos = 0;
		count = 0;
		try {
			pipe = new SyncPipedInputStream(output);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	PipedInputStream getPipe() {
		return pipe;
	}

	/**
	 * Reads up to length bytes into an array from this input stream, blocking until
	 * some data is available. Does not close the stream.
	 *
	 * @param buffer the buffer into which the data is read
	 * @param offset the offset of start of data into which bytes are written
	 * @param length the maximum number of bytes to read
	 * @return the number of bytes read, this may be equal to the value of len passed to
	 * the method or less if there is no more available data before len bytes have been
	 * read
	 * @throws IOException on error
	 * @throws IndexOutOfBoundsException if invalid arguments are passed
	 */
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (buffer == null) {
			throw new NullPointerException();
		}

		if (offset < 0 || offset > buffer.length || length < 0 ||
			(offset + length) > buffer.length || (offset + length) < 0 || length < 0) {
			throw new IndexOutOfBoundsException();
		}

		if (length == 0) {
			return 0;
		}

		while (pos >= count) {
			fill();
			if (count < 0) {
				return -1;
			}
		}

		int bcount = count - pos;
		if (length < bcount) {
			bcount = length;
		}

		System.arraycopy(this.buffer, pos, buffer, offset, bcount);
		pos += bcount;

		return bcount;
	}

	/**
	 * Reads a byte from this stream. The byte is returned as an int value between 0 and 255.
	 * It blocks until it reads a byte of data. If the end of the stream is reached then -1
	 * is returned. This does not close the stream.
	 *
	 * @return the byte read, or -1 if the end of the stream is reached
	 * @throws IOException on error
	 */
	public int read() throws IOException {
		while (true) {
			if (pos < count) {
				return this.buffer[pos++] & 0xFF;
			}

			fill();
			if (count < 0) {
				return -1;
			}
		}
	}

	/**
	 * Fills the buffer with data.
	 *
	 * @throws IOException on error
	 */
	private void fill() throws IOException {
		count = pipe.read(buffer, 0, buffer.length);
		pos = 0;
		if (count < 0) {
			// end-of-stream detected
		}
	}

}
