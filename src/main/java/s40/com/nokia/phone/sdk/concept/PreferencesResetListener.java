/*
 * Routes each action event to the preferences object's onApply handler, passing the event through
 * unchanged.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreferencesResetListener implements ActionListener {
  private final EmulationPreferences preferences;

  PreferencesResetListener(EmulationPreferences preferences) {
    this.preferences = preferences;
  }

  public void actionPerformed(ActionEvent e) {
    this.preferences.onApply(e);
  }
}
