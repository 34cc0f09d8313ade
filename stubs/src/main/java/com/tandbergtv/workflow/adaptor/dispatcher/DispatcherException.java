// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.adaptor.dispatcher;

public class DispatcherException extends Exception {
	private static final long serialVersionUID = 1L;

	public DispatcherException(String message, Throwable cause) {
		super(message, cause);
	}
}
