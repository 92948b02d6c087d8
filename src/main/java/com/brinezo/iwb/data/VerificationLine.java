/*
 * Records one verification attempt: the product code, the registered id, when it ran and whether
 * it passed, with a reason kept for a failure. Every field is set through a setter after default
 * construction.
 */
package com.brinezo.iwb.data;

import java.io.Serializable;

/**
 * One verification attempt of a registered product; the reason is kept when it failed.
 */
public class VerificationLine implements Serializable {

	/**
	 * Keep this value stable so serialized lines still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String productCode;
	private String registeredUUID;
	/**
	 * A Long in milliseconds that stays null until set, so an unset date is distinguishable from
	 * the epoch.
	 */
	private Long verifiedDate;
	private boolean verified;
	private String reason;

	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getRegisteredUUID() {
		return registeredUUID;
	}
	public void setRegisteredUUID(String registeredUUID) {
		this.registeredUUID = registeredUUID;
	}
	public Long getVerifiedDate() {
		return verifiedDate;
	}
	public void setVerifiedDate(Long verifiedDate) {
		this.verifiedDate = verifiedDate;
	}
	public boolean isVerified() {
		return verified;
	}
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
}
