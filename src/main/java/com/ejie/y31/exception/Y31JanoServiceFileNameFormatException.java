/*
 * Checked exception for a path that is null, relative, or outside the zone an operation expects.
 */
package com.ejie.y31.exception;

public class Y31JanoServiceFileNameFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	public Y31JanoServiceFileNameFormatException(String message) {
		super(message);
	}

	public Y31JanoServiceFileNameFormatException(Throwable cause) {
		super(cause);
	}
}
