/*
 * Tests InfoPanel and MaintenancePanel with a mocked frame on a machine whose data file is
 * recreated before each test, listing RDR1 and RDR2 as registered and only RDR1 as installed. The
 * info panel's static registryCheck flag is read reflectively before and after the installer's
 * registry value is written. The maintenance panel is driven from its label text through the
 * reinstall radio button to actionExecution, which rewrites the data file.
 */
package com.brinezo.iwb.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.brinezo.iwb.ScratchFolders;
import com.brinezo.iwb.data.InstallationInformation;
import com.brinezo.iwb.registry.WinRegistry;
import com.brinezo.iwb.utils.DataFileUtils;
import com.brinezo.iwb.utils.PropertyFiles;
import com.izforge.izpack.api.data.GUIPrefs;
import com.izforge.izpack.installer.base.InstallerFrame;
import com.izforge.izpack.installer.data.GUIInstallData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.Before;
import org.junit.Test;

/** The info and maintenance panels, built as IzPack builds them, on an existing installation. */
public class MaintenancePanelTest {

	private final InstallerFrame frame = mock(InstallerFrame.class);
	private final GUIInstallData installData = new GUIInstallData(new Properties(), null);

	@Before
	public void existingInstallation() throws Exception {
		ScratchFolders.reset();
		installData.guiPrefs = new GUIPrefs();
		// The installation information is read after the reset has emptied home, filled and
		// written back, so each test sees exactly these lists.
		InstallationInformation info = DataFileUtils.getInstallationInformation();
		info.getRegisteredProducts().addAll(Arrays.asList("RDR1", "RDR2"));
		info.getInstalledProducts().add("RDR1");
		DataFileUtils.writeToFile(info);
	}

	@Test
	public void theInfoPanelShowsTheImageAndFindsTheInstallationInTheRegistry() throws Exception {
		// install.xml's java condition reads the flag as IzPack's JavaCondition does, with getBoolean.
		new InfoPanel(frame, installData, null);
		// With no registry value yet, constructing the panel leaves the flag false.
		assertFalse(InfoPanel.class.getField("registryCheck").getBoolean(null));

		// Writes the installer's value with the same content the installer writes, so the next
		// InfoPanel built finds the installation.
		WinRegistry.writeStringValue(WinRegistry.HKEY_LOCAL_MACHINE, AppInstallerPanel.registryPath(),
				PropertyFiles.getProperty("installer.registryEntry.key"), AppInstallerPanel.fileContents());
		InfoPanel panel = new InfoPanel(frame, installData, null);

		assertTrue(InfoPanel.class.getField("registryCheck").getBoolean(null));
		ImageIcon icon = (ImageIcon) PanelComponents.find(panel, JLabel.class).get(0).getIcon();
		// The first label holds the panel's image, which must be 320 pixels wide.
		assertEquals(320, icon.getIconWidth());
	}

	@Test
	public void registeredProductsAreListedAndReinstallUnlocksNextAndClearsTheInstalledList() {
		MaintenancePanel panel = new MaintenancePanel(frame, installData, null);
		List<String> texts = new ArrayList<String>();
		for (JLabel label : PanelComponents.find(panel, JLabel.class)) {
			texts.add(label.getText());
		}
		// The label lists both RDR1 and RDR2 though only RDR1 is installed, so its text comes from
		// the registered products.
		assertTrue(texts.toString(), texts.contains("[RDR1, RDR2] are installed."));

		panel.panelActivate();
		// Activation locks Next until a maintenance choice is made.
		verify(frame).lockNextButton();
		verify(frame, never()).unlockNextButton();

		// The first radio button selects reinstallation, which must unlock Next and set the static
		// reInstallation flag.
		PanelComponents.find(panel, JRadioButton.class).get(0).doClick();
		verify(frame).unlockNextButton();
		assertTrue(MaintenancePanel.reInstallation);

		// Empties the installed list in the data file while both registered products stay.
		MaintenancePanel.actionExecution();
		assertTrue(DataFileUtils.readFromFile().getInstalledProducts().isEmpty());
		assertEquals(2, DataFileUtils.readFromFile().getRegisteredProducts().size());
	}
}
