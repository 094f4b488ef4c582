/*
 * Blocks callers of await until countDown has been called as many times as the starting count,
 * waking every waiter on each decrement.
 */
package s40.com.nokia.phone.sdk.concept.util.comm.pipe;

class CountLatch {

	/** Internal registry reference. */
	private final ConnectionRegistry owner;

	/** Counter to use. */
	private int count;

	CountLatch(ConnectionRegistry registry, int i) {
		owner = registry;
		count = i;
	}

	synchronized void await() {
		while (count > 0) {
			try {
				wait();
			} catch (Exception e) {
				e.printStackTrace();
				if (Connection.guard) {
					break;
				}
			}
		}
	}

	synchronized void countDown() {
		count--;
		notifyAll();
	}

}
