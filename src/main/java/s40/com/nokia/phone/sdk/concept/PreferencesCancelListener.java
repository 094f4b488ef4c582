/*
 * Routes each action event to the preferences object's onCancel handler, passing the event through
 * unchanged.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreferencesCancelListener implements ActionListener {
  private final EmulationPreferences preferences;

  PreferencesCancelListener(EmulationPreferences preferences) {
    this.preferences = preferences;
  }

  public void actionPerformed(ActionEvent e) {
    this.preferences.onCancel(e);
  }
}
