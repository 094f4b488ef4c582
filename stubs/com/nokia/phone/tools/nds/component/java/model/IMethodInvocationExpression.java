// Stands in for the outside UI designer host program, which loads this project as a plug-in:
// only the members the plug-in calls, with no behaviour of the real program.
package com.nokia.phone.tools.nds.component.java.model;

/**
 * A method invocation of the edited Java source: the method's name and its argument expressions.
 */
public interface IMethodInvocationExpression {

	public String getMethodName();

	public IExpression[] getArguments();
}
