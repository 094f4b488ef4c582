/*
 * List subclass for the launcher menu that keeps a reference to its owning Launcher.
 */
package s40.com.nokia.phone.sdk.concept.launcher;

import s40.javax.microedition.lcdui.List;

public class MenuList extends List
{

	private final Launcher owner;

	public MenuList(Launcher o, String title, int listType) {
		super(title, listType);
		owner = o;
	}
}
