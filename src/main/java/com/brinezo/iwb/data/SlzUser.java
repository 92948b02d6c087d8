/*
 * Keeps a signed-in user's name, password, first and last names and authorization id, plus whether
 * the last sign-in was authorized and the error message when it was not. Every field is set
 * through a setter and starts null or false.
 */
package com.brinezo.iwb.data;

import java.io.Serializable;

/**
 * A zone platform user who signed in on this machine, with the outcome of the last sign-in.
 */
public class SlzUser implements Serializable {

	/**
	 * Keep this value stable so serialized users still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String userName;
	private String password;
	private String firstName;
	private String lastName;
	private String authUUID;
	/**
	 * Defaults to false, so a user whose sign-in outcome was never recorded reads as not
	 * authorized.
	 */
	private boolean authorized;
	/**
	 * Meaningful when authorized is false; setting authorized to true does not clear it.
	 */
	private String authorizeErrorMsg;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getAuthUUID() {
		return authUUID;
	}
	public void setAuthUUID(String authUUID) {
		this.authUUID = authUUID;
	}
	public boolean isAuthorized() {
		return authorized;
	}
	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}
	public String getAuthorizeErrorMsg() {
		return authorizeErrorMsg;
	}
	public void setAuthorizeErrorMsg(String authorizeErrorMsg) {
		this.authorizeErrorMsg = authorizeErrorMsg;
	}
}
