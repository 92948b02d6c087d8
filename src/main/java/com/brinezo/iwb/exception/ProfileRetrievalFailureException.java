/*
 * Checked exception with a message only; any underlying cause must be described in the message.
 */
package com.brinezo.iwb.exception;

public class ProfileRetrievalFailureException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProfileRetrievalFailureException(String message) {
		super(message);
	}
}
