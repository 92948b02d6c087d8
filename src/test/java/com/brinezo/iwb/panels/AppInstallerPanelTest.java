/*
 * Tests AppInstallerPanel on a machine emptied before each test by ScratchFolders.reset, with a
 * mocked InstallerFrame whose unlockNextButton call marks a finished installation. The tests cover
 * three cases. A broken data file must still yield shortcuts and Next. A blocked copy must yield
 * the failure dialog, no Next and no registry value. A first install must copy the core app,
 * create the database folder, write the registry values and both sets of shortcuts, and then show
 * the path in FinishInstallPanel.
 */
package com.brinezo.iwb.panels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.brinezo.iwb.ScratchFolders;
import com.brinezo.iwb.registry.WinRegistry;
import com.brinezo.iwb.utils.DataFileUtils;
import com.brinezo.iwb.utils.PropertyFiles;
import com.izforge.izpack.api.data.GUIPrefs;
import com.izforge.izpack.api.data.LocaleDatabase;
import com.izforge.izpack.installer.base.InstallerFrame;
import com.izforge.izpack.installer.data.GUIInstallData;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Properties;

import javax.swing.JLabel;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** In name order: the unreadable data file needs a JVM that has read no data file yet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppInstallerPanelTest {

	/**
	 * A mock, so the tests observe the panel only through the calls it makes on the frame, such as
	 * unlockNextButton or its absence.
	 */
	private final InstallerFrame frame = mock(InstallerFrame.class);
	/**
	 * Built from empty Properties and a null second argument; each test's panel runs against this
	 * bare install data.
	 */
	private final GUIInstallData installData = new GUIInstallData(new Properties(), null);
	private final File target = new File(System.getenv("ProgramFiles") + PropertyFiles.getProperty("installer.app.path"));

	@Before
	public void cleanMachine() throws Exception {
		// Each test starts from empty home, registry and Windows folders, so files or values left
		// by an earlier test cannot make a later one pass.
		ScratchFolders.reset();
		installData.guiPrefs = new GUIPrefs();
	}

	@Test
	public void aBrokenDataFileStillGetsTheShortcutsAndUnlocksNext() throws Exception {
		// Writing plain text at the configured data file path under user.home gives the panel a
		// data file it cannot read as installation data.
		File dataFile = new File(System.getProperty("user.home") + PropertyFiles.getProperty("app.install.data"));
		dataFile.getParentFile().mkdirs();
		Files.write(dataFile.toPath(), "not installation data".getBytes());

		new AppInstallerPanel(frame, installData, null).panelActivate();

		// Verification waits up to 20 s for the Next button to be unlocked, so the install may
		// finish after panelActivate returns.
		verify(frame, timeout(20000)).unlockNextButton();
		assertTrue(new File(System.getProperty("user.home") + "/Desktop",
				PropertyFiles.getProperty("installer.startmenu.shortcutpath") + ".lnk").exists());
	}

	@Test
	public void aFailedCopyIsReportedAndInstallsNothingFurther() throws Exception {
		// A file where the core app's lib folder goes.
		target.mkdirs();
		// A regular file named lib inside the target makes creating the lib folder during the copy
		// fail.
		Files.write(new File(target, "lib").toPath(), "in the way".getBytes());

		new AppInstallerPanel(frame, installData, null).panelActivate();

		// closeMessage waits for the panel's dialog, so this also proves the failure was shown;
		// its text must equal the configured installation.failure message.
		assertEquals(PropertyFiles.getProperty("installation.failure"), PanelComponents.closeMessage());
		verify(frame, never()).unlockNextButton();
		// No registry value exists after the failed copy, which shows the later install steps did
		// not run.
		assertNull(WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, AppInstallerPanel.registryPath(),
				PropertyFiles.getProperty("installer.registryEntry.key")));
	}

	@Test
	public void aFirstInstallCopiesTheCoreAppAndWritesRegistryAndShortcuts() throws Exception {
		AppInstallerPanel panel = new AppInstallerPanel(frame, installData, null);

		panel.panelActivate();
		verify(frame, timeout(20000)).unlockNextButton();

		// Dropping the leading separator of the configured app path gives the source folder
		// relative to the working directory, where the media to copy sits.
		File media = new File(PropertyFiles.getProperty("installer.app.path").substring(1));
		Collection<File> files = FileUtils.listFiles(media, null, true);
		assertFalse(files.isEmpty());
		// Every source file must have a byte-identical copy at the same relative path under
		// target; the file path is the assertion message, so a mismatch names the file.
		for (File file : files) {
			File copy = new File(target, media.toPath().relativize(file.toPath()).toString());
			assertArrayEquals(file.getPath(), Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath()));
		}
		assertTrue(new File(System.getProperty("user.home") + PropertyFiles.getProperty("db.home")).isDirectory());

		String key = PropertyFiles.getProperty("installer.registry.path");
		assertEquals(target.getPath(), WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, key,
				PropertyFiles.getProperty("installer.registryEntry.key")));
		// The checksum value is the hash code of the data file's last used date written as a
		// decimal string, so it must match what the install just wrote to the data file.
		assertEquals("" + DataFileUtils.readFromFile().getLastUsedDate().hashCode(),
				WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, key, "dataCheckSum"));

		String app = PropertyFiles.getProperty("installer.startmenu.shortcutpath");
		File startMenu = new File(System.getenv("ProgramData")
				+ PropertyFiles.getProperty("installer.startmenu.shortcutpath.win7") + app);
		// The desktop and the start menu folder must each hold the app shortcut, whose content
		// here is the configured shortcut target under ProgramFiles as plain text, and the
		// installer shortcut.
		for (File folder : new File[] { new File(System.getProperty("user.home"), "Desktop"), startMenu }) {
			assertEquals(System.getenv("ProgramFiles") + PropertyFiles.getProperty("installer.shortcut.path"),
					new String(Files.readAllBytes(new File(folder, app + ".lnk").toPath())));
			assertTrue(new File(folder, PropertyFiles.getProperty("installer.shortcut") + ".lnk").exists());
		}

		// FinishInstallPanel reads texts from the language pack, so the English pack is loaded
		// before activation; it supplies the "Done" quit text checked below.
		installData.setLangpack(new LocaleDatabase(getClass().getResourceAsStream("/bin/langpacks/installer/eng.xml")));
		FinishInstallPanel finish = new FinishInstallPanel(frame, installData, null);
		finish.panelActivate();
		verify(frame).setQuitButtonText("Done");
		// The fourth label found shows the install path with one leading space.
		assertEquals(" " + target.getPath(), PanelComponents.find(finish, JLabel.class).get(3).getText());
	}
}
