/*
 * Action handler that, on each ActionEvent, asks the owning SimulatorBase to launch a process with
 * the primary value from the shared configuration.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyFirstConfigListener implements ActionListener {
    private final SimulatorBase parent;

    ApplyFirstConfigListener(SimulatorBase parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.parent.launchProcess(SimulatorBase.getConfigurationBase().getPrimaryValue());
    }
}
