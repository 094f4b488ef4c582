/*
 * Shuts down the simulator singleton when the bridge reports that the device is going down, and
 * ignores connection state changes.
 */
package s40.com.nokia.phone.sdk.concept.util.bridge;

import com.nokia.phone.tool.ncf.bridge.IStateListener;

import s40.com.nokia.phone.sdk.concept.ConceptSimulator;

class BridgeStateListener implements IStateListener {

	public void connectionStateChanged(String state) {

	}

	public void deviceGoingDown() {
		ConceptSimulator.getInstance().shutdown();
	}

}
