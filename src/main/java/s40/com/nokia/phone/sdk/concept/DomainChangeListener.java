/*
 * Forwards each action event unchanged to SecurityConfigPanel.onDomainChanged, so the panel's own
 * handler decides what a domain change does.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DomainChangeListener implements ActionListener {
    private final SecurityConfigPanel parent;

    DomainChangeListener(SecurityConfigPanel parent) {
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        parent.onDomainChanged(actionEvent);
    }
}
