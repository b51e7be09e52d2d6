/*
 * Checked exception with only the implicit no-argument constructor, so it holds no message or
 * cause.
 */
package com.ejie.y31.exception;

public class Y31JanoServiceOracleGenericException extends Exception {

	private static final long serialVersionUID = 1L;
}
