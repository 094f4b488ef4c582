// Stands in for the outside bridge program, which is not part of this project:
// only the members the simulator calls, with no behaviour of the real program.
package com.nokia.phone.tool.ncf.bridge;

/**
 * Stand-in for the listener the bridge tells about its connection state.
 */
public interface IStateListener {

	public void connectionStateChanged(String state);

	public void deviceGoingDown();
}
