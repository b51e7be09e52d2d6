/*
 * Checked exception that wraps any failure to serialise a trace or send it to the trace queue.
 */
package com.ejie.y31.exception;

public class Y31JanoServiceTraceJmsException extends Exception {

	private static final long serialVersionUID = 1L;

	public Y31JanoServiceTraceJmsException(String message) {
		super(message);
	}

	public Y31JanoServiceTraceJmsException(Throwable cause) {
		super(cause);
	}
}
