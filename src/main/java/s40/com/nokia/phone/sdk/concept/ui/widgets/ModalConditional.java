package s40.com.nokia.phone.sdk.concept.ui.widgets;

import s40.com.nokia.phone.sdk.concept.event.Conditional;

/**
 * Condition backed by the state of a {@link ModalAlert}.
 */
class ModalConditional implements Conditional {

	private final ModalAlert alert;

	ModalConditional(ModalAlert alert) {
		this.alert = alert;
	}

	/*
	 * @see s40.com.nokia.phone.sdk.concept.event.Conditional#evaluate()
	 */
	public boolean evaluate() {
		// Reads the alert state on every call; nothing is cached here.
		return ModalAlert.isDispatching(alert);
	}
}
