/*
 * Calls a remote zone service over HTTP to authenticate users, register and verify products, fetch
 * a user profile, unregister a machine, and list the available zones from a CDN. Each method
 * creates its own DefaultHttpClient, sends one request, and shuts the client's connection manager
 * down in a finally block. Outside the "production" environment, every method that takes a host
 * URL replaces it with the configured QA URL. Several methods also overwrite the shared static
 * host field with that URL minus its scheme prefix; register and verify are synchronized on the
 * class while they do so.
 */
package com.brinezo.iwb.slzplatform;

import com.brinezo.iwb.data.PrimeUser;
import com.brinezo.iwb.data.ZoneUrl;
import com.brinezo.iwb.exception.ProductRegistrationFailureException;
import com.brinezo.iwb.exception.ProfileRetrievalFailureException;
import com.brinezo.iwb.exception.VerificationFailureException;
import com.brinezo.iwb.utils.PropertyFiles;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SlzIntegration {
	/**
	 * These values are read once, when the class loads; if app.environment is missing, env is null
	 * and every env.equals call below throws NullPointerException.
	 */
	private static String host = PropertyFiles.getProperty("slz.host");
	private static String qaUrl = PropertyFiles.getProperty("slz.host.url");
	private static String cdn = PropertyFiles.getProperty("slz.cdn");
	private static String ZONECODE = PropertyFiles.getProperty("slz.zone.code");
	private static String env = PropertyFiles.getProperty("app.environment");

	public static Logger log = Logger.getLogger(SlzIntegration.class);
	private static final String PRODUCTION = "production";

	/**
	 * Sends a GET to the base URL plus the removal path plus machineID, with basic credentials,
	 * and returns the HTTP status code unchecked; the response body is only logged.
	 */
	public static int slzMachineUnRegistration(final String hostUrl, final String machineID) throws IOException {
		String apiResponse = null;
		int statusCode = 0;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			String unUrl = null;
			if (!env.equals(PRODUCTION)) {
				unUrl = qaUrl;
			} else {
				unUrl = hostUrl;
			}

			HttpGet getRequest = new HttpGet(unUrl + PropertyFiles.getProperty("slz.offline.registration.remove") + machineID);

			String host = unUrl.substring("https://".length());
			getRequest.addHeader("accept", "application/json");

			log.info("machine ID" + machineID);
			log.info("slz.zone.code" + PropertyFiles.getProperty("slz.zone.code"));
			log.info("hostUrl..." + unUrl);
			log.info("host...." + host);

			// The credentials are scoped to this host on port 443, so the client offers them only
			// when that host and port challenge the request.
			httpClient.getCredentialsProvider().setCredentials(new AuthScope(host, 443),
					new UsernamePasswordCredentials(PropertyFiles.getProperty("slz.zone.code"), PropertyFiles.getProperty("slz.zone.password")));
			HttpResponse response = httpClient.execute(getRequest);
			statusCode = response.getStatusLine().getStatusCode();
			log.info("Status code ....." + statusCode);

			HttpEntity httpEntity = response.getEntity();
			apiResponse = EntityUtils.toString(httpEntity);
			log.info(apiResponse);
		} finally {
			// Shutting down in finally releases the connection even when execute or reading the
			// body throws.
			httpClient.getConnectionManager().shutdown();
		}
		return statusCode;
	}

	/**
	 * POSTs the PrimeUser built from the zone code and the caller's values, serialized by
	 * toStringParameters, and returns the raw response body whatever the status code; no basic
	 * credentials are set here.
	 */
	public static String slzAuthenticate(String hostUrl, final String username, final String password, final String siteId) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		PrimeUser primeUser = new PrimeUser(ZONECODE, username, password, siteId);
		String apiResponse = null;
		log.info("value of hostUrl ... " + hostUrl);
		log.info("value of env .. " + env);
		if (!env.equals(PRODUCTION)) {
			hostUrl = qaUrl;
		}
		// Only the shared static field is updated; the request below is built from hostUrl
		// directly.
		host = hostUrl.substring("https://".length());
		log.info("value of hosturl again.... " + hostUrl);
		try {
			HttpPost postRequest = new HttpPost(hostUrl + PropertyFiles.getProperty("slz.api.authenticate"));
			postRequest.addHeader(PropertyFiles.getProperty("slz.content.type"), PropertyFiles.getProperty("slz.application.json"));
			StringEntity userEntity = new StringEntity(primeUser.toStringParameters());
			postRequest.setEntity(userEntity);
			HttpResponse response = httpClient.execute(postRequest);
			HttpEntity httpEntity = response.getEntity();
			apiResponse = EntityUtils.toString(httpEntity);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return apiResponse;
	}

	/**
	 * POSTs the caller's JSON parameters with basic credentials and returns the body on 200. The
	 * body is read before the status checks so both error paths can include it: 404 throws
	 * ProductRegistrationFailureException carrying diagnosticInfo, and any other non-200 status
	 * throws RuntimeException.
	 */
	public static synchronized String register(String hostUrl, final String parameters) throws Exception {
		if (!env.equals(PRODUCTION)) {
			hostUrl = qaUrl;
		}
		host = hostUrl.substring("https://".length());
		log.info("RegParameters .. " + parameters);
		log.info("hostUrl & host ..... " + hostUrl + "  .. " + host);	 
		DefaultHttpClient httpClient = new DefaultHttpClient();
		JSONObject jsonObject = null;
		String apiResponse = null;
		try {
			HttpPost postRequest = new HttpPost(hostUrl + PropertyFiles.getProperty("slz.api.registration"));
			postRequest.addHeader(PropertyFiles.getProperty("slz.content.type"), PropertyFiles.getProperty("slz.application.json"));
			httpClient.getCredentialsProvider().setCredentials(new AuthScope(host, 443),
					new UsernamePasswordCredentials(PropertyFiles.getProperty("slz.zone.code"), PropertyFiles.getProperty("slz.zone.password")));
			StringEntity userEntity = new StringEntity(parameters);
			postRequest.setEntity(userEntity);
			HttpResponse response = httpClient.execute(postRequest);
			HttpEntity httpEntity = response.getEntity();
			apiResponse = EntityUtils.toString(httpEntity);
			int statusCode = response.getStatusLine().getStatusCode();
			log.info(statusCode + "\n" + response.toString() + "\n" + apiResponse);

			if (statusCode == HttpStatus.SC_NOT_FOUND) {
				// If a 404 body is not JSON or lacks diagnosticInfo, a JSONException is thrown
				// instead of the registration exception.
				jsonObject = new JSONObject(apiResponse);
				throw new ProductRegistrationFailureException(jsonObject.getString("diagnosticInfo"));
			}
			if (statusCode != HttpStatus.SC_OK) {
				throw new RuntimeException("Failed with HTTP error code : " + statusCode + "\n" + response.toString() + "\n" + apiResponse);
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return apiResponse;
	}

	/**
	 * Takes the first three characters as the country part; for "ABC123" this gives "ABC". A
	 * siteId shorter than three characters throws StringIndexOutOfBoundsException.
	 */
	public static String getCountryCode(final String siteId) {
		log.info("Country code .. " + siteId.substring(0, 3));
		return siteId.substring(0, 3);
	}

	/**
	 * Returns everything after the first three characters, the complement of getCountryCode;
	 * "ABC123" gives "123".
	 */
	public static String getSchoolCode(final String siteId) {
		log.info("School code .. " + siteId.substring(3));
		return siteId.substring(3);
	}

	/**
	 * Reads the zone list from the CDN with no environment switch and no credentials, keyed by
	 * zone name in a TreeMap. Names sort alphabetically, and a later zone with a duplicate name
	 * replaces the earlier one.
	 */
	public static Map<String, ZoneUrl> getAllZones() throws ClientProtocolException, IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		JSONArray arrayResult = null;
		Map<String, ZoneUrl> countries = new TreeMap<String, ZoneUrl>();
		try {
			HttpGet getRequest = new HttpGet(cdn + PropertyFiles.getProperty("slz.api.countryCode.json"));
			getRequest.addHeader("accept", PropertyFiles.getProperty("slz.application.json"));

			HttpResponse response = httpClient.execute(getRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				throw new RuntimeException("Failed with HTTP error code : " + statusCode);
			}
			HttpEntity httpEntity = response.getEntity();
			String apiResponse = EntityUtils.toString(httpEntity);
			// The leading space makes this placeholder sort before names beginning with a letter
			// or digit; its value is null, so callers must handle a null ZoneUrl.
			countries.put(" Select the Country", null);
			arrayResult = new JSONArray(apiResponse);
			if (arrayResult != null) {
				for (int i = 0; i < arrayResult.length(); i++) {
					JSONObject obj = arrayResult.getJSONObject(i);
					ZoneUrl zoneUrl = new ZoneUrl(obj.getString("code"), obj.getString("name"),
							obj.getString("url"));
					countries.put(obj.getString("name"), zoneUrl);
				}
			}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return countries;
	}

	/**
	 * GETs the profile path with the auth token appended, without basic credentials, and throws
	 * ProfileRetrievalFailureException on any status other than 200 before the body is read.
	 */
	public static String getProfile(String hostUrl, final String authToken) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		if (!env.equals(PRODUCTION)) {
			hostUrl = qaUrl;
		}
		host = hostUrl.substring("https://".length());
		String apiResponse = null;
		try {
			HttpGet getRequest = new HttpGet(hostUrl + PropertyFiles.getProperty("slz.auth.profile") + authToken);
			getRequest.addHeader("accept", PropertyFiles.getProperty("slz.application.json"));

			HttpResponse response = httpClient.execute(getRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				throw new ProfileRetrievalFailureException("Failed to retrieve Profile with HTTP error code : " + statusCode);
			}
			HttpEntity httpEntity = response.getEntity();
			apiResponse = EntityUtils.toString(httpEntity);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return apiResponse;
	}

	/**
	 * Follows the same request shape as machine unregistration but checks the status: any status
	 * other than 200 throws VerificationFailureException before the body is read; otherwise the
	 * body is returned.
	 */
	public static synchronized String verify(String hostUrl, final String registeredUUID) throws ParseException, IOException, URISyntaxException, HttpException,
			JSONException, VerificationFailureException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		if (!env.equals(PRODUCTION)) {
			hostUrl = qaUrl;
		}
		SlzIntegration.host = hostUrl.substring("https://".length());
		String apiResponse = null;
		try {
			log.info(hostUrl + PropertyFiles.getProperty("slz.offline.registration.product.verify") + registeredUUID);
			HttpGet getRequest = new HttpGet(hostUrl + PropertyFiles.getProperty("slz.offline.registration.product.verify") + registeredUUID);

			// This local host shadows the static field set just above and is the one the
			// credential scope uses.
			String host = hostUrl.substring("https://".length());
			getRequest.addHeader("accept", "application/json");

			log.info("registeredUUID" + registeredUUID);
			log.info("slz.zone.code" + PropertyFiles.getProperty("slz.zone.code"));
			log.info("hostUrl..." + hostUrl);
			log.info("host...." + host);

			httpClient.getCredentialsProvider().setCredentials(new AuthScope(host, 443),
					new UsernamePasswordCredentials(PropertyFiles.getProperty("slz.zone.code"), PropertyFiles.getProperty("slz.zone.password")));
			HttpResponse response = httpClient.execute(getRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			log.info("Status code ....." + statusCode);

			if (statusCode != 200) {
				throw new VerificationFailureException("Verification of the program has failed.  Please contact Customer Support.");
			}

			HttpEntity httpEntity = response.getEntity();
			apiResponse = EntityUtils.toString(httpEntity);
			log.info("api Response ... " + apiResponse);

			log.info(apiResponse);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return apiResponse;
	}
}
