/*
 * Checked exception for a path the caller's login may not reach, built from a message or a cause.
 */
package com.ejie.y31.exception;

public class Y31JanoServiceAccesDeniedException extends Exception {

	private static final long serialVersionUID = 1L;

	public Y31JanoServiceAccesDeniedException(String message) {
		super(message);
	}

	public Y31JanoServiceAccesDeniedException(Throwable cause) {
		super(cause);
	}
}
