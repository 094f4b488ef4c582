// Stands in for the outside UI designer host program, which loads this project as a plug-in:
// only the members the plug-in calls, with no behaviour of the real program.
package com.nokia.phone.tools.designer.framework.component;

import com.nokia.phone.tools.nds.component.java.model.IMethodInvocationExpression;

/**
 * A method call made on a subcomponent in the edited source.
 */
public class FwMethodCall {

	private IMethodInvocationExpression expression;

	public FwMethodCall(IMethodInvocationExpression expression) {
		this.expression = expression;
	}

	public IMethodInvocationExpression getIMethodInvocationExpression() {
		return expression;
	}
}
