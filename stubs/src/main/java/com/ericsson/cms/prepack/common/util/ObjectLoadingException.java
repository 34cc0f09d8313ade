// Stand-in for the workflow host's class of this name: only what this project uses.
package com.ericsson.cms.prepack.common.util;

public class ObjectLoadingException extends Exception {
	private static final long serialVersionUID = 1L;

	public ObjectLoadingException(String message, Throwable cause) {
		super(message, cause);
	}
}
