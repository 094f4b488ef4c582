// Stands in for the outside UI designer host program, which loads this project as a plug-in:
// only the members the host calls on the plug-in's emulator, with no behaviour of the real program.
package com.nokia.phone.tools.designer.uidesigner;

import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

import javax.swing.JComponent;

/**
 * The emulator as the designer sees it: the component it shows, the elements it inserts, lays out
 * and hit-tests, and the bean information of the types it offers.
 */
public interface PhoneEmulator {

	public JComponent getEmulatorComponent();

	public void insert(Object parent, Object child, Object cons);

	public void remove(Object parent, Object child);

	public void refresh();

	public Object getElementAt(int xPos, int yPos);

	public Rectangle getElementBounds(Object elem);

	public Rectangle getViewBounds();

	public Rectangle getViewportBounds();

	public void scrollUp();

	public void scrollDown();

	public void reset();

	public void shutdown();

	public Class mapTypeToClass(String type);

	public BeanInfo getBeanInfo(String className);

	public PropertyDescriptor[] getPropertyDescriptors(String classType);

	public Object getLiveInstance(String className, Object[] constructorArgs);
}
