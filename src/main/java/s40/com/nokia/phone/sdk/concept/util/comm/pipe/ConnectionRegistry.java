package s40.com.nokia.phone.sdk.concept.util.comm.pipe;

import java.util.HashMap;

/**
 * A registry for connections between devices, used as lookup for already existing
 * connections.
 *
 */
public class ConnectionRegistry {

	/** An instance of the registry. */
	private static ConnectionRegistry instance = null;

	/** A latch that is released after two count-downs. */
	private CountLatch latch = new CountLatch(this, 2);

	/** Registered connections by identifier. */
	private HashMap connections = new HashMap();

	/**
	 * Private constructor. Use getInstance to get the registry.
	 */
	private ConnectionRegistry() {
	}

	/**
	 * Returns the instance of the registry.
	 *
	 * @return Instance of the registry
	 */
	public static synchronized ConnectionRegistry getInstance() {
		if (instance == null) {
			instance = new ConnectionRegistry();
		}
		return instance;
	}

	/**
	 * Registers a connection with the given identifier. Other connections can use
	 * the identifier later to get the connection object.
	 *
	 * @param connection Connection object
	 * @param id Identifier for the connection
	 */
	public synchronized void register(Connection connection, int id) {
		connections.put(new Integer(id), connection);
	}

	/**
	 * Returns a specific connection from the registry.
	 *
	 * @param id Identifier of the wanted connection
	 * @return Connection object if found, otherwise null
	 */
	public synchronized Connection getConnection(int id) {
		return (Connection) connections.get(new Integer(id));
	}

	/**
	 * Decrements the latch.
	 */
	public void countDown() {
		latch.countDown();
	}

	/**
	 * Makes the current context wait until the latch will be zero.
	 */
	public void await() {
		latch.await();
	}

}
