/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package com.brinezo.iwb.exception;

public class AuthenticationFailureException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthenticationFailureException(String message) {
		super(message);
	}
}
