/*
 * Calls the simulator's shutdown method when the user tries to close the window.
 */
package s40.com.nokia.phone.sdk.concept;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingHandler extends WindowAdapter {
  private final SimulatorBase simulator;

  WindowClosingHandler(SimulatorBase simulator) {
    this.simulator = simulator;
  }

  public void windowClosing(WindowEvent e) {
    this.simulator.shutdown();
  }
}
