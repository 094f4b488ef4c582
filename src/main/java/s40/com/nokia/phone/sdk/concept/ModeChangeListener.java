/*
 * Forwards each action event unchanged to SecurityConfigPanel.onModeChanged, so the panel's own
 * handler decides what a mode change does.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeChangeListener implements ActionListener {
    private final SecurityConfigPanel parent;

    ModeChangeListener(SecurityConfigPanel parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        parent.onModeChanged(actionEvent);
    }
}
