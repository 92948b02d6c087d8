/*
 * Tests the file, shortcut and path steps of Uninstaller against what the installer creates, with
 * home and the Windows folders emptied before each test. One test fills the data folder and checks
 * that removeAllFiles keeps the log but removes the download and the data file. Another creates
 * the shortcuts through AppInstallerPanel and removes them. The last checks that the uninstaller's
 * paths equal the installer's configured ones.
 */
package com.brinezo.iwb.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinezo.iwb.ScratchFolders;
import com.brinezo.iwb.panels.AppInstallerPanel;
import com.brinezo.iwb.utils.PropertyFiles;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/** The steps Uninstaller.uninstall takes after "Yes", on what the installer wrote. */
public class UninstallerTest {

	private final String home = System.getProperty("user.home");

	@Before
	public void cleanMachine() throws Exception {
		ScratchFolders.reset();
	}

	@Test
	public void theDataFolderGoesButItsLogsStay() throws Exception {
		// The log sits in the configured installer log folder under home and must survive the
		// removal.
		File log = new File(home + PropertyFiles.getProperty("app.installer.log"), "installer.log");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), "installed".getBytes());
		File download = new File(home + PropertyFiles.getProperty("product.download.folder") + "RDR1");
		download.getParentFile().mkdirs();
		Files.write(download.toPath(), "book".getBytes());
		File dataFile = new File(home + PropertyFiles.getProperty("app.install.data"));
		Files.write(dataFile.toPath(), "data".getBytes());

		// dataContent is the data file's parent folder, as the last test asserts, so this removal
		// covers everything in it except the logs.
		Uninstaller.removeAllFiles(new File(Uninstaller.dataContent()));

		assertTrue(log.exists());
		assertFalse(download.exists());
		// The download folder itself is removed, not just the file inside it.
		assertFalse(download.getParentFile().exists());
		assertFalse(dataFile.exists());
	}

	@Test
	public void theShortcutsTheInstallerWroteAreRemoved() throws Exception {
		// The four AppInstallerPanel calls create the shortcuts in this order, and the start menu
		// folder must end with exactly two entries.
		AppInstallerPanel.shortcutCreationCheck();
		AppInstallerPanel.installerShortcutCreation();
		AppInstallerPanel.createDesktopShortcut();
		AppInstallerPanel.createStartMenuShortcut();
		String name = PropertyFiles.getProperty("installer.startmenu.shortcutpath");
		File desktop = new File(home + "/Desktop", name + ".lnk");
		File startMenu = new File(System.getenv("ProgramData") + PropertyFiles.getProperty("installer.startmenu.shortcutpath.win7") + name);
		assertTrue(desktop.exists());
		// Two entries: the app shortcut and the installer shortcut.
		assertEquals(2, startMenu.list().length);

		Uninstaller.removeDesktopShortcut();
		Uninstaller.removeStartMenuShortcut();

		assertFalse(desktop.exists());
		// Removing the start menu shortcut removes its folder as well.
		assertFalse(startMenu.exists());
	}

	@Test
	public void theUninstallersFoldersAreTheOnesTheInstallerWrites() throws Exception {
		assertEquals(AppInstallerPanel.fileContents(), Uninstaller.fileContent());
		// downloadContent has no trailing slash, so one is appended to match the configured
		// folder, which ends in one.
		assertEquals(home + PropertyFiles.getProperty("product.download.folder"), Uninstaller.downloadContent() + "/");
		assertEquals(new File(home + PropertyFiles.getProperty("app.install.data")).getParent(), Uninstaller.dataContent());
		// The logs path from Uninstaller.fileHandler, joined to home, must be the parent folder of
		// the configured server log file.
		assertEquals(new File(home + PropertyFiles.getProperty("app.server.log")).getParent(),
				home + Uninstaller.fileHandler().getProperty("app.logs.path"));
	}
}
