package s40.com.nokia.phone.sdk.concept.util.comm.pipe;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * The output stream for the simulator.
 *
 */
class SimOutputStream extends OutputStream {

	/** Internal connection reference. */
	private final Connection owner;

	/** Buffer for storing the data. */
	private byte[] buffer;

	/** Current position for write operations. */
	private int pos;

	/** Limit of how much we can store in the buffer. */
	private int limit;

	private PipedOutputStream pipe;

	/**
	 * Constructor
	 *
	 * @param connection Parent connection
	 */
	SimOutputStream(Connection connection) {
		owner = connection;
		buffer = new byte[Connection.getBufferSize(owner)];
		pos = 0;
		limit = buffer.length;
		pipe = new PipedOutputStream();
	}

	/**
	 * Alternative constructor.
	 *
	 * @param connection Parent connection
	 * @param input Input stream to use
	 */
	SimOutputStream(Connection connection, PipedInputStream input) {
		owner = connection;
		buffer = new byte[Connection.getBufferSize(owner)];
		pos = 0;
		limit = buffer.length;
		try {
			pipe = new PipedOutputStream(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	PipedOutputStream getPipe() {
		return pipe;
	}

	/**
	 * Writes b.length bytes from the specified byte array to this output stream.
	 * The general contract for write(b) is that it should have exactly the same effect as
	 * the call write(b, 0, b.length).
	 *
	 * @param buffer The data
	 * @throws IOException On error
	 * @throws NullPointerException If buffer is null
	 */
	public void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	/**
	 * Writes len bytes from the specified byte array starting at offset off to this output stream.
	 *
	 * @param buffer The data
	 * @param offset The start offset in the data
	 * @param length Number of bytes to get from the buffer
	 * @throws IOException If an I/O error has occurred
	 * @throws NullPointerException If buffer is null
	 * @throws IndexOutOfBoundsException If invalid arguments are passed
	 */
	public void write(byte[] buffer, int offset, int length) throws IOException {
		if (buffer == null) {
			throw new NullPointerException();
		}

		if (offset < 0 || offset > buffer.length || length < 0 ||
			(offset + length) > buffer.length || (offset + length) < 0 || length < 0) {
			throw new IndexOutOfBoundsException();
		}

		if (length == 0) {
			return;
		}

		if (pos > 0) {
			flush();
		}

		int bcount = 0;
		while (bcount < length) {
			int wcount = length - bcount;
			if (wcount > limit) {
				wcount = limit;
			}
			System.arraycopy(buffer, offset + bcount, this.buffer, 0, wcount);
			pos = wcount;
			flush();
			bcount += wcount;
		}
	}

	/**
	 * Writes the specified byte to this output stream.
	 * The general contract for write is that one byte is written to the output stream.
	 * The byte to be written is the eight low-order bits of the argument b. The 24 high-order
	 * bits of b are ignored.
	 */
	public void write(int b) throws IOException {
		if (pos == limit) {
			flush();
		}
		buffer[pos++] = (byte)(b & 0xFF);
	}

	/**
	 * Flushes this output stream and forces any buffered output bytes to be written
	 * to the pipe.
	 *
	 * @throws IOException on error
	 */
	public void flush() throws IOException {
		if (pos == 0) {
			return;
		}

		pipe.write(buffer, 0, pos);
		pipe.flush();
		pos = 0;
	}

}
