/*
 * Routes each action event to the preferences object's onOk handler, passing the event through
 * unchanged.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreferencesSaveListener implements ActionListener {
  private final EmulationPreferences preferences;

  PreferencesSaveListener(EmulationPreferences preferences) {
    this.preferences = preferences;
  }

  public void actionPerformed(ActionEvent e) {
    this.preferences.onOk(e);
  }
}
