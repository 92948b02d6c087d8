/*
 * Runs DataService's sign-in and licence calls against an HTTP server started from ZoneStandIn,
 * then reads the data file to see what was stored. The server starts once for the class and stops
 * after all tests; the data file is cleared before each test. signIn follows the panel's order:
 * authorize, then fetch the profile with the returned token. Registration, verification and
 * machine release are all refused by this server, so those tests check how refusals are stored or
 * reported.
 */
package com.brinezo.iwb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinezo.iwb.ScratchFolders;
import com.brinezo.iwb.data.InstallationInformation;
import com.brinezo.iwb.data.Product;
import com.brinezo.iwb.data.School;
import com.brinezo.iwb.data.SlzUser;
import com.brinezo.iwb.data.VerificationLine;
import com.brinezo.iwb.data.ZoneUrl;
import com.brinezo.iwb.exception.ProductRegistrationFailureException;
import com.brinezo.iwb.slzplatform.SlzIntegration;
import com.brinezo.iwb.zone.ZoneStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sign-in and the licence calls, through DataService as the panels join it, against the zone stand-in. */
public class DataServiceTest {

	/**
	 * Shared by every test and stopped in stopZone.
	 */
	private static HttpServer zone;
	/**
	 * The United Kingdom zone's URL as DataService reports it; the server rewrites every zone's
	 * url to its own slz.host.url.
	 */
	private static String zoneUrl;

	@BeforeClass
	public static void startZone() throws Exception {
		ScratchFolders.reset();
		// When the basedir property is unset, new File(null, "stubs/zone/data") is just that
		// relative path, resolved from the working directory.
		zone = ZoneStandIn.start(new File(System.getProperty("basedir"), "stubs/zone/data"));
		// getAllZones is keyed by country name, and the zone found must carry the code GBR.
		ZoneUrl uk = DataService.getAllZones().get("United Kingdom");
		assertEquals("GBR", uk.getCountryCode());
		zoneUrl = uk.getUrl();
	}

	@AfterClass
	public static void stopZone() {
		zone.stop(0);
	}

	@Before
	public void emptyDataFile() {
		// Without this, the users count of 2 in the second-user test would also include users from
		// earlier tests.
		DataFileUtils.clearInstallInfoData("newInstall");
	}

	/** What AuthenticationPanel does on Validate: checkAuthorization, then the profile with its token. */
	private static String signIn(String user, String password) throws Exception {
		// The server matches the posted username, password and site ID against its user list. It
		// sends its answer as JSON text, which is parsed here.
		JSONObject answer = new JSONObject(DataService.checkAuthorization(zoneUrl, user, password, "GBR1234"));
		// A refused sign-in returns null before any profile is requested.
		if (!answer.getBoolean("isAuthorized")) {
			return null;
		}
		// The token from the authorization answer ends the profile path, and the server looks up
		// its session by it. An unknown token gets a 401.
		return new JSONObject(DataService.getPrimeUserProfile(zoneUrl, user, answer.getString("authToken"))).getString("uuid");
	}

	@Test
	public void signingInStoresSchoolUserAndEnrolledProducts() throws Exception {
		assertEquals("5b0e1c52-0d47-4d8e-9a41-2f7c1d6e8a10", signIn("teacher", "board2026"));

		InstallationInformation info = DataFileUtils.readFromFile();
		School school = info.getSchool();
		assertEquals("GBR1234", school.getSiteId());
		// The site ID "GBR1234" is stored split into country code "GBR" and school code "1234".
		assertEquals("GBR", school.getCountryCode());
		assertEquals("1234", school.getSchoolCode());
		assertEquals("Hill Primary School", school.getSchoolName());
		SlzUser user = info.getSlzUserByName("teacher");
		assertTrue(user.isAuthorized());
		assertEquals("Lee", user.getLastName());
		assertEquals("5b0e1c52-0d47-4d8e-9a41-2f7c1d6e8a10", user.getAuthUUID());
		// Maps each enrolled product's name to its code; the names alone appear as the list below.
		assertEquals("{Readers Level 1=RDR1, Readers Level 2=RDR2}", info.getEnrolledProductCode().toString());
		assertEquals("[Readers Level 1, Readers Level 2]", info.getEnrolledProducts().toString());
	}

	@Test
	public void aDataFileWithoutASchoolGetsOneAtSignIn() throws Exception {
		InstallationInformation info = DataFileUtils.getInstallationInformation();
		// A data file with no school, so sign-in has to create the school rather than update an
		// existing one.
		info.setSchool(null);
		DataFileUtils.writeToFile(info);

		assertEquals("5b0e1c52-0d47-4d8e-9a41-2f7c1d6e8a10", signIn("teacher", "board2026"));

		assertEquals("GBR1234", DataFileUtils.readFromFile().getSchool().getSiteId());
	}

	@Test
	public void aWrongPasswordIsStoredAsNotAuthorizedWithTheServersMessage() throws Exception {
		assertEquals(null, signIn("teacher", "wrong"));

		SlzUser user = DataFileUtils.readFromFile().getSlzUserByName("teacher");
		assertFalse(user.isAuthorized());
		// The stored message is the server's errorMessage text, not its diagnosticInfo.
		assertEquals("The username, password or OrgId is not valid.", user.getAuthorizeErrorMsg());
	}

	@Test
	public void aSecondUserSigningInIsAddedBesideTheFirst() throws Exception {
		signIn("teacher", "board2026");
		signIn("head", "board2026");

		InstallationInformation info = DataFileUtils.readFromFile();
		// The second sign-in adds a user rather than replacing the first, so both last names are
		// kept.
		assertEquals(2, info.getSlzUsers().size());
		assertEquals("Lee", info.getSlzUserByName("teacher").getLastName());
		assertEquals("Hart", info.getSlzUserByName("head").getLastName());
	}

	@Test
	public void theRefusedRegistrationStoresNoProduct() throws Exception {
		signIn("teacher", "board2026");
		try {
			// The server answers the registration path with 404. The expected exception message is
			// the diagnosticInfo text it sends.
			DataService.registerProduct("RDR1", "5b0e1c52-0d47-4d8e-9a41-2f7c1d6e8a10");
			fail("the licence registration was granted");
		} catch (ProductRegistrationFailureException e) {
			assertEquals("The licence registration is refused.", e.getMessage());
		}
		assertTrue(DataFileUtils.readFromFile().getProducts().isEmpty());
	}

	@Test
	public void aRefusedVerificationIsRecordedWithItsReason() throws Exception {
		InstallationInformation info = DataFileUtils.getInstallationInformation();
		Product product = new Product("RDR1");
		product.setRegistrationUUID("reg-1");
		// The product and its registration UUID must be in the data file before verifying, since
		// the verification line reports that UUID.
		info.saveProduct(product);
		DataFileUtils.writeToFile(info);

		// The verify path gets a 403, so verifyProduct returns false and records the refusal.
		assertFalse(DataService.verifyProduct("RDR1"));

		VerificationLine line = DataFileUtils.readFromFile().getVerificationLines().get(0);
		assertEquals("RDR1", line.getProductCode());
		assertEquals("reg-1", line.getRegisteredUUID());
		assertFalse(line.isVerified());
		// The full reason is the failure message, and only its opening words are fixed.
		assertTrue(line.getReason(), line.getReason().startsWith("Verification of the program has failed"));
	}

	@Test
	public void theLicenceReleaseIsAnsweredWithTheZonesRefusal() throws Exception {
		// slzMachineUnRegistration returns the HTTP status, which is the server's 403 for the
		// release path.
		assertEquals(403, SlzIntegration.slzMachineUnRegistration(zoneUrl, DataService.getMacId()));
	}
}
