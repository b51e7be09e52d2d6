/*
 * Checked exception for a file or folder that does not exist, built from a message or a cause.
 */
package com.ejie.y31.exception;

public class Y31JanoServiceFileNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public Y31JanoServiceFileNotFoundException(String message) {
		super(message);
	}

	public Y31JanoServiceFileNotFoundException(Throwable cause) {
		super(cause);
	}
}
