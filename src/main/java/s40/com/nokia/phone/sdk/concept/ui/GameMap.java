/*
 * Keeps a single Displayable paired with its DisplayAccess, so callers can look up the access
 * object only for the Displayable most recently registered.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import s40.javax.microedition.lcdui.Displayable;

public class GameMap {
	
	private static Displayable displayable = null;
    private static DisplayAccess displayAccess = null;
    /**
     * Guards the pair so that register and get never see one field updated without the other.
     */
    private static final Object lock = new Object();
    
        public static void register(Displayable newDisplayable,
                DisplayAccess newDisplayAccess) {
        synchronized (lock) {
            displayable = newDisplayable;
            displayAccess = newDisplayAccess;
        }
    }
        
       public static DisplayAccess get(Displayable newDisplayable) {
        synchronized (lock) {
            // The match is by identity, not equals, and any other Displayable yields null.
            if (newDisplayable == displayable)
                return displayAccess;
            else
                return null;
        }
    }
}
