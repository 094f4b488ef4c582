/*
 * Forwards each action event to the settings panel's enableTable method, passing the event through
 * unchanged.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener {
  private final SettingsPanel target;

  DialogCancelListener(SettingsPanel target) {
    this.target = target;
  }

  public void actionPerformed(ActionEvent e) {
    this.target.enableTable(e);
  }
}
