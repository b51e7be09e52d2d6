/*
 * Checked exception that wraps any failure to load the settings or to reach the MongoDB trace
 * collection.
 */
package com.ejie.y31.exception;

public class Y31JanoServiceMongoDbGenericException extends Exception {

	private static final long serialVersionUID = 1L;

	public Y31JanoServiceMongoDbGenericException(String message) {
		super(message);
	}

	public Y31JanoServiceMongoDbGenericException(Throwable cause) {
		super(cause);
	}
}
