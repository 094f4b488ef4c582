/*
 * Stores MIDlet suite properties through the base class's addProperty and checks that a property
 * name uses only allowed characters.
 */
package s40.com.sun.midp.security;

import s40.com.sun.midp.midletsuite.MidletSuiteBase;

public class PermissionNames extends MidletSuiteBase {
   protected void setProperty(String key, String value) {
      addProperty(key, value);
   }

   // Letters and digits are accepted anywhere; '-', '_', '(' and ')' only after the first character.
   protected boolean isValidName(String key) {
      int n = SecurityToken.flag;
      char[] chars = key.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         char ch = chars[i];
         if(n != 0) {
            // With a nonzero flag, the result depends only on the low bit of the first character,
            // and the rules below are skipped.
            return (ch & 1) != 0;
         }

         // Example: "A-1" passes, but "-A" fails because '-' is the first character. An empty key
         // never enters the loop and returns true.
         if ((ch < 'A' || ch > 'Z') && (ch < 'a' || ch > 'z') && (ch < '0' || ch > '9') && (i <= 0 || ch != '-' && ch != '_') && (i <= 0 || ch != '(' && ch != ')')) {
            return false;
         }

         if(n != 0) {
        	 break;
         }
      }

      return true;
   }
}
