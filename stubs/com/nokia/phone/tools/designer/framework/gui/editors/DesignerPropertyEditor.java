// Stands in for the outside UI designer host program, which loads this project as a plug-in:
// only the members the plug-in's property editors implement, with no behaviour of the real program.
package com.nokia.phone.tools.designer.framework.gui.editors;

import java.beans.PropertyEditor;

import com.nokia.phone.tools.designer.framework.component.FwSubcomponent;

/**
 * A property editor of the designer's property sheet that is also told which subcomponent of
 * the edited source it works on.
 */
public interface DesignerPropertyEditor extends PropertyEditor {

	public void setFwSubcomponent(FwSubcomponent subcomponent);
}
