/*
 * Shows the last installer panel: a success message and the target directory entered on the
 * application installer panel. On activation it turns the quit button into a done button and
 * rewords the text when only a product was installed. isValidated always returns true, so the
 * panel never blocks the installer.
 */
package com.brinezo.iwb.panels;

import com.izforge.izpack.api.data.ResourceManager;
import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.installer.base.InstallerFrame;
import com.izforge.izpack.installer.base.IzPanel;
import com.izforge.izpack.installer.data.GUIInstallData;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager2;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class FinishInstallPanel extends IzPanel {

	private static final long serialVersionUID = -71337888849284167L;
	/**
	 * Prefers ProgramFiles(x86), which 64-bit Windows defines, and falls back to ProgramFiles;
	 * where neither is set, it ends up null.
	 */
	private static String programFilesPath  = "";
	private JPanel panel;
	private JLabel label1;
	private JLabel label2;
	private JLabel label3;
	private JLabel label4;
	public static Logger log = Logger.getLogger(FinishInstallPanel.class);

	public FinishInstallPanel(InstallerFrame parent, GUIInstallData idata, ResourceManager resourceManager) {
		this(parent, idata, new IzPanelLayout(), resourceManager);
	}
	
	
	
	public FinishInstallPanel(InstallerFrame parent, GUIInstallData installData, LayoutManager2 layoutManager,
			ResourceManager resourceManager) {
		super(parent, installData, layoutManager, resourceManager);

		if (null != System.getenv("ProgramFiles(x86)")) {
			programFilesPath = System.getenv("ProgramFiles(x86)");
		} else {
			programFilesPath = System.getenv("ProgramFiles");
		}

		label1 = new JLabel(" Installation has been completed successfully. ");

		label2 = new JLabel("");
		label3 = new JLabel(" Example Board created in: ");
		// The target path is copied from the text field when this panel is built; later edits to
		// the field do not change the label.
		label4 = new JLabel(" " + AppInstallerPanel.txtTarget.getText());

		// Seven grid rows with four labels, so the text sits in the upper rows of the panel.
		panel = new JPanel(new GridLayout(7, 0));
		panel.add(label1);
		panel.add(label2);
		panel.add(label3);
		panel.add(label4);
		add(panel, BorderLayout.CENTER);

		getLayoutHelper().completeLayout(); // complete the panel layout
	}
				
	@Override
	public void panelActivate() {

			
			// The quit button text comes from the language pack key FinishPanel.done, so the
			// dialog ends with a done button instead of quit.
			parent.setQuitButtonText(installData.getLangpack().getString("FinishPanel.done"));
			parent.setQuitButtonIcon("done");
			if (MaintenancePanel.productInstallation) {
				label1.setText(" Product has been Installed successfully. ");
				label3.setText("Example Board has been updated in: ");
			}
			
			if(!MaintenancePanel.registryCheck){
				
			}
			
			if(MaintenancePanel.reInstallation) {
				
			}
			
			if(MaintenancePanel.fullInstallation) {
			
			}

	}
	  
	/**
	 * Nothing on this panel needs checking, so leaving it is always allowed.
	 */
	@Override
	public boolean isValidated() {

		return true;
	}

}
