/*
 * Starts and stops the device gateway as one service, using the command and mirror ports from the
 * simulator configuration. The running flag makes repeated start or stop calls do nothing.
 */
package s40.com.nokia.phone.sdk.concept.gateway;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.util.Log;
import s40.com.nokia.phone.sdk.concept.util.Service;
import s40.com.nokia.phone.sdk.concept.util.config.ConfigurationBase;

public class GatewayService implements Service {

    private boolean running;

    public void startService() {

        if (running) return;

        ConfigurationBase cfg = SimulatorBase.getConfigurationBase();

        DeviceGateway.getInstance().init(cfg.getCommandPort(), cfg.getMirrorPort());

        running = true;
    }

    public void stopService() {
        if (!running) return;

        // The stop message is queued before the invokers close. A failure to queue it is logged
        // and shutdown still continues.
        try {
            DeviceGateway.getInstance().sendVMStop();
        } catch (Throwable t) {
            Log.warning("GatewayService: Failed to send VMStop. Reason:" + t);
        }

        try {
            // Gives the queued stop message 200 ms before the invokers are stopped.
            Thread.sleep(200);
        } catch (Exception e) {}

        DeviceGateway.getInstance().close();

        running = false;
    }
    
    public boolean isRunning() {
        return running;
    }
}
