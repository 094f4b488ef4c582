/*
 * A TimerTask that calls clearScheduled on its DeviceView each time it runs.
 */
package s40.com.nokia.phone.sdk.concept.deviceview;

import java.util.TimerTask;

class RefreshTask extends TimerTask
{
    private final DeviceView view;
    
    RefreshTask(final DeviceView view) {
        this.view = view;
    }
    
    @Override
    public final void run() {
        this.view.clearScheduled();
    }
}
