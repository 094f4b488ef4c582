/*
 * Lets UI code read a Command's labels, type, priority and placement flags, and read or set its
 * ID, through one interface.
 */
package s40.com.nokia.phone.sdk.concept.ui;

import s40.javax.microedition.lcdui.Command;

public interface CommandAccess 
{
	String getLabel(Command c);
	String getLongLabbel(Command c);
	int getType(Command c);
	int getPriority(Command c);
	int getID(Command c);
	void setID(Command c,int id);
	boolean isForcedRight(Command c);
	boolean isForcedMiddle(Command c);
}
