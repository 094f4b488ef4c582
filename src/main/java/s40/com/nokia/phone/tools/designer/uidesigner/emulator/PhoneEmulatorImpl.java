/*
 * Wraps a simulator so a UI designer can build and inspect live lcdui screens. The constructor
 * loads the configuration from bin/concept_config.xml under the given home directory and starts a
 * simulator with no window. It installs a security token, creates a DesignerMIDlet, schedules it
 * on a separate thread and blocks until the scheduler reports activation. After that, insert sets
 * a top-level Displayable as the shown root and passes child items to a LayoutAssistant. Hit
 * testing and bounds shift between layout and display coordinates by title-bar heights, and the
 * scroll field is shared by scrollUp, scrollDown and getViewportBounds.
 */
package s40.com.nokia.phone.tools.designer.uidesigner.emulator;

import com.nokia.phone.tools.designer.uidesigner.PhoneEmulator;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import javax.swing.JComponent;

import s40.com.nokia.phone.sdk.concept.ConceptSimulator;
import s40.com.nokia.phone.sdk.concept.main.MIDPMain;
import s40.com.nokia.phone.sdk.concept.midlet.MIDletState;
import s40.com.nokia.phone.sdk.concept.midlet.Scheduler;
import s40.com.nokia.phone.sdk.concept.ui.DisplayManagerBin;
import s40.com.nokia.phone.sdk.concept.ui.widgets.ModalAlert;
import s40.com.nokia.phone.sdk.concept.util.config.Configuration;
import s40.com.sun.midp.security.Permissions;
import s40.com.sun.midp.security.SecurityToken;
import s40.javax.microedition.lcdui.ChoiceGroup;
import s40.javax.microedition.lcdui.Command;
import s40.javax.microedition.lcdui.DateField;
import s40.javax.microedition.lcdui.Display;
import s40.javax.microedition.lcdui.Displayable;
import s40.javax.microedition.lcdui.Form;
import s40.javax.microedition.lcdui.Gauge;
import s40.javax.microedition.lcdui.ImageItem;
import s40.javax.microedition.lcdui.LayoutAssistant;
import s40.javax.microedition.lcdui.Spacer;
import s40.javax.microedition.lcdui.StringItem;
import s40.javax.microedition.lcdui.TextField;
import s40.javax.microedition.lcdui.Ticker;

/**
 * Implementation class to encapsulate/call the existing Emulator implementation dependencies.
 * 
 */

public class PhoneEmulatorImpl implements PhoneEmulator {

	/**
	 * Pixel heights: the viewport is CONTENT_HEIGHT rows below a TITLE_HEIGHT title bar, 110 rows
	 * together.
	 */
	private static final int CONTENT_HEIGHT = 96;
	private static final int TITLE_HEIGHT = 14;
	private static final int COMMAND_BAR_HEIGHT = 16;

	/**
	 * Static, so a later construction replaces the token set by an earlier one.
	 */
	private static SecurityToken internalSecurityToken;

	private JComponent deviceDisplay;
	private LayoutAssistant layoutAssistant;
	/**
	 * The Displayable last inserted with a null parent; reset, hit testing and bounds behave
	 * differently when it is a Form.
	 */
	private Object root;
	private DesignerMIDlet midlet;
	private String homeDir;
	/**
	 * Vertical scroll offset in pixels, lowered to no less than 0 by scrollUp and capped by
	 * scrollDown.
	 */
	private int scroll;

	/**
	 *  Create a new PhoneEmulatorImpl.
	 */

	public PhoneEmulatorImpl(String execHomeDir) {
		try {
			// For a home of /opt/sdk on Unix this gives /opt/sdk/bin/concept_config.xml.
			String configPath = execHomeDir + File.separator + "bin" + File.separator + "concept_config.xml";
			File configFile = new File(configPath);
			Configuration config = null;
			config = new Configuration(new FileInputStream(configFile));
			config.setExecHomeDir(execHomeDir);
			config.setConfigurationFile(configPath);
			// The configuration is set before startupNonVisibleSimulator below is called.
			ConceptSimulator.setConfiguration(config);

		} catch (Exception e) {
			// Any read or parse failure aborts construction, and the original exception is not
			// kept.
			throw new RuntimeException("ConceptEmulator Failure! Could not load faceplate");
		}
		ConceptSimulator.getInstance().startupNonVisibleSimulator();
		deviceDisplay = ConceptSimulator.getInstance().getDeviceDisplay();

		// The token is handed to MIDletState before createMIDlet is called below.
		this.initializeInternalSecurity();

		try {
			// On failure the trace is printed and construction continues with midlet left null.
			midlet = (DesignerMIDlet) MIDletState.createMIDlet("s40.com.nokia.phone.tools.designer.uidesigner.emulator.DesignerMIDlet");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Scheduling runs on its own thread while this constructor waits in waitForActivation, and
		// any exception it throws is discarded.
		Thread t = new Thread() {
			public void run() {
				try {
					boolean initSuccess = Scheduler.getScheduler().scheduleMIDlet(midlet);
				} catch (Exception e) {

				}
			}
		};
		t.start();

		layoutAssistant = new LayoutAssistant();
		Scheduler.getScheduler().waitForActivation();

	}

	/**
	 * Only a Form root is cleared: its items are deleted and the MIDlet shows its empty form
	 * again. Any other root is left unchanged.
	 */
	public void reset() {
		if (root instanceof Form) {
			Form form = (Form) root;
			form.deleteAll();
			midlet.reset();
		}
	}

	/**
	 * A type under javax.microedition is loaded from its s40-prefixed copy, so
	 * javax.microedition.lcdui.Form becomes s40.javax.microedition.lcdui.Form. Other names load as
	 * given, and null or unloadable names give null.
	 */
	public Class mapTypeToClass(String type) {
		String s40Type;
		if (type != null && type.startsWith("javax.microedition")) {
			s40Type = "s40." + type;
			try {
				return Class.forName(s40Type);
			} catch (Exception e) {
				return null;
			}
		}

		if (type != null) {
			try {
				return Class.forName(type);
			} catch (Exception e) {
				return null;
			}
		}

		return null;
	}

	public BeanInfo getBeanInfo(String className) {
		// For javax.microedition.lcdui.Gauge this is s40.javax.microedition.lcdui.GaugeBeanInfo. A
		// missing or failing class prints a trace and returns null.
		String bInfoName = "s40." + className + "BeanInfo";
		BeanInfo info = null;

		try {
			info = (BeanInfo) Class.forName(bInfoName).newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return info;
	}

	/**
	 * Returns null only when the class itself is not found. The result is empty when no level has
	 * a BeanInfo.
	 */
	public PropertyDescriptor[] getPropertyDescriptors(String classType) {

		Vector vec = new Vector();
		String className = classType;
		// The prefix is added only when absent, so x and s40.x resolve to the same class.
		if (!className.startsWith("s40")) {
			className = "s40." + className;
		}

		Class currentClass = null;
		try {
			currentClass = Class.forName(className);
		} catch (ClassNotFoundException ex) {
			return null;
		}
		// Walks the class and then each superclass until getSuperclass returns null. Subclass
		// descriptors come first, and duplicate names are not merged.
		while ((currentClass != null)) {
			try {
				Class bInfoClass = Class.forName(currentClass.getName() + "BeanInfo");
				if (bInfoClass != null) {
					BeanInfo bInfo = (BeanInfo) bInfoClass.newInstance();
					PropertyDescriptor[] propDesc = bInfo.getPropertyDescriptors();
					if (propDesc != null) {
						for (int i = 0; i < propDesc.length; i++) {
							vec.add(propDesc[i]);
						}
					}
				}
			} catch (Exception ex) {
				// No Beaninfo class found.
			}
			currentClass = currentClass.getSuperclass();
		}
		PropertyDescriptor[] props = new PropertyDescriptor[vec.size()];
		vec.copyInto(props);
		return props;

	}

	public Object getLiveInstance(String className, Object[] constrictorArgs) {
		Object newDefaultInstance = null;
		try {
			String instanceClassName = "s40." + className;

			if (constrictorArgs != null) {

				Class[] args = new Class[constrictorArgs.length];

				for (int i = 0; i < constrictorArgs.length; i++) {
					args[i] = constrictorArgs[i].getClass();
				}

				// The constructor is matched on the exact runtime classes of the arguments. A null
				// argument throws, and any exception leaves the result as null.
				newDefaultInstance = Class.forName(instanceClassName).getConstructor(args).newInstance(constrictorArgs);

			} else {
				if (instanceClassName.equals("s40.javax.microedition.lcdui.Form")) {
					newDefaultInstance = new Form("");
				}

				// Known item types get fixed placeholder labels and values instead of a
				// no-argument constructor.
				if (instanceClassName.equals("s40.javax.microedition.lcdui.ChoiceGroup")) {
					newDefaultInstance = new ChoiceGroup("ChoiceGroup", ChoiceGroup.MULTIPLE);
				} else if (instanceClassName.equals("s40.javax.microedition.lcdui.DateField")) {
					newDefaultInstance = new DateField("DateField", DateField.DATE);
				} else if (instanceClassName.equals("s40.javax.microedition.lcdui.Gauge")) {
					newDefaultInstance = new Gauge("Gauge", false, 100, 0);
				} else if (instanceClassName.equals("s40.javax.microedition.lcdui.ImageItem")) {
					newDefaultInstance = new ImageItem("ImageItem", null, 0, "altText", 0);
				} else if (instanceClassName.equals("s40.javax.microedition.lcdui.Spacer")) {
					newDefaultInstance = new Spacer(0, 0);
				} else if (instanceClassName.equals("s40.javax.microedition.lcdui.StringItem")) {
					newDefaultInstance = new StringItem("StringItem", "N/A", 0);
				} else if (instanceClassName.equals("s40.javax.microedition.lcdui.TextField")) {
					newDefaultInstance = new TextField("TextField", "", 50, TextField.ANY);
				} else if (instanceClassName.equals("s40.javax.microedition.lcdui.Ticker")) {
					newDefaultInstance = new Ticker("");
				} else if (instanceClassName.equals("s40.javax.microedition.lcdui.Command")) {
					newDefaultInstance = new Command("command", null, Command.SCREEN, 1);
				} else {
					// Other classes need a public no-argument constructor. Any failure is
					// swallowed and the value assigned before it, if any, is returned.
					newDefaultInstance = Class.forName(instanceClassName).newInstance();
				}

			}

		} catch (Exception ex) {
		}

		return newDefaultInstance;
	}

	public JComponent getEmulatorComponent() {
		return deviceDisplay;
	}

	public Dimension getDisplaySize() {
		return this.deviceDisplay.getSize();
	}

	public void setLocation(int x, int y) {
		this.deviceDisplay.setLocation(x, y);
	}

	public Point getLocation() {
		return this.deviceDisplay.getLocation();
	}

	public void insert(Object parent, Object child, Object cons) {
		// A null parent with a Displayable child makes that child the shown root. Anything else,
		// including a non-Displayable with a null parent, goes to the layout assistant.
		if (parent == null && child instanceof Displayable) {
			root = child;
			midlet.getDisplay().setCurrent((Displayable) child);
		} else {
			layoutAssistant.insert(parent, child, cons);
		}
	}

	public void remove(Object parent, Object child) {
		layoutAssistant.remove(parent, child);
	}

	public void refresh() {
		// Lays out the screen the display is showing now, which is not the root after reset has
		// switched to the empty form.
		layoutAssistant.refresh(midlet.getDisplay().getCurrent());
	}

	public Rectangle getViewportBounds() {
		// With a scroll of 20 this gives (0, 34, 128, 96).
		return new Rectangle(0, scroll + TITLE_HEIGHT, 128, CONTENT_HEIGHT);
	}

	public Rectangle getViewBounds() {
		return layoutAssistant.getViewBounds(root);
	}

	/**
	 * Converts display coordinates to layout coordinates, falling back to the root when nothing is
	 * hit. For y of 50 the layout y is 36, or 22 when the Form has a ticker.
	 */
	public Object getElementAt(int xPos, int yPos) {
		// take into account the title bar
		yPos -= TITLE_HEIGHT;
		// display itself does not include ticker
		if (root instanceof Form) {
		    if (((Form)root).getTicker() != null) {
		        // yes, the ticker is partially overlapping with the title
		        yPos -= TITLE_HEIGHT;
		    }
		}
		
		
		Object element = layoutAssistant.getElementAt(midlet.getDisplay().getCurrent(), xPos, yPos);
		if(element == null) {
		    element = root;
		}
		return element;
	}

	/**
	 * Reverses getElementAt's offset: a layout y of 10 becomes 24, or 38 with a ticker. When the
	 * layout has no bounds, the whole display is returned.
	 */
	public Rectangle getElementBounds(Object elem) {
		Rectangle rect = null;
		rect = layoutAssistant.getElementBounds(elem);
		if (rect != null) {
			if (root instanceof Form) {
			    if (((Form)root).getTicker() != null) {
			        // yes, the ticker is partially overlapping with the title
			        rect.y += TITLE_HEIGHT;
			    }
			}
			// display itself does not include title
			rect.y += TITLE_HEIGHT;
			
		} else {
			// fall back to the bounds of the whole display
			Dimension propertiesDialogSize = this.getDisplaySize();
			rect = new Rectangle(0, 0, propertiesDialogSize.width, propertiesDialogSize.height);
		}
		return rect;
	}

	/**
	 * Builds one token for the internal domain and passes it to four subsystems.
	 */
	public static void initializeInternalSecurity() {
		internalSecurityToken = new SecurityToken(null, Permissions.forDomain(null, "internal"));
		MIDPMain.initSecurityToken(internalSecurityToken);
		MIDletState.initSecurityToken(internalSecurityToken);
		DisplayManagerBin.initSecurityToken(internalSecurityToken);
		ModalAlert.initSecurityToken(internalSecurityToken);
	}

	public String getPackagePrefix() {
		return "s40";
	}

	/**
	 * Steps down by 20 pixels while keeping the viewport bottom within the display. With a height
	 * of 208 the maximum is 98, so a scroll of 90 steps to 110 and is cut back to 98.
	 */
	public void scrollDown() {
		scroll += 20;
		
		if((scroll + CONTENT_HEIGHT + TITLE_HEIGHT) > getDisplaySize().height) {
			scroll = getDisplaySize().height - (CONTENT_HEIGHT + TITLE_HEIGHT);
		}
	}
	
	/**
	 * Steps up by 20 pixels and stops at 0.
	 */
	public void scrollUp() {
		scroll -= 20;
		
		if(scroll < 0) {
			scroll = 0;
		}
	}
	
	public void startup() {
	}
	
	/**
	 * An exception at any step skips the remaining steps and is discarded.
	 */
	public void shutdown() {
		try{
			Display display = midlet.getDisplay();
			
			layoutAssistant.removeAll(root);
			
			display.setCurrent(null);
		
			MIDPMain.exitInternal();
		} catch (Exception ex) {
		}
		
		
	}

}
