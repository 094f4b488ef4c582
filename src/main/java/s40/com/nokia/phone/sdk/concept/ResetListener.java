/*
 * Forwards each action event unchanged to SecurityConfigPanel.onReset, so the panel's own handler
 * decides what a reset does.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener {
    private final SecurityConfigPanel parent;

    ResetListener(SecurityConfigPanel parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        parent.onReset(actionEvent);
    }
}
