/*
 * Adapts the WidgetHost callbacks to one TextField: display lookups go through the field's owning
 * screen, repaint requests go to the field, and input-mode reports are only stored in currInpMode.
 * Content-change notices are ignored, and hasIndicators always answers true.
 */
package s40.javax.microedition.lcdui;

import s40.com.nokia.phone.sdk.concept.ui.widgets.WidgetHost;

class TextField$EditBoxAdapterImpl extends WidgetHost {
   private TextField textField;
   public int currInpMode;

   TextField$EditBoxAdapterImpl(TextField tf) {
      this.textField = tf;
   }

   public Display getDisplay() {
      // Yields null while the field is not owned by any screen, so callers must handle a missing
      // display.
      return this.textField.owner != null ? this.textField.owner.currentDisplay : null;
   }

   public void callRepaint() {
      this.textField.repaint();
   }

   public void notifyContentChanged() {
   }

   public int getSystemKey(int key) {
      return Display.getSystemKey(key);
   }

   public void showInputMode(int mode) {
      this.currInpMode = mode;
   }

   /**
    * The owner's command set is refreshed even when no screen switch follows; the switch needs
    * both d and display to be non-null.
    */
   public void setCurrent(Displayable d, Display display) {
      if (this.textField.owner != null) {
         this.textField.owner.updateCommandSet();
      }

      if (d != null) {
         if (display != null) {
            display.setCurrent(d);
         }
      }
   }

   public boolean hasIndicators() {
      return true;
   }
}
