/*
 * A minimal MIDlet that shows an empty, untitled form whenever it starts or is reset, and exposes
 * its Display so callers can show their own screens on it.
 */
package s40.com.nokia.phone.tools.designer.uidesigner.emulator;

import s40.javax.microedition.lcdui.Display;
import s40.javax.microedition.lcdui.Form;
import s40.javax.microedition.midlet.MIDlet;
import s40.javax.microedition.midlet.MIDletStateChangeException;

public class DesignerMIDlet extends MIDlet {

	/**
	 * Set during field initialisation, after super() returns and before the constructor body runs.
	 */
	private Display display = Display.getDisplay(this);
	private Form nullForm;
	
	public DesignerMIDlet() {
		super();
		nullForm= new Form("");
		
	}
	
	public void reset() {
		this.display.setCurrent(nullForm);
	}
	
	public Display getDisplay() {
		return this.display;
	}
	
	protected void pauseApp() {}

	protected void destroyApp(boolean arg0) throws MIDletStateChangeException {}

	protected void startApp() throws MIDletStateChangeException {
		this.display.setCurrent(nullForm);
	}

}
