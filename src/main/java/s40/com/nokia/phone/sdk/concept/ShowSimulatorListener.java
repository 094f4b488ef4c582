/*
 * On each action event, obtains the info dialog for the owning SimulatorBase through its static
 * factory and makes it visible; the event itself is not used.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowSimulatorListener implements ActionListener {
    private final SimulatorBase parent;

    ShowSimulatorListener(SimulatorBase parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        SimulatorBase.getInfoDialog(this.parent).setVisible(true);
    }
}
