/*
 * Checked exception holding just a message, with no constructor that takes a cause.
 */
package com.brinezo.iwb.exception;

public class ProductRegistrationFailureException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProductRegistrationFailureException(String message) {
		super(message);
	}
}
