/*
 * Tests WinRegistry with the entries the installer, panels and uninstaller use, after the scratch
 * folders are emptied once. The tests check three things. The installer's value is found by
 * MaintenancePanel and removed by Uninstaller.removeRegistry. A missing value under an existing
 * key, and any value under a deleted key, read as null. A root other than HKEY_LOCAL_MACHINE is
 * refused.
 */
package com.brinezo.iwb.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinezo.iwb.ScratchFolders;
import com.brinezo.iwb.panels.AppInstallerPanel;
import com.brinezo.iwb.panels.MaintenancePanel;
import com.brinezo.iwb.uninstaller.Uninstaller;
import com.brinezo.iwb.utils.PropertyFiles;

import org.junit.BeforeClass;
import org.junit.Test;

public class WinRegistryTest {

	/**
	 * Every call here uses this root, the only one WinRegistry.reg accepts.
	 */
	private static final int HKLM = WinRegistry.HKEY_LOCAL_MACHINE;

	@BeforeClass
	public static void cleanMachine() throws Exception {
		ScratchFolders.reset();
	}

	@Test
	public void theInstallersEntryIsFoundByThePanelsAndRemovedByTheUninstaller() throws Exception {
		WinRegistry.createKey(HKLM, AppInstallerPanel.registryPath());
		WinRegistry.writeStringValue(HKLM, AppInstallerPanel.registryPath(),
				PropertyFiles.getProperty("installer.registryEntry.key"), AppInstallerPanel.fileContents());

		// Reading through app.registry.path and app.name must reach the value written through the
		// installer's path and key, so those properties must name the same key and value.
		assertEquals(AppInstallerPanel.fileContents(), WinRegistry.readString(HKLM,
				PropertyFiles.getProperty("app.registry.path"), PropertyFiles.getProperty("app.name")));
		assertTrue(MaintenancePanel.checkExistence());

		Uninstaller.removeRegistry();

		assertNull(WinRegistry.readString(HKLM, AppInstallerPanel.registryPath(),
				PropertyFiles.getProperty("installer.registryEntry.key")));
		assertFalse(MaintenancePanel.checkExistence());
	}

	@Test
	public void aMissingValueUnderAnExistingKeyReadsAsNull() throws Exception {
		String key = AppInstallerPanel.registryPath() + "\\Other";
		// reg add with /f creates the Other subkey when it is missing, so no createKey call comes
		// first.
		WinRegistry.writeStringValue(HKLM, key, "dataCheckSum", "42");

		assertEquals("42", WinRegistry.readString(HKLM, key, "dataCheckSum"));
		// The key exists but this value does not; readString returns null whether reg exits with
		// an error or prints no matching REG_SZ line.
		assertNull(WinRegistry.readString(HKLM, key, "SIWB Interactive"));
		WinRegistry.deleteKey(HKLM, key);
		assertNull(WinRegistry.readString(HKLM, key, "dataCheckSum"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void onlyHkeyLocalMachineIsServed() throws Exception {
		// 0x80000001 differs from HKEY_LOCAL_MACHINE, so reg throws IllegalArgumentException
		// before any command runs.
		WinRegistry.readString(0x80000001, AppInstallerPanel.registryPath(), "dataCheckSum");
	}
}
