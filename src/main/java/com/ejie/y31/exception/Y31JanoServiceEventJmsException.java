/*
 * Checked exception that wraps any failure to publish a file event to the events topic.
 */
package com.ejie.y31.exception;

public class Y31JanoServiceEventJmsException extends Exception {

	private static final long serialVersionUID = 1L;

	public Y31JanoServiceEventJmsException(String message) {
		super(message);
	}

	public Y31JanoServiceEventJmsException(Throwable cause) {
		super(cause);
	}
}
