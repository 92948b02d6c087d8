/*
 * Holds the signed-in school's codes, its display name and the URL and code of its zone as
 * independent strings. Nothing here derives siteId from the country and school codes, so callers
 * must set all three consistently.
 */
package com.brinezo.iwb.data;

import java.io.Serializable;

/**
 * The school the installation is signed in to; its site id is the country code followed by the
 * school code.
 */
public class School implements Serializable {

	/**
	 * Keep this value stable so serialized School objects still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String siteId;
	private String schoolCode;
	private String countryCode;
	private String schoolName;
	private String zoneUrl;
	private String zoneCode;

	public String getSiteId() {
		return siteId;
	}
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
	public String getSchoolCode() {
		return schoolCode;
	}
	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getZoneUrl() {
		return zoneUrl;
	}
	public void setZoneUrl(String zoneUrl) {
		this.zoneUrl = zoneUrl;
	}
	public String getZoneCode() {
		return zoneCode;
	}
	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}
}
