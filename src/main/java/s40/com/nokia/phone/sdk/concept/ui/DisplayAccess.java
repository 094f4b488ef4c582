package s40.com.nokia.phone.sdk.concept.ui;

import s40.com.sun.midp.security.SecurityToken;
import s40.javax.microedition.lcdui.Display;
import s40.javax.microedition.lcdui.Displayable;
import s40.javax.microedition.lcdui.Image;

public interface DisplayAccess 
extends UIEventListener
{

    Display getDisplay();
    void foregroundNotify(boolean isForeground);
    boolean wantsForeground();
    
    /*
     * Returns an integer where availble key are marked with bits 
     * set in the their respective poistions.
     */
    int getKeyMask();
    	
    /**
     * 
     * @param d
     * @param img
     * @param i
     * @param j
     * @param k
     * @param l
     *  d is the Displayable which is showing on the screen
     *  (i,j) are the x,y co-ordinates of the top left corner of the rectangle
     *  (k,l) are the width and height of the rectangle
     */
    void flush(Displayable d,Image img,int i,int j,int k,int l);
    
    /**
	 * Sets whether the trusted icon is active.
	 * 
	 * @param classSecurityToken security token of the caller
	 * @param isActive <code>true</code> to activate the icon
	 */
	void setTrustedIcon(SecurityToken classSecurityToken,boolean isActive);
}
