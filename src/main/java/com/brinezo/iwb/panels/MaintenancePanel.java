/*
 * Lets the user choose between reinstalling and uninstalling an existing installation, and holds
 * the static checks the installer runs around that choice. Class initialization loads the stored
 * installation information and then runs checkExistence, so registryCheck is known before any
 * panel is built. The constructor lists the registered products and builds two grouped radio
 * buttons; Next stays locked until actionPerformed records a choice in selectedId and the static
 * flags. actionExecution later acts on that choice, either clearing the saved product data or
 * starting the uninstaller. changeInRegistration checks a serialized machine identity file against
 * the current computer and passes its flag on to unInstallation.
 */
package com.brinezo.iwb.panels;

import com.izforge.izpack.api.data.ResourceManager;
import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.installer.base.InstallerFrame;
import com.izforge.izpack.installer.base.IzPanel;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.brinezo.iwb.data.InstallationInformation;
import com.brinezo.iwb.data.Product;
import com.brinezo.iwb.registry.WinRegistry;
import com.brinezo.iwb.uninstaller.Uninstaller;
import com.brinezo.iwb.utils.DataFileUtils;
import com.brinezo.iwb.utils.DataService;
import com.brinezo.iwb.utils.MacUUID;
import com.brinezo.iwb.utils.PropertyFiles;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

public class MaintenancePanel extends IzPanel implements ActionListener
	{
    private static final long serialVersionUID = 3257848774905587L;
	/**
	 * actionPerformed sets reInstallation, fullInstallation and productInstallation for the chosen
	 * option; only the reinstall choice turns one of them on.
	 */
	public static boolean reInstallation=false;
	public static boolean fullInstallation=false;
	public static boolean productInstallation=false;
    private ButtonGroup bg;
    private JPanel panel;
    private JLabel label1,label2,label3;
    private JRadioButton reinstallButton,uninstallButton;
    /**
     * Becomes true once either radio button is selected; isValidated unlocks Next only after that.
     */
    private Boolean optionChosen=false;
    /**
     * Set when the machine identity file is missing or its stored number does not match this
     * computer; unInstallation passes it to the uninstaller.
     */
    public static boolean changeInRegistration=false;
    public static Logger log=Logger.getLogger(MaintenancePanel.class);
    /**
     * Shared installation data, reloaded by the constructor, by checkExistence and by the
     * reinstall path of actionExecution. It must be declared above registryCheck, because static
     * initializers run in textual order.
     */
    private static InstallationInformation installInfo=DataFileUtils.getInstallationInformation();
    private static Map<String, Product> products=null;
    public static String ZONECODE="PIW";
    /**
     * Stays 0 until actionPerformed stores 1 for reinstall or 2 for uninstall; actionExecution
     * reads it.
     */
    private static int selectedId;
    /**
     * Evaluated once, when the class is initialized and before any constructor runs; it may write
     * a new-install marker to the data file.
     */
    public static boolean registryCheck=checkExistence();

        public MaintenancePanel(InstallerFrame parent, GUIInstallData idata,ResourceManager resourceManager)
        {
            // Build the GUI
            this(parent, idata, new IzPanelLayout(), resourceManager);
        }

        public MaintenancePanel(InstallerFrame parent, GUIInstallData idata, LayoutManager2 layout, ResourceManager resourceManager)
        {
            super(parent, idata, layout,resourceManager);
            installInfo=DataFileUtils.getInstallationInformation();
            label1=new JLabel();
            label2=new JLabel();
            label3=new JLabel();

            /* Getting the registered product list */
            Set<String> prods=installInfo.getRegisteredProducts();

            if((prods!=null)&&prods.size()>0)
            	{
            	  log.info("Initial size of the product "+prods.size());
            	  log.info("The product list is "+prods);
            	 // Up to six names fit on one label, formatted as the set's toString, for example
            	 // [A, B, C].
            	 if(prods.size()<=6)
            	 {
              		label1.setText(PropertyFiles.getProperty("display.notify.installed.products",new Object[]{prods.toString()}));
                 }
            		else
            		{
            		if(prods.size()>6) /* Split the product list over two labels so that it fits on screen */
            		   {
            		     int i=0;
            		     Set<String> first=new TreeSet<String>();
            		     Set<String> second=new TreeSet<String>();
            		     // The first seven names in iteration order go to first and the rest to
            		     // second; both are TreeSets, so each part is sorted alphabetically again.
            		     for(String string:prods)
            		     {
            		    	 ++i;
            		    		if(i<=7)
            		    			first.add(string);
            		    		if(i>7)
            		    			second.add(string);
            		      }
            		    Object[] firstPart = new Object[1];

            		     // With exactly seven names, the whole bracketed list goes on label1 and
            		     // label2 only finishes the sentence.
            		     if(prods.size()==7)
            		     {
            		    	 firstPart[0]=first.toString();
            		   		 label2.setText(" are installed.");
            		     }
            		    		 else
            		    		 {
            		    			 // Drops the closing bracket and adds a comma so the two
            		    			 // labels read as one list: with nine names, label1 ends with
            		    			 // "G," and label2 gets "H, I]".
            		    			 firstPart[0]=first.toString().substring(0, first.toString().indexOf(']'))+",";
            		    			 Object[] secondPart = new Object[1];
            		 	            secondPart[0] = second.toString().substring(1);
            		 	            log.info("value of the second label "+secondPart);
            		 	           label2.setText(PropertyFiles.getProperty("display.notify.installed.products.part2",secondPart));
            		    		 }

            		   		 log.info("value of the first label "+firstPart);
            		   		 label1.setText(PropertyFiles.getProperty("display.notify.installed.products.part1",firstPart));

            		    	 }
            		}
            		}
            		else
                		{
                	    	label1.setText("       The Core Application is installed. ");
                		}


            // Creates both radio buttons; this must run before they are grouped and added below,
            // because they are null until then.
            setBasicMessages(true);
            // Six rows and as many columns as needed; at most five components are added.
            panel=new JPanel(new GridLayout(6,0));
            panel.add(label3);
            // Grouping makes the buttons mutually exclusive, so actionPerformed sees at most one
            // of them selected.
            bg=new ButtonGroup();
            bg.add(reinstallButton);
            bg.add(uninstallButton);

            panel.add(label1);
            if(prods!=null&&prods.size()>6)
            	{
            	panel.add(label2);
            	}
            panel.add(reinstallButton);
            panel.add(uninstallButton);

            add(panel,BorderLayout.CENTER);

            uninstallButton.addActionListener(this);
            reinstallButton.addActionListener(this);

          // When no products are registered, label3 stays empty but still takes up a grid row.
          if(prods!=null&&!prods.isEmpty())
          {
        	label3.setText(PropertyFiles.getProperty("display.uninstall.connection"));  
          }

            getLayoutHelper().completeLayout();

        }

        public void setBasicMessages(boolean initFlag)
        {
        	// true creates the buttons with their default labels, with the reinstall text padded
        	// with spaces; false resets both to their plain text and a plain font, so only the new
        	// selection is emphasised.
        	if(initFlag)
        	{
        		reinstallButton=new JRadioButton(PropertyFiles.getProperty("display.reinstallation")+"      ");
            	uninstallButton=new JRadioButton(PropertyFiles.getProperty("display.uninstallation"));
        	}
        	else
        	{
        	reinstallButton.setText(PropertyFiles.getProperty("display.reinstallation"));
        	Font reinstallFont=new Font(reinstallButton.getFont().getName(),Font.PLAIN, reinstallButton.getFont().getSize());
            reinstallButton.setFont(reinstallFont);
            uninstallButton.setText(PropertyFiles.getProperty("display.uninstallation"));
            Font uninstallFont=new Font(uninstallButton.getFont().getName(),Font.PLAIN, uninstallButton.getFont().getSize());
            uninstallButton.setFont(uninstallFont);
        }
        }

        /**
         * selectedId 0 (no choice made) does nothing. 1 clears the installed-product list, records
         * the reinstall and saves it. 2 records the uninstall and runs it.
         */
        public static void actionExecution() {
        	if(selectedId==1) {
        		//selected the reinstall option. Clear the existing installation data.
        		installInfo=DataFileUtils.getInstallationInformation();
    			installInfo.getInstalledProducts().clear();
    			// The reload dropped the choice actionPerformed recorded, so it is set again.
    			installInfo.setLastAction("reInstall");
    			DataFileUtils.writeToFile(installInfo);
        	}
        	else if(selectedId==2) {
        		//selected the uninstall option. Proceed with the uninstallation process.
        		installInfo.setLastAction("unInstall");
                // true is passed as checkUnInstall, together with the current changeInRegistration
                // flag.
                unInstallation(true);
        	}
		}

		public void actionPerformed(ActionEvent e)
        {

        	// Each branch first resets both buttons through setBasicMessages(false), then bolds
        	// its own label, and ends in isValidated, which unlocks Next.
        	if (reinstallButton.isSelected())
			{
        		installInfo.setLastAction("reInstall");
				optionChosen=true;
				fullInstallation=false;
				reInstallation=optionChosen;
				productInstallation=false;
				log.info("Reinstallation is Selected --->"+reInstallation);

				try
				{
					setBasicMessages(false);
					reinstallButton.setText("  "+PropertyFiles.getProperty("display.reinstall.selection"));
					Font selectedFont=new Font(reinstallButton.getFont().getName(),Font.BOLD|Font.ITALIC, reinstallButton.getFont().getSize());
					reinstallButton.setFont(selectedFont);
					selectedId=1;
					isValidated();
				}
				catch(Exception e1)
				{
					log.error(e1.getMessage());
				}
			}

		// Unlike the reinstall branch, this one does not set lastAction; actionExecution does that
		// when it runs the uninstaller.
		if (uninstallButton.isSelected())
		{
			optionChosen=true;
			fullInstallation=false;
			reInstallation=false;
			productInstallation=false;
			log.info("UnInstallation is Selected ");
			try
			{
				setBasicMessages(false);
				uninstallButton.setText(" "+PropertyFiles.getProperty("display.uninstall.selection"));
				Font selectedFont=new Font(uninstallButton.getFont().getName(),Font.BOLD|Font.ITALIC, uninstallButton.getFont().getSize());
				uninstallButton.setFont(selectedFont);
				selectedId=2;
				isValidated();
			}
			catch(Exception e1)
			{
				log.error(e1.getMessage());
			}
		}

        }

		public void showMessageBox(String msg)
		{
			 JOptionPane.showMessageDialog(this,msg,"Information",
		        JOptionPane.INFORMATION_MESSAGE);
		}

		public void checkPreviousInstallation()
        {
            // The folder the installer uses: ProgramFiles(x86) when it is set.
            String programFilesPath  =System.getenv("ProgramFiles(x86)")!=null?System.getenv("ProgramFiles(x86)"):System.getenv("ProgramFiles");
            try
            {
                String appPath=programFilesPath+PropertyFiles.getProperty("app.path");
                File appDir=new File(appPath);

                // Ends the installer with exit status 0 when the last recorded action was an
                // uninstall but the application folder is still on disk; a null lastAction throws,
                // and the exception is only logged.
                if((installInfo.getLastAction().equals("unInstall"))&&appDir.exists())
                {
                    showMessageBox(PropertyFiles.getProperty("reinstalling.after.uninstallation"));
                    System.exit(0);
                }

            }
            catch(Exception e)
            {
                log.error(e.getMessage());
            }

        }

        public static boolean checkExistence()
	{
		  boolean exists=false;
		  String programFilesPath=null;

		try
		{

		  // Uses ProgramFiles(x86) when that variable is defined, otherwise ProgramFiles.
		  if((System.getenv("ProgramFiles(x86)"))!=null) {
            programFilesPath  =System.getenv("ProgramFiles(x86)");
          }
          else {
            programFilesPath = System.getenv("ProgramFiles");
          }

		  File appFolder=new File(programFilesPath+PropertyFiles.getProperty("app.path"));
		  String regPath=  PropertyFiles.getProperty("installer.registry.path");
		  // Reads the value named by app.file under installer.registry.path in HKEY_LOCAL_MACHINE;
		  // null means no install is registered.
		  String registryPath=  WinRegistry.readString(WinRegistry.HKEY_LOCAL_MACHINE,  regPath, PropertyFiles.getProperty("app.file"));

	log.info("-------R E G I S T R Y   P A T H ----"+registryPath);

		log.info("Check the registry path -->"+appFolder.exists());


		  // The install counts as new only when both the registry value and the folder are absent;
		  // either one alone counts as existing. Only this branch saves lastAction "newInstall",
		  // and an exception leaves exists false without writing anything.
		  if(registryPath==null&&!appFolder.exists())
		  {

			  exists=false;
			  installInfo=DataFileUtils.getInstallationInformation();
			  installInfo.setLastAction("newInstall");
			  DataFileUtils.writeToFile(installInfo);

		  }
			  else
			  {
				  exists= true;
			  }

		}
		catch(IllegalArgumentException e)
		{
			log.error(e);
		}
		catch(IllegalAccessException e)
		{
			log.error(e);
		}
		catch(Exception e)
		{
			log.error(e);
		}

    return exists;
    	}

    public String productValidate()
      {
    	 // Also stores the map in the static products field.
    	 products=installInfo.getProducts();
    	 StringBuilder sb=new StringBuilder();
    	 for(Map.Entry<String ,Product> entry:products.entrySet())
         {
    		 log.info("Product key..... "+entry.getKey());
             sb .append(entry.getKey()).append(",");
         }
    	
    	  // Removes the trailing comma, so keys A and B give "A,B". The map needs at least one
    	  // entry, because for an empty map this is substring(0, -1), which throws.
    	  return sb.substring(0,sb.length()-1);
      }

    @Override
    public void panelActivate() {
        super.panelActivate();
        // Both navigation buttons start locked; isValidated unlocks Next once an option is chosen.
        parent.lockPrevButton();
        parent.lockNextButton();
    }

    /**
     * Returns uuid-machineNo when the stored number matches this machine, otherwise an empty
     * string. The character type picks what is compared: A uses the hash of the baseboard serial,
     * B the BIOS serial, and anything else the computer name. A mismatch or a missing file shows
     * the error dialog and sets the field of the same name. Exceptions are only logged, and the
     * method then returns an empty string with the flag unchanged.
     */
    public static String changeInRegistration()
	{
	String macID="";
      try {

	  String userHome = System.getProperty("user.home");
	  File macIdPath=new File(userHome+PropertyFiles.getProperty("app.registry.key.file"));

	  if(macIdPath.exists())
	  {
	  FileInputStream fileIn = new FileInputStream(macIdPath.toString());
      // The filtering stream refuses any class other than MacUUID and java.lang types, so an
      // unexpected object in the file lands in the catch below.
      ObjectInputStream in = openMacUUIDStream(fileIn);

      MacUUID m2 = (MacUUID) in.readObject();

      if(m2.getCharType()=='A')
      {
	    // machineNo must equal the String hash code of the current serial for the two to match.
	    if(m2.getMachineNo()==DataService.getBaseBoardSerialNumber().hashCode())
		macID=m2.getUuid()+"-"+m2.getMachineNo();
		else{
		showMessageBox();
		log.error("Registration information 1058 has been changed....");
		changeInRegistration=true;
	  }

      }

      else if(m2.getCharType()=='B')
      {
	    if(m2.getMachineNo()==DataService.getBiosSerialNumber().hashCode())
		macID=m2.getUuid()+"-"+m2.getMachineNo();
		else{
		showMessageBox();
		log.error("Registration information 1065 has been changed....");
       changeInRegistration=true;
	   }

   }

   else
   	{
	   	if(m2.getMachineNo()==DataService.getComputerName().hashCode())
		macID=m2.getUuid()+"-"+m2.getMachineNo();
		else{
		showMessageBox();
	     log.error("Registration information 1084 has been changed....");
       		changeInRegistration=true;
		}
   }
	   in.close();
      fileIn.close();

	 }
	 else
	 {
			 showMessageBox();
	  log.error("Registration information has been tampered ....");
			 changeInRegistration=true;
	  	}
  }
  catch(Exception ex)
   {
	 ex.printStackTrace();
	 log.error(ex.getMessage());
  }

  return macID;

  }

		private static ObjectInputStream openMacUUIDStream(InputStream input) throws IOException
		{
			// resolveClass runs for each class descriptor before any object is created; the
			// override lets through only MacUUID and java.lang classes and raises
			// InvalidClassException for anything else.
			return new ObjectInputStream(input) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					String name = desc.getName();
					if (!name.equals(MacUUID.class.getName()) && !name.startsWith("java.lang."))
					{
						throw new InvalidClassException(name, "Unexpected class in registration file");
					}
					return super.resolveClass(desc);
				}
			};
		}

		public static void unInstallation(boolean checkUnInstall)
	{
	 try
	 {
		// Failures are only logged; nothing is reported back to the caller.
		Uninstaller.uninstall(checkUnInstall,changeInRegistration);
	 }
	 catch(Exception e)
	 {
		 log.error(e);
	 }
	 }

		public static void showMessageBox()
		{
			// A null parent centres the dialog on a default frame, so this static version works
			// without a panel instance.
			JOptionPane.showMessageDialog(null,"Registration details are found altered. Please contact Customer Support.","Error",
		                JOptionPane.ERROR_MESSAGE);
		}


	  /**
	   * Always returns true; its side effect is to unlock Next, which panelActivate locked, once
	   * an option has been chosen.
	   */
	  public boolean isValidated()
      {

	 try
	  {
		if(optionChosen)
		{
		 parent.unlockNextButton();
		}
       }
       catch(Exception e)
       {
           log.error(e);
       }
        return true;
    }


	}
