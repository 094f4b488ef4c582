/*
 * Forwards each action event to the image info panel's hideParentWindow method, passing the event
 * through unchanged.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainActionListener implements ActionListener {
  private final ImageInfoPanel target;

  MainActionListener(ImageInfoPanel target) {
    this.target = target;
  }

  public void actionPerformed(ActionEvent e) {
    this.target.hideParentWindow(e);
  }
}
