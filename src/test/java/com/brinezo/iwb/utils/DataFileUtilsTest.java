/*
 * Round-trips installation data through the data file. The first test sets a school, a saved
 * product, a registered code and a user on the object from getInstallationInformation, writes it,
 * and checks the values on a separately read object. The second test writes a file, runs
 * DataFileUtils.main, and checks both the lines it logs and that the password is absent.
 */
package com.brinezo.iwb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.brinezo.iwb.ScratchFolders;
import com.brinezo.iwb.data.InstallationInformation;
import com.brinezo.iwb.data.Product;
import com.brinezo.iwb.data.SlzUser;

import java.io.StringWriter;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DataFileUtilsTest {

	@BeforeClass
	public static void cleanMachine() throws Exception {
		ScratchFolders.reset();
	}

	/**
	 * Runs before each test so that users and products from one test do not carry over into the
	 * other; the check for a single user relies on this.
	 */
	@Before
	public void emptyDataFile() {
		DataFileUtils.getInstallationInformation();
		DataFileUtils.clearInstallInfoData("newInstall");
	}

	@Test
	public void theDataFileKeepsSchoolProductsAndUsers() {
		InstallationInformation info = DataFileUtils.getInstallationInformation();
		info.getSchool().setSiteId("GBR1234");
		info.getSchool().setSchoolName("Hill School");
		Product product = new Product("RDR01");
		product.setRegistrationUUID("reg-1");
		info.saveProduct(product);
		// The registered-code list is filled separately from saveProduct, and both are checked
		// after the read.
		info.getRegisteredProducts().add("RDR01");
		// The user is used without a null check, so getSlzUserByName must return an object even
		// before any user is saved. saveSlzUser then stores it.
		SlzUser user = info.getSlzUserByName("teacher");
		user.setUserName("teacher");
		user.setFirstName("Ann");
		info.saveSlzUser(user);
		DataFileUtils.writeToFile(info);

		InstallationInformation read = DataFileUtils.readFromFile();

		// Because read is not the same object as info, the values checked below must have come
		// back through the file.
		assertNotSame(info, read);
		assertEquals("GBR1234", read.getSchool().getSiteId());
		assertEquals("Hill School", read.getSchool().getSchoolName());
		assertEquals("reg-1", read.getProductByCode("RDR01").getRegistrationUUID());
		assertEquals("[RDR01]", read.getRegisteredProducts().toString());
		assertEquals(1, read.getSlzUsers().size());
		assertEquals("Ann", read.getSlzUserByName("teacher").getFirstName());
	}

	@Test
	public void mainLogsWhatTheDataFileHolds() throws Exception {
		InstallationInformation info = DataFileUtils.getInstallationInformation();
		info.getSchool().setSchoolName("Hill School");
		info.getEnrolledProducts().add("Readers Level 1");
		SlzUser user = info.getSlzUserByName("teacher");
		user.setUserName("teacher");
		user.setPassword("secret");
		info.saveSlzUser(user);
		DataFileUtils.writeToFile(info);
		StringWriter log = new StringWriter();
		// DataFileUtils.log is a log4j logger. Adding a WriterAppender copies everything it logs
		// into the StringWriter, so the log can be searched as text.
		DataFileUtils.log.addAppender(new WriterAppender(new SimpleLayout(), log));

		DataFileUtils.main(new String[0]);

		// The whole log is the failure message, so a mismatch shows what main actually wrote.
		assertTrue(log.toString(), log.toString().contains("Enrolled Product Code .... Readers Level 1"));
		assertTrue(log.toString().contains("school - School Name .. Hill School"));
		assertTrue(log.toString().contains("SlzUser - UserName : teacher"));
		assertFalse(log.toString().contains("secret"));
	}
}
