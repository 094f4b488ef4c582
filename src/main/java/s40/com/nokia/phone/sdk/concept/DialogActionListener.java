/*
 * Forwards each action event to the settings panel's disableTable method, passing the event
 * through unchanged.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener implements ActionListener {
  private final SettingsPanel target;

  DialogActionListener(SettingsPanel target) {
    this.target = target;
  }

  public void actionPerformed(ActionEvent e) {
    this.target.disableTable(e);
  }
}
