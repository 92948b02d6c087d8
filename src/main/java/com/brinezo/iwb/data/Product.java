/*
 * Holds one product's registration record on this machine: the product code fixed at construction,
 * the ids the zone platform returned, the offline allowance and the verification dates, all filled
 * through setters after creation. Because it is Serializable, it can be written out with the other
 * data types and read back as long as serialVersionUID stays the same.
 */
package com.brinezo.iwb.data;

import java.io.Serializable;

/**
 * A product registered on this machine. The dates are milliseconds since the epoch.
 */
public class Product implements Serializable {

	/**
	 * Changing this value makes Product objects serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String productCode;
	private String authUUID;
	private String registrationUUID;
	/**
	 * An int, so it reads as 0 until set; the date fields are Long objects that read as null until
	 * set, which lets callers tell an unset date from the epoch.
	 */
	private int offlineNumDays;
	private Long registrationDate;
	private Long lastVerificationDate;
	private Long nextVerificationDate;
	private Long orderExpiryDate;
	private boolean verified;

	/**
	 * Only the product code is set here; every other field keeps its default until a setter runs.
	 */
	public Product(String productCode) {
		this.productCode = productCode;
	}

	public String getProductCode() {
		return productCode;
	}
	public String getAuthUUID() {
		return authUUID;
	}
	public void setAuthUUID(String authUUID) {
		this.authUUID = authUUID;
	}
	public String getRegistrationUUID() {
		return registrationUUID;
	}
	public void setRegistrationUUID(String registrationUUID) {
		this.registrationUUID = registrationUUID;
	}
	public int getOfflineNumDays() {
		return offlineNumDays;
	}
	public void setOfflineNumDays(int offlineNumDays) {
		this.offlineNumDays = offlineNumDays;
	}
	public Long getRegistrationDate() {
		return registrationDate;
	}
	public void setRegistrationDate(Long registrationDate) {
		this.registrationDate = registrationDate;
	}
	public Long getLastVerificationDate() {
		return lastVerificationDate;
	}
	public void setLastVerificationDate(Long lastVerificationDate) {
		this.lastVerificationDate = lastVerificationDate;
	}
	public Long getNextVerificationDate() {
		return nextVerificationDate;
	}
	public void setNextVerificationDate(Long nextVerificationDate) {
		this.nextVerificationDate = nextVerificationDate;
	}
	public Long getOrderExpiryDate() {
		return orderExpiryDate;
	}
	public void setOrderExpiryDate(Long orderExpiryDate) {
		this.orderExpiryDate = orderExpiryDate;
	}
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
}
