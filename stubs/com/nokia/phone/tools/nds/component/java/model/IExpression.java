// Stands in for the outside UI designer host program, which loads this project as a plug-in:
// only the members the plug-in calls, with no behaviour of the real program.
package com.nokia.phone.tools.nds.component.java.model;

/**
 * An expression of the edited Java source.
 */
public interface IExpression {

	public String getText();
}
