package com.brinezo.iwb.data;

/**
 * A zone of the platform: the country it serves and the URL of its server.
 */
public class ZoneUrl {

	private final String countryCode;
	private final String countryName;
	private final String url;

	public ZoneUrl(String countryCode, String countryName, String url) {
		this.countryCode = countryCode;
		this.countryName = countryName;
		this.url = url;
	}

	public String getCountryCode() {
		return countryCode;
	}
	public String getCountryName() {
		return countryName;
	}
	public String getUrl() {
		return url;
	}
}
