package s40.com.nokia.phone.sdk.concept.ui;

import s40.com.sun.midp.security.SecurityToken;
import s40.javax.microedition.lcdui.Display;

public class DisplayManagerBin {
	
	private static DisplayManager displayManager ;
	private static SecurityToken securityToken ;
	
	public static int state = 0 ;
	
	/**
	 * Registers the display manager implementation; only the first one is kept.
	 * 
	 * @param impl
	 */
	public static void SetDisplayManagerImpl(DisplayManager impl) {
		if(displayManager != null) {
			return ;
		}
		
		displayManager = impl;
		displayManager.initSecurityToken(securityToken);
	}
	
	/**
	 * Returns the registered display manager. If none is registered yet,
	 * <code>Display.getDisplay</code> is invoked so that one gets registered.
	 * 
	 * @return the display manager, or <code>null</code> if none was registered
	 */
	public static DisplayManager getDisplayManager() {
	    if (displayManager != null) {
	    	return displayManager;
	    } else {
	    	try { Display.getDisplay(null); } catch (NullPointerException e) {}
	        return displayManager;
	    }
	}
	
	public static void initSecurityToken(SecurityToken token) {
		SecurityToken t = securityToken;
		if(!Device.silentMode) {
			if(t != null)
				return;
			else
				t = token;				
		}
		securityToken = (t != null) ? t : token;
	}

}
