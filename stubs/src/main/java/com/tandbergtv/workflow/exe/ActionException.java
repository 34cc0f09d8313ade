// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.exe;

public class ActionException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ActionException(String message, Throwable cause) {
		super(message, cause);
	}
}
