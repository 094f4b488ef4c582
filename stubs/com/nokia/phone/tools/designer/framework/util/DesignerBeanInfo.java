// Stands in for the outside UI designer host program, which loads this project as a plug-in:
// only the members the plug-in's BeanInfo classes use, with no behaviour of the real program.
package com.nokia.phone.tools.designer.framework.util;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information filled in by a subclass's constructor and built into descriptors here.
 * <p>
 * beanClass is the described class. namedAttributes holds rows { attribute name, value } that
 * become named values of the bean descriptor. propertyDescriptors holds one row per property:
 * { name, short description, read method name, write method name, property editor class name,
 * expert, hidden }; empty read and write names mean the bean-convention accessors of the name.
 * propertyDescriptorAttributes holds, per property row (or null), { attribute name, value } set
 * as a named value of that property's descriptor.
 */
public class DesignerBeanInfo extends SimpleBeanInfo {

	public Class beanClass;

	public Object[][] namedAttributes;

	public String[][] propertyDescriptors;

	public Object[][] propertyDescriptorAttributes;

	/**
	 * Returns null when no bean class is set.
	 */
	public BeanDescriptor getBeanDescriptor() {
		if (beanClass == null) {
			return null;
		}
		BeanDescriptor descriptor = new BeanDescriptor(beanClass);
		if (namedAttributes != null) {
			for (int i = 0; i < namedAttributes.length; i++) {
				descriptor.setValue(namedAttributes[i][0].toString(), namedAttributes[i][1]);
			}
		}
		return descriptor;
	}

	/**
	 * Returns null when there are no property rows, and, as the BeanInfos that build their own do,
	 * prints the stack trace and returns null when a descriptor cannot be made (an empty property
	 * name, no such accessor, an editor class that cannot be loaded).
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		if (propertyDescriptors == null) {
			return null;
		}
		try {
			PropertyDescriptor[] pd = new PropertyDescriptor[propertyDescriptors.length];
			for (int i = 0; i < pd.length; i++) {
				String[] row = propertyDescriptors[i];
				if (row[2] != null && row[2].length() == 0 && row[3] != null && row[3].length() == 0) {
					pd[i] = new PropertyDescriptor(row[0], beanClass);
				} else {
					pd[i] = new PropertyDescriptor(row[0], beanClass, row[2], row[3]);
				}
				if (row[1] != null) {
					pd[i].setShortDescription(row[1]);
				}
				if (row.length > 4 && row[4] != null) {
					pd[i].setPropertyEditorClass(Class.forName(row[4], true, getClass().getClassLoader()));
				}
				if (row.length > 5 && row[5] != null) {
					pd[i].setExpert(Boolean.valueOf(row[5]).booleanValue());
				}
				if (row.length > 6 && row[6] != null) {
					pd[i].setHidden(Boolean.valueOf(row[6]).booleanValue());
				}
				if (propertyDescriptorAttributes != null && i < propertyDescriptorAttributes.length
						&& propertyDescriptorAttributes[i] != null) {
					pd[i].setValue(propertyDescriptorAttributes[i][0].toString(), propertyDescriptorAttributes[i][1]);
				}
			}
			return pd;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IntrospectionException e) {
			e.printStackTrace();
		}
		return null;
	}
}
