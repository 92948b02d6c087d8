package com.brinezo.iwb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.brinezo.iwb.ScratchFolders;
import com.brinezo.iwb.data.InstallationInformation;
import com.brinezo.iwb.data.Product;
import com.brinezo.iwb.data.SlzUser;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataFileUtilsTest {

	@BeforeClass
	public static void cleanMachine() throws Exception {
		ScratchFolders.reset();
	}

	@Test
	public void theDataFileKeepsSchoolProductsAndUsers() {
		InstallationInformation info = DataFileUtils.getInstallationInformation();
		info.getSchool().setSiteId("GBR1234");
		info.getSchool().setSchoolName("Hill School");
		Product product = new Product("RDR01");
		product.setRegistrationUUID("reg-1");
		info.saveProduct(product);
		info.getRegisteredProducts().add("RDR01");
		SlzUser user = info.getSlzUserByName("teacher");
		user.setUserName("teacher");
		user.setFirstName("Ann");
		info.saveSlzUser(user);
		DataFileUtils.writeToFile(info);

		InstallationInformation read = DataFileUtils.readFromFile();

		assertNotSame(info, read);
		assertEquals("GBR1234", read.getSchool().getSiteId());
		assertEquals("Hill School", read.getSchool().getSchoolName());
		assertEquals("reg-1", read.getProductByCode("RDR01").getRegistrationUUID());
		assertEquals("[RDR01]", read.getRegisteredProducts().toString());
		assertEquals(1, read.getSlzUsers().size());
		assertEquals("Ann", read.getSlzUserByName("teacher").getFirstName());
	}
}
