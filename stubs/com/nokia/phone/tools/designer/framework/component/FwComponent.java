// Stands in for the outside UI designer host program, which loads this project as a plug-in:
// only the members the plug-in calls, with no behaviour of the real program.
package com.nokia.phone.tools.designer.framework.component;

import java.util.Vector;

/**
 * A component of the edited source: the source file it lives in and its subcomponents.
 */
public class FwComponent {

	private FwSourceFile sourceFile;

	private Vector subcomponents = new Vector();

	public FwComponent(FwSourceFile sourceFile) {
		this.sourceFile = sourceFile;
	}

	public FwSourceFile getFwSourceFile() {
		return sourceFile;
	}

	public FwSubcomponent[] getFwSubcomponents() {
		FwSubcomponent[] result = new FwSubcomponent[subcomponents.size()];
		subcomponents.copyInto(result);
		return result;
	}

	void addFwSubcomponent(FwSubcomponent subcomponent) {
		subcomponents.addElement(subcomponent);
	}
}
