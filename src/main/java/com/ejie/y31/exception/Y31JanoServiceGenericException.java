/*
 * Checked exception for service failures of no more specific kind, built from a message or a
 * cause.
 */
package com.ejie.y31.exception;

public class Y31JanoServiceGenericException extends Exception {

	private static final long serialVersionUID = 1L;

	public Y31JanoServiceGenericException(String message) {
		super(message);
	}

	public Y31JanoServiceGenericException(Throwable cause) {
		super(cause);
	}
}
