/*
 * Shows a single image panel in the installer and, while it is being built, checks the Windows
 * registry for an earlier installation of the application. The constructor gets the image location
 * from a property and loads it through the thread's context class loader. It places the image in
 * the centre of the panel, then calls checkExistence, which stores its result in the static
 * registryCheck flag. The panel never holds the user back, because isValidated always returns
 * true.
 */
package com.brinezo.iwb.panels;

import com.izforge.izpack.api.data.ResourceManager;
import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.installer.base.InstallerFrame;
import com.izforge.izpack.installer.base.IzPanel;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.brinezo.iwb.registry.WinRegistry;
import com.brinezo.iwb.uninstaller.Uninstaller;
import com.brinezo.iwb.utils.DataFileUtils;
import com.brinezo.iwb.utils.PropertyFiles;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.LayoutManager2;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class InfoPanel  extends IzPanel implements  ActionListener
	{
    private static final long serialVersionUID = 3257848774955905587L;
    /**
     * Starts true and is cleared only when checkExistence finds no registry value; it is static,
     * so every instance shares it.
     */
    public static boolean registryCheck =true;
    private JPanel panel;
    private JLabel label;
    private ImageIcon icon;
    /**
     * Canonical form of the working directory, set on each construction; because it is static, the
     * last panel built decides its value.
     */
    private static String path;
    public static Logger log=Logger.getLogger(InfoPanel.class);
    public static String ZONECODE="PIW";

	/**
	 * The path is looked up as a classpath resource, so it must be relative to the classpath root,
	 * not a file system path.
	 */
	public static java.awt.Image getImage(final String pathAndFileName)
	{
	    URL url = Thread.currentThread().getContextClassLoader().getResource(pathAndFileName);
	    return Toolkit.getDefaultToolkit().getImage(url);
	}

    public InfoPanel(InstallerFrame parent, GUIInstallData idata, ResourceManager resourceManager)
        {
            // Build the GUI
            this(parent, idata, new IzPanelLayout(), resourceManager);
        }

        public InfoPanel(InstallerFrame parent, GUIInstallData idata, LayoutManager2 layout, ResourceManager resourceManager)
        {
            super(parent, idata, layout,resourceManager);
            try
            {

    			// getCanonicalPath can throw IOException, which is caught below and only logged;
    			// the image steps after it are then skipped.
    			path = new File(".").getCanonicalPath();

    			icon = new ImageIcon(getImage(PropertyFiles.getProperty("app.image.path")));

    			label = new JLabel(icon);
                label.setVisible(true);

            }
			catch (IOException e)
			{
				log.info(e.getMessage());
			}
            panel=new JPanel();
            panel.add(label); /* Adding the image icon label to the panel */

            add(panel,BorderLayout.CENTER);
            getLayoutHelper().completeLayout();

            checkExistence(); /* Check the registry for an existing installation */
        }

    public boolean isValidated()
    {
        return true;
    }

    public void actionPerformed(ActionEvent arg0) {
    }

    private void cleanResidualFolders()
	{
		try {
			// Deletes everything under the folder that Uninstaller.dataContent() names; a failure
			// shows an error dialog and ends the JVM with exit status 0.
			Uninstaller.removeAllFiles(new File(Uninstaller.dataContent()));
		}
		catch (IOException e) {
			log.error(e.getMessage());
			showMessageBox(PropertyFiles.getProperty("uninstallation.unsuccessful"));
			System.exit(0);
		}
	}

	public void showMessageBox(String msg)
	{
		 JOptionPane.showMessageDialog(this,msg,"Error",
	                		JOptionPane.ERROR_MESSAGE);
	}

	public void checkExistence()
	{
		String regPath=null;
		try
		{
			// A failed property lookup is only printed, which leaves regPath null for the registry
			// read below.
			regPath=PropertyFiles.getProperty("app.registry.path");
		}
		catch(Exception e1)
		{
			e1.printStackTrace();

		}

		try
		{
		// Reads the value named by app.name under HKEY_LOCAL_MACHINE; null means no earlier
		// install is registered, so the flag is cleared and the stored installation data is
		// displayed.
		String registryPath=  WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE,  regPath, PropertyFiles.getProperty("app.name"));
		if(registryPath==null)
		 {
			 registryCheck=false;
			 DataFileUtils.displayInstallationData();

		 }
			 else
			 {
			 registryCheck=true;
			 log.info("Got the registry path "+registryPath);
			 }
		}
		catch(IllegalArgumentException e)
		{
			log.error(e.getMessage());
		}
		catch(IllegalAccessException e)
		{
			log.error(e.getMessage());
		}
		catch(InvocationTargetException e)
		{
			log.error(e.getMessage());
		}

	}


}
