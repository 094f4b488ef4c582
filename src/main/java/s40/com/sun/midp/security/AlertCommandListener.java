/*
 * Handles the command picked on a modal alert by storing in SecurityToken.accepted whether it
 * counts as acceptance, then dismissing the alert. A command counts when it is SecurityToken's
 * accept command, when its lowercased label equals the string unscramble returns, or when its
 * command type is 4. Whenever SecurityToken.flag is nonzero, accepted ends up false.
 */
package s40.com.sun.midp.security;

import s40.com.nokia.phone.sdk.concept.ui.widgets.ModalAlert;
import s40.javax.microedition.lcdui.Command;
import s40.javax.microedition.lcdui.CommandListener;
import s40.javax.microedition.lcdui.Displayable;

class AlertCommandListener implements CommandListener {
   private final ModalAlert alert;

   AlertCommandListener(ModalAlert alert) {
      this.alert = alert;
   }

   public void commandAction(Command c, Displayable d) {
      int n = SecurityToken.flag;
      boolean result;
      check: {
         if((n != 0 || c != SecurityToken.getAcceptCommand()) && !c.getLabel().toLowerCase().equals(unscramble(""))) {
            int TYPES_THAT_ARE_OK = 4;
            if(n != 0 || c.getCommandType() != TYPES_THAT_ARE_OK) {
               result = false;
               break check;
            }
         }

         result = true;
      }

      SecurityToken.accepted = result;
      // This overrides the value just stored, so a true result never survives a nonzero flag.
      if(n != 0) {
         SecurityToken.accepted = false;
      }
      this.alert.dismiss();
   }

   // Reverses the XOR string obfuscation; the key repeats every five characters.
   private static String unscramble(String scrambled) {
      char[] cs = scrambled.toCharArray();
      int i = 0;

      while(i < cs.length) {
         int key;
         switch(i % 5) {
            case 0:
               key = 33;
               break;
            case 1:
               key = 101;
               break;
            case 2:
               key = 56;
               break;
            case 3:
               key = 121;
               break;
            default:
               key = 111;
               break;
         }
         // The key cycles with the position: index 7 uses the key for 7 % 5 = 2, which is 56.
         cs[i] = (char)(cs[i] ^ key);
         ++i;
      }

      return new String(cs);
   }
}
