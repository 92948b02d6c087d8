/*
 * Uninstalls the product on the user's confirmation. uninstall first releases the machine's
 * registration at its zone through SlzIntegration. It then deletes the program folder under
 * Program Files, the data folder under the user home, and the desktop and start-menu shortcuts,
 * optionally deletes residue, and finally deletes the registry key. Paths come from a classpath
 * properties file, which fileHandler reloads on every call; cleanup separately deletes one
 * product's partial download folder.
 */
package com.brinezo.iwb.uninstaller;

import com.brinezo.iwb.data.InstallationInformation;
import com.brinezo.iwb.data.School;
import com.brinezo.iwb.panels.MaintenancePanel;
import com.brinezo.iwb.registry.WinRegistry;
import com.brinezo.iwb.slzplatform.SlzIntegration;
import com.brinezo.iwb.utils.DataFileUtils;
import com.brinezo.iwb.utils.PropertyFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Swing-driven removal of the product's folders, shortcuts and registry key. Every member is
 * static, and frame only parents the dialogs.
 */
public class Uninstaller extends JFrame
{
	private static final long serialVersionUID = 56343333554446L;
	private static final String CLASSPATH_FILE = "/META-INF/props/uninstaller.properties";
	private static JFrame frame = new JFrame();
	private static final Logger LOGGER = Logger.getLogger(Uninstaller.class);
	private static final String USER_HOME = "user.home";

	/**
	 * Reads the path of the files available the classpath properties file.
	 * 
	 * @return Properties
	 * @throws IOException
	 */
	public static Properties fileHandler() throws IOException
	{

		Properties properties = null;
		// try-with-resources closes the stream after loading; each call builds a fresh Properties
		// object from the resource.
		try (InputStream stream = Uninstaller.class.getResourceAsStream(CLASSPATH_FILE))
		{
			properties = new Properties();
			properties.load(stream);

		}
		catch (FileNotFoundException e)
		{
			LOGGER.error(e.getMessage());
		}
		return properties;
	}

	/**
	 * Create the path for the each module directories.
	 * 
	 * @return String
	 */
	public static String fileContent()
	{
		String path = null;
		// ProgramFiles(x86) is preferred when it is defined, otherwise ProgramFiles; the property
		// value is appended with no separator inserted.
		if (System.getenv("ProgramFiles(x86)") != null)
		{
			path = System.getenv("ProgramFiles(x86)");
		}
		else
		{
			path = System.getenv("ProgramFiles");
		}
		String file = null;
		String fileContents = null;
		try
		{
			file = fileHandler().getProperty("app.folder.path");

			fileContents = path + file;

		}
		catch (IOException e)
		{
			LOGGER.error(e.getMessage());
		}

		// Stays null when the properties cannot be read.
		return fileContents;
	}

	/**
	 * Create the path of the data folder in the user home to make
	 * delete operation.
	 * @return String
	 */
	public static String dataContent()
	{
		// Returns null when user.home is unset or the properties cannot be read.
		String dataContents = null;
		String userHome = System.getProperty(USER_HOME);
		if (userHome != null)
		{
			String file = null;
			try
			{
				file = fileHandler().getProperty("app.datafolder.path");
				dataContents = userHome + file;
			}
			catch (IOException e)
			{
				LOGGER.error(e.getMessage());
			}
		}
		return dataContents;
	}

	/**
	 * Gives the path of the downloads folder inside the data folder.
	 * 
	 * @return String
	 */
	public static String downloadContent()
	{
		String dataContents = null;
		String userHome = System.getProperty(USER_HOME);
		if (userHome != null)
		{
			String file = null;
			try
			{
				// Points at the downloads subfolder of the same data folder that dataContent
				// returns.
				file = fileHandler().getProperty("app.datafolder.path") + "/downloads";

				dataContents = userHome + file;
			}
			catch (IOException e)
			{
				LOGGER.error(e.getMessage());
			}
		}
		return dataContents;
	}

	/**
	 * 
	 * This method is for checking the path of the module directory and delete
	 * the content available inside the folder.
	 * 
	 * @param appPath
	 * @throws IOException
	 */
	public static void removeAllFiles(File appPath) throws IOException
	{

		// Deletes a folder tree depth-first. Only a plain file at this level that fails to delete
		// sets couldNotDelete. A failure deeper down arrives as the IOException thrown by the
		// recursive call, which ends the loop at this level.
		boolean deleted;
		boolean couldNotDelete = false;
		String logPath = System.getProperty(USER_HOME) + fileHandler().getProperty("app.logs.path");

		if (appPath.exists())
		{

			File[] files = appPath.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				// Any entry whose path contains the logs path is left in place, so log files under
				// user home survive the uninstall.
				if (!files[i].toString().contains(logPath))
				{
					if (files[i].isDirectory())
					{
						removeAllFiles(files[i]);
					}
					else
					{
						deleted = files[i].delete();
						LOGGER.info("Name of the file .." + files[i] + " --- " + deleted);
						if (!deleted)
						{
							couldNotDelete = true;
						}
					}
				}
			}
		}
		// The folder's own delete fails while it still holds skipped log entries; that result is
		// only logged and never causes a throw.
		deleted = appPath.delete();
		if (couldNotDelete)
		{
			LOGGER.info("Value of deleted .... " + deleted);
			LOGGER.info("value of couldNotDelete ...... " + couldNotDelete);
			throw new IOException(PropertyFiles.getProperty("uninstallation.unsuccessful"));
		}
	}

	/**
	 * Remove shortcut icon from the desktop.
	 * 
	 * @throws IOException
	 */
	public static void removeDesktopShortcut() throws IOException
	{
		// The desktop shortcut's delete result is ignored; an IOException from reading the
		// properties is logged and rethrown.
		try
		{
			String userHome = System.getProperty(USER_HOME);
			String desktopPath = userHome + fileHandler().getProperty("app.desktop.path");
			File file = new File(desktopPath);
			if (file.exists())
			{
				file.delete();
				LOGGER.info(file.getName() + " is deleted!");
			}
			else
			{
				LOGGER.info("Delete operation is failed.");
			}

		}
		catch (IOException e)
		{
			LOGGER.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Remove start menu shortcut menu items..
	 * 
	 * @throws IOException
	 */
	public static void removeStartMenuShortcut() throws IOException
	{

		// Tries the all-users start menu under ProgramData, then the current user's under AppData
		// with the same property. The XP path under user home is used only when AppData is unset.
		if (System.getenv("ProgramData") != null)
		{
			try
			{
				String programData = System.getenv("ProgramData") + fileHandler().getProperty("app.startmenu.path.win7");
				File startMenu = new File(programData);
				if (startMenu.exists())
				{
					removeAllFiles(startMenu);
				}
			}
			catch (IOException e)
			{
				LOGGER.error(e.getMessage());
				throw e;
			}
		}

		if (System.getenv("AppData") != null)
		{
			try
			{
				String appData = System.getenv("AppData") + fileHandler().getProperty("app.startmenu.path.win7");
				File startMenu = new File(appData);
				if (startMenu.exists())
				{
					removeAllFiles(startMenu);
				}
			}
			catch (IOException e)
			{
				LOGGER.error(e.getMessage());
				throw e;
			}
		}
		else
		{
			try
			{
				String programDataXp = System.getProperty(USER_HOME) + fileHandler().getProperty("app.startmenu.path.winXP");
				File startMenuXp = new File(programDataXp);
				if (startMenuXp.exists())
				{
					removeAllFiles(startMenuXp);
				}
			}
			catch (IOException e)
			{
				LOGGER.error(e.getMessage());
				throw e;
			}
		}
	}

	/**
	 * Removes the registry entry associated with the product.
	 */
	public static void removeRegistry()
	{
		try
		{
			// The key is deleted only if the named value can be read under it. Every exception is
			// logged and swallowed, so uninstall still reports success.
			String registryPath = WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE, fileHandler().getProperty("app.registry.path"), "SIWB Interactive");
			if (registryPath != null)
			{
				WinRegistry.deleteKey(WinRegistry.HKEY_LOCAL_MACHINE, fileHandler().getProperty("app.registry.path"));
			}
			else
			{
				LOGGER.info("Registry Doesnot Exists !!!");
			}
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage());
		}
	}

	/**
	 * Removes any remaining residue files.
	 */
	public static void removeResidue()
	{
		
		String userHome= System.getProperty(USER_HOME);
		// This path comes from PropertyFiles rather than the classpath file. File.delete does not
		// recurse, so a non-empty subfolder and therefore the folder itself remain.
		File macIdPath = new File(userHome+PropertyFiles.getProperty("app.registry.key.path"));
		if(macIdPath.exists())
		{
			for(String str: macIdPath.list())
			{
				File temp =new File(macIdPath.getPath(),str);
				temp.delete();
			}
	    macIdPath.delete();
		}
		else
		{
			LOGGER.info("path does not exists !!!");
		}
	
	}

	/**
	 * Main method to trigger the uninstallation process.
	 * 
	 * @param exitApp
	 * @throws IOException
	 */
	public static void uninstall(final boolean exitApp, final boolean changeInRegistration) throws IOException
	{

		int choice = JOptionPane.showConfirmDialog(frame,
				PropertyFiles
					.getProperty("uninstallation.selection"),
				"Confirmation", JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes exits the JVM, including closing the dialog, which reaches the
		// final else.
		if (choice == JOptionPane.NO_OPTION)
		{
			System.exit(0);
		}
		if(choice == JOptionPane.YES_OPTION)
		{
		try
		{
			// Deregistration runs before any files are removed.
			deRegisterMachine();
			removeAllFiles(new File(fileContent()));
			removeAllFiles(new File(dataContent()));
			removeDesktopShortcut();
			removeStartMenuShortcut();
		}
		catch (IOException e)
		{
			LOGGER.error(e.getMessage());
			
			// An IOException from any step is shown and the JVM exits, so residue and registry
			// removal do not run.
			JOptionPane
				.showMessageDialog(
						frame,
						e.getMessage());

			System.exit(0);
		}
		if(changeInRegistration)
		{
			removeResidue();
		}
		removeRegistry();
		JOptionPane
			.showMessageDialog(
					frame,
					PropertyFiles
						.getProperty("uninstallation.successful"));
		frame.dispose();
		// With exitApp false the method returns to its caller after disposing the frame.
		if (exitApp)
		{
			System.exit(0);
		}

	}
		else
		{
			System.exit(0);
		}
	}
	
	/**
	 * Releases the registration of this machine at the zone during the uninstallation.
	 */
	private static void deRegisterMachine()
	{
		
		String userHome= System.getProperty(USER_HOME);
		// Deregistration is attempted only when this key file exists. The zone call also needs a
		// school, a zone URL, a machine ID and at least one registered product. The returned
		// status is only logged, and an IOException is logged, not rethrown, so uninstall
		// proceeds.
		File macIdPath = new File(userHome+PropertyFiles.getProperty("app.registry.key.file"));
		int statusCode=0;
		if (macIdPath.exists())
		{
			
			try
			{
				
			
				String macID = MaintenancePanel.changeInRegistration();
			
			InstallationInformation installInfo = DataFileUtils.getInstallationInformation();
			
			Set<String> registeredProducts = installInfo.getRegisteredProducts();
			School school = installInfo.getSchool();
			
		
			if (school != null)
			{
				String zoneUrl = school.getZoneUrl();

				if ((zoneUrl != null) && (macID != null) && (!registeredProducts.isEmpty()))
				{
				
				 statusCode= SlzIntegration.slzMachineUnRegistration(zoneUrl, macID);
				LOGGER.debug("status code for the machine un register is " +statusCode);
				}
				
			}
			
		  } 
			catch (IOException ex)
			{
				LOGGER.info("Licenses is not released successfully from the machine.! ");
				LOGGER.error(ex);
			}
		}
		 
		else
		{
			LOGGER.info("Path is not avaliable unable to get the machine id.");
		}
}

	/**
	 * Used to remove any partially installed products..
	 * 
	 * @param productCode
	 * @param logout
	 * @throws IOException
	 */
	public static void cleanup(final String productCode, final boolean logout) throws IOException
	{
		// Deletes downloads/productCode; deleteQuietly reports failure through its return value
		// instead of throwing.
		try
		{
			LOGGER.info("Product Uninstallation directory .. "
					+ downloadContent()
					+ File.separator
					+ productCode);

			File incompleteInstalledProduct =
					new File(downloadContent()
							+ File.separator
							+ productCode);

			if (incompleteInstalledProduct.exists())
			{
				// A product folder goes with its contents.
				boolean deleted = FileUtils.deleteQuietly(incompleteInstalledProduct);
				LOGGER.info(incompleteInstalledProduct.getAbsolutePath() + " is deleted - " + deleted);
			}

		}

		finally
		{
			// In finally, so a logout request exits the JVM even if building the path throws.
			if (logout)
			{
				System.exit(0);
			}
		}
	}

}
