package com.brinezo.iwb.data;

/**
 * The credentials posted to the zone platform when a user signs in.
 */
public class PrimeUser {

	private final String zoneCode;
	private final String username;
	private final String password;
	private final String siteId;

	public PrimeUser(String zoneCode, String username, String password, String siteId) {
		this.zoneCode = zoneCode;
		this.username = username;
		this.password = password;
		this.siteId = siteId;
	}

	/**
	 * The sign-in body, in the same key=value&key=value form as the registration body.
	 */
	public String toStringParameters() {
		StringBuilder sb = new StringBuilder();
		sb.append("zoneCode=").append(zoneCode).append("&username=").append(username).append(
				"&password=").append(password).append("&siteId=").append(siteId);
		return sb.toString();
	}
}
