// Stands in for the outside UI designer host program: a short example that does the host's part
// of loading the plug-in and nothing more.
package com.nokia.phone.tools.designer.uidesigner;

import java.awt.Rectangle;
import java.beans.PropertyDescriptor;

import s40.com.nokia.phone.tools.designer.uidesigner.emulator.PhoneEmulatorImpl;

/**
 * Loads the emulator for a home folder (the first argument, "home" by default), inserts a Form
 * with two items and a Ticker, hit-tests each item, asks for the bean information of a few
 * lcdui types and shuts the emulator down, printing what it gets.
 */
public class DesignerHostExample {

	private static final String[] TYPES = {
		"javax.microedition.lcdui.Form",
		"javax.microedition.lcdui.StringItem",
		"javax.microedition.lcdui.Ticker"
	};

	public static void main(String[] args) {
		PhoneEmulator emulator = new PhoneEmulatorImpl(args.length > 0 ? args[0] : "home");
		Object form = emulator.getLiveInstance(TYPES[0], null);
		Object[] items = {
			emulator.getLiveInstance(TYPES[1], null),
			emulator.getLiveInstance("javax.microedition.lcdui.TextField", null)
		};
		emulator.insert(null, form, null);
		for (int i = 0; i < items.length; i++) {
			emulator.insert(form, items[i], null);
		}
		emulator.insert(form, emulator.getLiveInstance(TYPES[2], null), null);
		emulator.refresh();
		for (int i = 0; i < items.length; i++) {
			Rectangle bounds = emulator.getElementBounds(items[i]);
			Object hit = emulator.getElementAt(bounds.x + 1, bounds.y + 1);
			System.out.println(items[i] + " at " + bounds + ", hit " + (hit == items[i]));
		}
		for (int i = 0; i < TYPES.length; i++) {
			PropertyDescriptor[] descriptors = emulator.getPropertyDescriptors(TYPES[i]);
			System.out.println(TYPES[i] + ": " + (descriptors == null ? "no class" : descriptors.length + " properties")
					+ ", live instance " + emulator.getLiveInstance(TYPES[i], null));
		}
		emulator.shutdown();
	}
}
