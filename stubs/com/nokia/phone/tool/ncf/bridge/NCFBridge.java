// Stands in for the outside bridge program, which is not part of this project:
// only the members the simulator calls, with no behaviour of the real program.
package com.nokia.phone.tool.ncf.bridge;

import java.util.Vector;

/**
 * Stand-in for the bridge to the outside tool: created with the session cookie,
 * takes the listeners to be told of connection state changes.
 */
public class NCFBridge {

	private String cookie;

	private Vector listeners = new Vector();

	public NCFBridge(String cookie) {
		this.cookie = cookie;
	}

	public void addStateListener(IStateListener listener) {
		listeners.addElement(listener);
	}
}
