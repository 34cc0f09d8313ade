/*
 * Checked exception for correction-client failures, offering the four usual Exception
 * constructors, each of which passes its arguments straight to the superclass.
 */
package com.mirovio.workflow.device.bcc.client;

public class BatonContentCorrectionException extends Exception {
	
	private static final long serialVersionUID = 2725826503283339820L;

	public BatonContentCorrectionException() {
		super();
	}

	public BatonContentCorrectionException(String message, Throwable cause) {
		super(message, cause);
	}

	public BatonContentCorrectionException(String message) {
		super(message);
	}

	public BatonContentCorrectionException(Throwable cause) {
		super(cause);
	}

}
