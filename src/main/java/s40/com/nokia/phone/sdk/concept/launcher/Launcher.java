/*
 * A MIDlet menu that reads numbered app properties into MIDletInfo entries, lists them in a
 * MenuList, and on selection starts a worker thread. That thread shows the entry's splash image
 * and title, then hands the named class to the Scheduler. selectedIndex is shared by the command
 * handler and the worker: -1 means idle, and the handler claims it under the object lock, so only
 * one launch is pending at a time. Nearly every method reads the static mode. At 0, all entries
 * load and the menu behaves normally; at any other value, only the first entry is used and SELECT
 * exits.
 */
package s40.com.nokia.phone.sdk.concept.launcher;

import java.io.IOException;

import s40.com.nokia.phone.sdk.concept.SimulatorBase;
import s40.com.nokia.phone.sdk.concept.midlet.MIDletInfo;
import s40.com.nokia.phone.sdk.concept.midlet.MIDletState;
import s40.com.nokia.phone.sdk.concept.midlet.Scheduler;
import s40.com.nokia.phone.sdk.concept.ui.ImageCache2;
import s40.com.nokia.phone.sdk.concept.ui.TextBank;
import s40.com.nokia.phone.sdk.concept.ui.gdi.GDIImage;
import s40.com.nokia.phone.sdk.concept.ui.widgets.StatusZone;
import s40.javax.microedition.lcdui.Alert;
import s40.javax.microedition.lcdui.Command;
import s40.javax.microedition.lcdui.CommandListener;
import s40.javax.microedition.lcdui.Display;
import s40.javax.microedition.lcdui.Displayable;
import s40.javax.microedition.lcdui.Image;
import s40.javax.microedition.lcdui.List;
import s40.javax.microedition.midlet.MIDlet;

public class Launcher extends MIDlet
	implements CommandListener, Runnable
{

	private MenuList menu;
	private Display display;
	private Command backCommand;
	private boolean singleRun;
	private int midletCount;
	private MIDletInfo midlets[];
	private int selectedIndex;
	boolean ready;
	/**
	 * Each method copies this into a local once. run raises it by one after a failed launch while
	 * SimulatorBase.menuToggled is set.
	 */
	public static int mode;
	
	public Launcher()
	{	
		this(true);
	}
	
	public Launcher(boolean singleRun)
	{
		super();
		int currentMode = mode;

		// In MIDP, command type 2 is Command.BACK; it is created here with priority 2.
		backCommand = new Command(s40.com.sun.midp.lcdui.Resource.getString(unscramble("")), 2, 2);
		selectedIndex = -1;
		ready = true;
		this.singleRun = singleRun;
		display = Display.getDisplay(this);
		midletCount = 0;
		// Starting capacity is 20 slots; addMidlet grows the array only in mode 0.
		midlets = new MIDletInfo[20];
		// Entries must load before buildMenu, because buildMenu loops up to midletCount.
		loadMidletEntries();
		buildMenu();
		showLogo();
		menu.setCommandListener(this);
		display.setCurrent(menu);
		// When mode is nonzero, each construction flips the shared toggle that run later checks.
		if (currentMode != 0)
		{
			SimulatorBase.menuToggled = !SimulatorBase.menuToggled;
		}
	}

	public void startApp() {
		try {
			// Clears image slot 1, the slot showSplash fills, so the previous splash is dropped; a
			// failure here is ignored.
			ImageCache2.setImage(null, 1);
		} catch (Exception e) {
		}
		StatusZone.paintIndicator();
		StatusZone.paintParentTitle();
		StatusZone.clearTitle();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public void commandAction(Command c, Displayable s) {

		int currentMode = mode;
		Command expected;
		// With mode 0 on the menu, SELECT launches and the back command exits. With another mode
		// on the menu, SELECT exits. On any other screen, the back command exits.
		if (s == menu) {
			if (currentMode == 0) {
				if (c == List.SELECT_COMMAND) {
					// The check and the claim happen under one lock, so a second SELECT while a
					// launch is pending is silently dropped.
					synchronized (this) {
						if (selectedIndex != -1) {
							return;
						}
						selectedIndex = menu.getSelectedIndex();
					}
					Thread thread = new Thread(this);
					thread.start();
					return;
				}
				expected = backCommand;
			} else {
				expected = List.SELECT_COMMAND;
			}
		} else {
			expected = backCommand;
		}
		if (c == expected) {
			destroyApp(false);
			notifyDestroyed();
		}
	}

	public void run() {
		
		int currentMode = mode;
		Scheduler scheduler = Scheduler.getScheduler();
		// Read before the try so the catch block can still name the class.
		String className = midlets[selectedIndex].className;
		try {
			showSplash(midlets[selectedIndex].iconPath);
			TextBank.setText(midlets[selectedIndex].name, 0);
			StatusZone.paintIndicator();
			StatusZone.paintParentTitle();

			scheduler.scheduleMIDlet(MIDletState
					.createMIDlet(className));
			// In mode 0 a single-run launcher ends itself after scheduling; otherwise it only
			// clears the current screen.
			if (currentMode == 0)
			{
				if (singleRun) {
					destroyApp(false);
					notifyDestroyed();
					return;
				}
				display.setCurrent(null);
			}
			// Resetting to -1 lets the next SELECT start a launch.
			selectedIndex = -1;
			return;
		} catch (Exception exception) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(midlets[selectedIndex].name);
			buffer.append(unscramble(""));
			buffer.append(className);
			buffer.append("\n");
			buffer.append(s40.com.sun.midp.lcdui.Resource.getString(unscramble("")));
			buffer.append(unscramble(""));
			buffer.append(exception.toString());
			Alert alert = new Alert(s40.com.sun.midp.lcdui.Resource.getString(unscramble("")),
					buffer.toString(), null, null);
			System.out.println(new StringBuffer().append(unscramble("")).append(className).toString());
			exception.printStackTrace();
			// The alert shows first, and the menu returns when the alert is dismissed.
			display.setCurrent(alert, menu);
			selectedIndex = -1;
			if (SimulatorBase.menuToggled)
			{
				currentMode++;
				mode = currentMode;
			}
		}
	}

	private void buildMenu() {
		int currentMode = mode;
		if (currentMode == 0)
		{
			if (menu != null) {
				return;
			}
		}
		// List type 3 is Choice.IMPLICIT, so picking an item fires List.SELECT_COMMAND. In mode 0
		// an existing menu is reused.
		menu = new MenuList(this, unscramble(""), 3);
		int i = 0;
		while (i < midletCount) {
			Image image = null;
			String imageUrl = midlets[i].iconPath;
			// In mode 0, entries without an icon path skip image loading.
			if (currentMode != 0 || imageUrl != null) {
				try {
					image = Image.createImage(imageUrl);
				} catch (IOException ioException) {
					// entry is shown without an icon
				}
			}
			// Each label is prefixed with one space.
			menu.append(new StringBuffer().append(" ").append(midlets[i].name).toString(), image);
			i++;
			if (currentMode != 0) {
				break;
			}
		}
	}

	/**
	 * Reads the properties built from a decoded prefix plus counts 1 through 99, for example count
	 * 3 gives prefix + "3". In mode 0, the first missing or empty value stops the scan; other
	 * modes add only the first entry.
	 */
	private void loadMidletEntries() {
		int currentMode = mode;
		for (int count = 1; count < 100; count++) {
			String name = getAppProperty(new StringBuffer().append(unscramble("")).append(count).toString());
			if (currentMode == 0)
			{
				if (name == null) {
					break;
				}
			}
			if ((name.length() == 0) && (currentMode == 0)) {
				break;
			}
			addMidlet(new MIDletInfo(name));
			if (currentMode != 0)
			{
				break;
			}
		}
	}

	private void addMidlet(MIDletInfo m) {
		if (mode == 0)
		{
			// When full, the array grows by four slots; for example, 20 entries become a capacity
			// of 24.
			if (midletCount >= midlets.length) {
				MIDletInfo newMidlets[] = new MIDletInfo[midletCount + 4];
				System.arraycopy(midlets, 0, newMidlets, 0, midletCount);
				midlets = newMidlets;
			}
		}
		midlets[midletCount++] = m;
	}

	private void showLogo() {
		// The logo goes to image slot 2, separate from the splash slot 1; load errors are ignored.
		String url = getAppProperty(unscramble(""));
		if (url != null) {
			try {
				GDIImage gdiImage = new GDIImage(url);
				ImageCache2.setImage(gdiImage, 2);
			} catch (Exception e) {
			}
		}
	}

	private void showSplash(String imageUrl) {
		if (imageUrl != null) {
			try {
				GDIImage gdiImage = new GDIImage(imageUrl);
				ImageCache2.setImage(gdiImage, 1);
			} catch (Exception e) {
			}
		}
	}

	// XOR-decodes a string with a five-character key
	private static String unscramble(String s)
	{
		char chars[] = s.toCharArray();
		int len = chars.length;
		int i = 0;
		while(i < len)
		{
			// Key 71 applies where i % 5 is 4; for example, index 9 gives 9 % 5 = 4, so key 71.
			int key = 71;
			switch(i % 5)
			{
			default:
				break;

			case 0: // '\0'
				key = 44;
				break;

			case 1: // '\001'
				key = 82;
				break;

			case 2: // '\002'
				key = 55;
				break;

			case 3: // '\003'
				key = 115;
				break;
			}
			char c = (char)(chars[i] ^ key);
			chars[i] = c;
			i++;
		}
		return new String(chars);
	}
}
