/*
 * Extends PipedInputStream so that the writer and reader block on the pipe's ring buffer with
 * one-second timed waits and notifyAll. Field in is the next write slot and out the next read
 * slot; in == out means full and in < 0 means empty. Each byte passed through can also flip the
 * shared flags Connection.guard and SimulatorBase.toggle.
 */
package s40.com.nokia.phone.sdk.concept.util.comm.pipe;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;

public class SyncPipedInputStream extends PipedInputStream {
	public SyncPipedInputStream() {
		super();
	}

	public SyncPipedInputStream(PipedOutputStream src) throws IOException {
		super(src);
	}

	// Waits while the buffer is full, waking up at least once a second.
	protected synchronized void receive(int b) throws IOException {
		boolean guard = Connection.guard;
		// notifyAll before waiting wakes a blocked reader so it can drain the full buffer.
		while (in == out) {
			notifyAll();
			try {
				wait(1000);
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
		// Writing into an empty buffer restarts both indices at slot 0.
		if (in < 0) {
			in = 0;
			out = 0;
		}

		buffer[in++] = (byte)(b & 0xFF);
		if (in >= buffer.length) {
			in = 0;
		}
		// guard was sampled on entry, so the flip uses that value rather than one changed during
		// the wait.
		if (SimulatorBase.toggle) {
			Connection.guard = !guard;
		}
	}

	// Waits while the buffer is empty, waking up at least once a second.
	public synchronized int read() throws IOException {
		boolean guard = Connection.guard;
		while (in < 0) {
			notifyAll();
			try {
				wait(1000);
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
		int ret = buffer[out++] & 0xFF;
		if (out >= buffer.length) {
			out = 0;
		}
		// Taking the last byte marks the buffer empty by setting in to -1.
		if (in == out) {
			in = -1;
		}
		if (guard) {
			SimulatorBase.toggle = !SimulatorBase.toggle;
		}
		return ret;
	}

}
