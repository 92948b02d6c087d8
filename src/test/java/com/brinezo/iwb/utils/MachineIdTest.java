/*
 * Checks the shape of DataService.getMacId, and that MaintenancePanel.changeInRegistration returns
 * that same ID from the registry key file. Once the file holds a serialized empty ArrayList
 * instead, changeInRegistration returns "".
 */
package com.brinezo.iwb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinezo.iwb.ScratchFolders;
import com.brinezo.iwb.panels.MaintenancePanel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

public class MachineIdTest {

	@BeforeClass
	public static void cleanMachine() throws Exception {
		ScratchFolders.reset();
	}

	@Test
	public void theMachineIdWrittenAtRegistrationIsReadBackAndAnyOtherClassIsRefused() throws Exception {
		String macId = DataService.getMacId();
		// The ID is 36 hex digits and hyphens, then one or two hyphens, then digits, for example
		// "…-42" or "…--42".
		assertTrue(macId.matches("[0-9a-f-]{36}--?\\d+"));
		assertEquals(macId, MaintenancePanel.changeInRegistration());

		File keyFile = new File(System.getProperty("user.home") + PropertyFiles.getProperty("app.registry.key.file"));
		// Overwrites the key file with a serialized object of another class.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(keyFile))) {
			out.writeObject(new ArrayList<String>());
		}
		assertEquals("", MaintenancePanel.changeInRegistration());
	}
}
