/*
 * Tests MacRegistry's plist handling in a plist folder created once after the reset. creationCheck
 * writes a plist holding the app folder path and the given checksum. The test reads it back
 * through getPath, plistFinder and the raw XML, then deletes it with deleteDirectory.
 */
package com.brinezo.iwb.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinezo.iwb.ScratchFolders;
import com.brinezo.iwb.utils.PropertyFiles;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class MacRegistryTest {

	@BeforeClass
	public static void cleanMachine() throws Exception {
		ScratchFolders.reset();
		// creationCheck writes into plistFolder, so the folder is created here after the reset.
		new File(MacRegistry.plistFolder).mkdirs();
	}

	@Test
	public void thePlistKeepsTheAppFolderAndTheChecksum() throws Exception {
		MacRegistry.creationCheck("9898989792");

		assertEquals(PropertyFiles.getProperty("app.installer.path"), MacRegistry.getPath());
		File plist = new File(MacRegistry.plistFolder + PropertyFiles.getProperty("app.plist.file"));
		assertTrue(MacRegistry.plistFinder(plist));
		String xml = new String(Files.readAllBytes(plist.toPath()));
		assertTrue(xml, xml.contains("<key>" + PropertyFiles.getProperty("app.data.checksum") + "</key>"));
		// The checksum is stored as a plist string element under the configured checksum key.
		assertTrue(xml, xml.contains("<string>9898989792</string>"));

		assertTrue(MacRegistry.deleteDirectory(plist));
		assertFalse(plist.exists());
	}
}
