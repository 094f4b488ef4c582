/*
 * Checks that a VM stop sent by the host ends the event dispatcher that MIDPMain holds, by waiting
 * until MIDPMain returns a different one; the test's ten-second timeout is the only limit on that
 * wait.
 */
package s40.com.nokia.phone.sdk.concept.event;

import org.junit.Test;

import s40.com.nokia.phone.sdk.concept.gateway.DeviceGateway;
import s40.com.nokia.phone.sdk.concept.main.MIDPMain;

/**
 * The phone side's event thread takes the records the host queues: the host's VM stop ends it
 * and MIDP lets its dispatcher go.
 */
public class EventDispatcherTest {

    @Test(timeout = 10000)
    public void vmStopQueuedByTheHostEndsThePhoneSidesEventThread() throws Exception {
        EventDispatcher dispatcher = MIDPMain.getEventDispatcher();
        DeviceGateway.getInstance().sendVMStop();
        // MIDPMain makes a new dispatcher once the stopped one is gone
        while (MIDPMain.getEventDispatcher() == dispatcher) {
            Thread.sleep(10);
        }
    }
}
