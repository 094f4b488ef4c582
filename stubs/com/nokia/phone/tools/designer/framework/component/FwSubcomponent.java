// Stands in for the outside UI designer host program, which loads this project as a plug-in:
// only the members the plug-in calls, with no behaviour of the real program.
package com.nokia.phone.tools.designer.framework.component;

/**
 * A named element of a component in the edited source: its live instance and the method calls
 * made on it. It joins its component's subcomponents when made.
 */
public class FwSubcomponent {

	private FwComponent component;

	private String name;

	private Object liveInstance;

	private FwMethodCall[] methodCalls;

	public FwSubcomponent(FwComponent component, String name, Object liveInstance, FwMethodCall[] methodCalls) {
		this.component = component;
		this.name = name;
		this.liveInstance = liveInstance;
		this.methodCalls = methodCalls;
		component.addFwSubcomponent(this);
	}

	public FwComponent getFwComponent() {
		return component;
	}

	public String getName() {
		return name;
	}

	public Object getLiveInstance() {
		return liveInstance;
	}

	public FwMethodCall[] getMethodCalls() {
		return methodCalls;
	}
}
