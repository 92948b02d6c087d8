/*
 * Offers each enrolled product that is not yet registered as a checkbox, then downloads, checks
 * and registers every ticked product in the background. panelActivate fills a 16-row grid with the
 * checkboxes, placed between two pairs of labels. Ticking a box disables it, records the selection
 * in the data file and starts a RegisterTask. That task downloads the file, compares its length
 * with the size the server reports, registers the product, updates the database and adds it to the
 * registered set in the data file. Static counters shared by every task decide when Next is
 * unlocked, and both the panel and the tasks reload and rewrite the same data file.
 */
package com.brinezo.iwb.panels;

import com.izforge.izpack.api.data.ResourceManager;
import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.installer.base.InstallerFrame;
import com.izforge.izpack.installer.base.IzPanel;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.brinezo.iwb.data.InstallationInformation;
import com.brinezo.iwb.data.Product;
import com.brinezo.iwb.data.ProductNode;
import com.brinezo.iwb.exception.ProductRegistrationFailureException;
import com.brinezo.iwb.uninstaller.Uninstaller;
import com.brinezo.iwb.utils.DBUtils;
import com.brinezo.iwb.utils.DataFileUtils;
import com.brinezo.iwb.utils.DataService;
import com.brinezo.iwb.utils.PropertyFiles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;

public class DownloadProductPanel extends IzPanel implements ActionListener {

	/**
	 * Static, so it counts checkboxes across every call of createCheckBoxes, not just the latest
	 * one.
	 */
	private static int chkBoxCnt = 0;
	/**
	 * Goes up by one for each click on an unregistered product and down by one for each failed
	 * task; checkDownloads compares it with productCnt.
	 */
	private static int selChkBoxCnt = 0;
	private static int downloadCnt = 0;
	/**
	 * Products registered in this run; isValidated unlocks Next only once this is above zero.
	 */
	private static int productCnt = 0;
	JLabel downloadPanelLabel1 = new JLabel(PropertyFiles.getProperty("display.download.panel.1"));
	JLabel downloadPanelLabel2 = new JLabel(PropertyFiles.getProperty("display.download.panel.2"));
	JLabel downloadPanelLabel3;
	JLabel downloadPanelLabel4;
	JPanel panel;
	private RegisterTask registerTask;
	/**
	 * Base of the download path; the folder property is concatenated to it without an added
	 * separator, so the property must supply its own.
	 */
	public static String userHome = System.getProperty("user.home");
	private static final long serialVersionUID = 3257848774955905587L;
	private static InstallationInformation installInfo = null;
	public static Logger log = Logger.getLogger(DownloadProductPanel.class);
	/**
	 * The first call of createCheckBoxes reads this through installInfo, which is still null on
	 * that call.
	 */
	private static Map<String, Product> products = null;
	/**
	 * Download codes whose task has not failed yet; the finally block of RegisterTask registers a
	 * code only while it is still in here.
	 */
	private static Set<String> regdProducts = null;
	/**
	 * Download codes registered in this run, filled by the finally block of RegisterTask.
	 */
	public static Set<String> installedProductToVerify = null;
	/**
	 * HEAD size per download code, or -1 when the server gave none; synchronized because tasks
	 * write it from their own threads.
	 */
	private static Map<String,Long> downloadableContent =  Collections.synchronizedMap(new HashMap<String, Long>());
	
	
	public DownloadProductPanel(InstallerFrame parent, GUIInstallData idata, ResourceManager resourceManager) {
		this(parent, idata, new IzPanelLayout(), resourceManager);

	}

	/**
	 * Builds one checkbox per enrolled, unregistered product and pads the grid; it exits the
	 * installer when there is nothing to offer outside reinstallation.
	 */
	private void createCheckBoxes(final JPanel panel) {

		// Uses installInfo from an earlier load; on the first call it is still null, so the
		// NullPointerException is only logged. If the grid holds just the two top labels, nothing
		// is on offer and the installer exits.
		try {
			products = installInfo.getProducts();
			log.info("size of the registered products .... " + products.size());
			Component[] comp = panel.getComponents();
			log.info("Size of the component array .... " + comp.length);
			if (comp.length == 2) {
				showMessageBox(PropertyFiles.getProperty("no.products.for.registration"));
				System.exit(0);
			}
		} catch (NullPointerException ex) {
			log.info("No products available ......");
		}

		installInfo = DataFileUtils.getInstallationInformation();
		// A full installation starts from scratch: installed and registered products are emptied
		// and the product tree replaced, so every enrolled product is offered again.
		if(MaintenancePanel.fullInstallation){
			installInfo.getInstalledProducts().clear();
			installInfo.getRegisteredProducts().clear();
			installInfo.setLastAction("unInstall");
			installInfo.setProductNode(new ProductNode());
		}
		products = installInfo.getProducts();
		Set<String> installedProducts = installInfo.getInstalledProducts();
		Set<String> enrolledProducts = installInfo.getEnrolledProducts();
		Map<String, String> enrolledProductCode = installInfo.getEnrolledProductCode();
		Set<String> registeredProducts = installInfo.getRegisteredProducts();
		log.info("No of enrolled products .... " + enrolledProducts.size());
		log.info("No of enrolled product code .... " + enrolledProductCode.entrySet());
		log.info("No of registered Products .... " + (products.size()));
		log.info("No of installed products .... " + installedProducts.size());

		// Both are shared by the register tasks, which run at the same time.
		regdProducts = Collections.synchronizedSet(new HashSet<String>());
		installedProductToVerify = Collections.synchronizedSet(new HashSet<String>());
		// Selections are cleared and saved so the data file starts this activation with none;
		// actionPerformed adds them back one by one.
		installInfo.getSelectedProducts().clear();
		DataFileUtils.writeToFile(installInfo);
		
		Iterator iterator = enrolledProducts.iterator();
		while (iterator.hasNext()) {

			String productCode = (String) iterator.next();
			JCheckBox chkbox=null;

			// The check uses the download code mapped from the enrolled key, because registration
			// stores the download code, not the key.
			if (!registeredProducts.contains(enrolledProductCode.get(productCode))) {

				log.info("List of available Product key for downloads ..... " + productCode);
				chkBoxCnt++;
				// The padded text is also the checkbox's default action command; actionPerformed
				// trims it back to the product code.
				chkbox = new JCheckBox("  " + productCode + "                                                                              ");
				chkbox.setName(productCode);
				panel.add(chkbox);
				chkbox.addActionListener(this);
			}
		}
		
		// Fills the 12 checkbox rows so the bottom labels stay at the bottom of the 16-row grid:
		// with 3 checkboxes, i runs 3..11 and adds 9 blanks, giving 2 + 3 + 9 + 2 = 16 components.
		// With 12 or more checkboxes no blanks are added.
		if (chkBoxCnt != 0 && chkBoxCnt != 12) {

			JLabel blankLabel = null;
			for (int i = chkBoxCnt; i < 12; i++) {
				log.info("Get the value of the checkboxcount" + i);
				blankLabel = new JLabel("");
				panel.add(blankLabel);
			}
		}
		
		downloadPanelLabel3 = new JLabel(PropertyFiles.getProperty("display.download.panel.3"));
		downloadPanelLabel4 = new JLabel(PropertyFiles.getProperty("display.download.panel.4"));
		panel.add(downloadPanelLabel3);
		panel.add(downloadPanelLabel4);
		
		// Nothing to register: outside reinstallation the installer tells the user and quits.
		if(!MaintenancePanel.reInstallation && chkBoxCnt == 0){
			log.info(PropertyFiles.getProperty("no.products.for.registration"));
			showMessageBox(PropertyFiles.getProperty("no.products.for.registration"));
			System.exit(0);
		}

	}

	/**
	 * The grid has 16 rows: two labels, up to 12 checkbox rows filled later by createCheckBoxes,
	 * and two closing labels.
	 */
	public DownloadProductPanel(InstallerFrame parent, GUIInstallData idata, LayoutManager2 layout,
			ResourceManager resourceManager) {
		super(parent, idata, layout, resourceManager);

		panel = new JPanel(new GridLayout(16, 0));
		panel.add(downloadPanelLabel1);
		panel.add(downloadPanelLabel2);
		
		add(panel, BorderLayout.SOUTH);

		getLayoutHelper().completeLayout(); // complete the panel layout
		
	}

	/**
	 * Starts the download and registration for a ticked checkbox; products already registered are
	 * ignored.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		JCheckBox chk = null;
		installInfo = DataFileUtils.getInstallationInformation();
		log.info(e.getActionCommand() + " -- " + e.getSource());
		 Set<String> registeredProducts = installInfo.getRegisteredProducts();		
		 Map<String, String> enrolledProductCodes = installInfo.getEnrolledProductCode();
		 
		 
		Component[] comp = panel.getComponents();
		log.info("Size of the component array .... " + comp.length);

		// The action command is the padded checkbox text, so trimming gives the product key; e.g.
		// "  ABC   " becomes "ABC".
		String productCode = e.getActionCommand().trim();
		
		// selChkBoxCnt rises before the selection check; once selected, the box is disabled, so it
		// cannot be cleared again.
		if (!registeredProducts.contains(productCode)) {
			selChkBoxCnt++;
			log.info("Name of the component .... " + productCode);
			chk = (JCheckBox) e.getSource();

			if (chk.isSelected()) {

				chk.setSelected(true);
				// Disabling keeps the box from being cleared while its task runs; Next stays
				// locked until checkDownloads unlocks it.
				chk.setEnabled(false);
				parent.lockNextButton();				

				installInfo.getSelectedProducts().add(productCode);
				DataFileUtils.writeToFile(installInfo);
				
				// The task gets both codes: the key for the messages shown to the user, and the
				// mapped download code for the URL, file name and registration.
				String productCodeDownload = enrolledProductCodes.get(productCode);
				log.info("Product code for download is " + productCodeDownload);
				registerTask = new RegisterTask(productCode, productCodeDownload, regdProducts, chk);
				registerTask.execute();
				
			}

		}
	}

	public void showMessageBox(final String msg) {
		// The register tasks call this from their worker threads: the dialog is then shown on the
		// event thread, and the task waits for it to close.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						showMessageBox(msg);
					}
				});
			} catch (InterruptedException | InvocationTargetException e) {
				log.error(e.getMessage());
			}
			return;
		}
		// On the event thread the modal dialog is shown directly and blocks until dismissed.
		JOptionPane.showMessageDialog(this, msg, "Information",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * With reinstallation the panel asks to be skipped, but the checkboxes are still built
	 * afterwards.
	 */
	@Override
	public void panelActivate() {
		
		if(MaintenancePanel.reInstallation){
			parent.skipPanel();	
		}
		
		super.panelActivate();
		parent.lockPrevButton();
		parent.lockNextButton();
		createCheckBoxes(panel);
	}

	/**
	 * Besides reporting success, this unlocks Next once at least one product is registered;
	 * checkDownloads calls it on the event thread.
	 */
	@Override
	public boolean isValidated() {
		if (productCnt > 0) {
			parent.unlockNextButton();
			return true;
		}
		return false;
	}

	/**
	 * Downloads one product file, verifies its size and registers it, all on the SwingWorker
	 * background thread; the checkbox texts it publishes are set on the event thread. Any failure
	 * removes the code from regdProdts, and that is what stops the finally block from registering
	 * it.
	 */
	class RegisterTask extends SwingWorker<Void, String> {

		private String productCode;
		private String productCodeType;
		private Set<String> regdProdts;
		private JCheckBox chk = null;
		private boolean checkReg;
		private Font registeredFont;

		/**
		 * The first argument is the displayed key and the second the download code, which the task
		 * stores as productCode.
		 */
		public RegisterTask(String productType, String product, Set<String> regd, JCheckBox cb) {
			productCode = product;
			regdProdts = regd;
			chk = cb;
			productCodeType = productType;
		}

		/*
		 * Main task. Executed in background thread.
		 */
		@Override
		public Void doInBackground() throws Exception {
			// Message properties are formatted with the displayed key as their only argument.
			Object objs[] = new Object[1];
			objs[0] = productCodeType;
			// Clears the checkbox text before the progress messages replace it.
			publish("");
			
			try {
				
					log.info("Size of the installInfo.getProducts() map .............." + installInfo.getProducts().size());
					
					// Added before anything can fail; each failure path removes it, and the
					// finally block registers only codes that remain.
					regdProdts.add(productCode);				
					log.info(productCode + " has been added to Registered set. Please wait ... ");
					
					// Built now, but set on the checkbox from the event thread once registration
					// succeeds.
					registeredFont = new Font(chk.getFont().getName(), Font.BOLD | Font.ITALIC, chk.getFont().getSize());
					publish("  " + PropertyFiles.getProperty("display.download.start", objs));
					
					
					// For download code X the address is the property value, then X, then
					// "?no-redirect=1"; the file is saved under X in the download folder.
					String url = PropertyFiles.getProperty("product.download.url") + productCode + "?no-redirect=1";
					log.info("Url of the download " + url);
					File newFile = new File(userHome + PropertyFiles.getProperty("product.download.folder") + productCode);
					
					Long startTime = System.currentTimeMillis();
					URL downloadUrl = new URL(url);
					// Stored before the download so the size comparison below reads the server's
					// figure from the shared map.
					Long downloadableContentSize = tryGetFileSize(downloadUrl);
					downloadableContent.put(productCode, downloadableContentSize);
					
					log.info("Size of the Downloadable content from internet for "+ productCode + " is ----->"+ downloadableContentSize);
				    // 180000 ms, i.e. three minutes, for both connecting and reading; running over
				    // either raises SocketTimeoutException, handled below.
				    FileUtils.copyURLToFile(downloadUrl, newFile, 180000, 180000);  
				    
				    Long endTime = System.currentTimeMillis();
					log.info("Time taken to download " + productCode + " is " + ((endTime - startTime)/1000) + " secs");
					Long downloadedSize = getFileSize(newFile);
					log.info("Size of the Downloaded content in user.home primeiwb folder for "+ productCode + " is ------>"+ downloadedSize);
					log.info("This is the if condition check for right hand side, Downloadable Content Productcode *********"+ downloadableContent.get(productCode));
					log.info("This is the if condition check for left hand side, Downloaded size of the "+productCode+" Product "+downloadedSize);
					// Both sides are Long values compared by value: a HEAD size of 52428800 and a
					// file of 52428800 bytes pass. A HEAD failure stores -1, which no file length
					// equals, so that download counts as incomplete and is cleaned up.
					if (downloadableContent.get(productCode).equals(downloadedSize)){
						log.info("before ++download count .. " + downloadCnt + " selected check box count .. " + selChkBoxCnt);
						incrementDownloadCnt();
						log.info("after ++download count .. " + downloadCnt + " selected check box count .. " + selChkBoxCnt);
						publish("");
						publish("  " + PropertyFiles.getProperty("display.download.end", objs));
					}else{
						
						publish("");
						publish("  " + PropertyFiles.getProperty("display.download.uncomplete", objs));
						log.info(objs[0] + " was not downloaded properly");
						reduceSelectedCnt();
					    checkDownloads();
						regdProdts.remove(productCode);
						Uninstaller.cleanup(productCode, false);
						
					}
					
					
			} catch (JSONException je) {
				// Handled like the other failures; Next is locked from the event thread because
				// this code runs on the worker thread.
				regdProdts.remove(productCode);
				log.error("Could not update the DB.  Please reinstall this product. " + je.getMessage());
				je.printStackTrace();
				regdProdts.remove(productCode);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						parent.lockNextButton();
					}
				});
				showMessageBox(je.getMessage());
				reduceSelectedCnt(); 
			    checkDownloads();
				
			} catch (MalformedURLException malex) {
				log.error(malex.getMessage());
				regdProdts.remove(productCode);
				Uninstaller.cleanup(productCode, true);
				reduceSelectedCnt();
			    checkDownloads();
				
			} catch (NoRouteToHostException | UnknownHostException nrthe) {
				// These must stay ahead of the SocketException handler, since
				// NoRouteToHostException extends SocketException and Java rejects a subclass
				// caught after its superclass.
				regdProdts.remove(productCode);
				log.error(nrthe.getMessage() + ", " + PropertyFiles.getProperty("display.no.internet"));
				publish("  " + PropertyFiles.getProperty("display.no.internet", objs));
				showMessageBox(PropertyFiles.getProperty("display.no.internet"));
				Uninstaller.cleanup(productCode, false);
				reduceSelectedCnt();
			    checkDownloads();
				
			} catch (SocketTimeoutException ste) {
				regdProdts.remove(productCode);
				log.error(ste.getMessage() + ", " + PropertyFiles.getProperty("display.no.internet"));
				publish("  " + PropertyFiles.getProperty("display.no.internet", objs));
				showMessageBox(PropertyFiles.getProperty("display.no.internet"));
				Uninstaller.cleanup(productCode, false);
				reduceSelectedCnt();
			    checkDownloads();
				
			} catch (SocketException se) {
				regdProdts.remove(productCode);
				log.error(se.getMessage() + ",  Unable to connect to Example Learning Server"); 
				publish("  Unable to connect to the server"); 
				showMessageBox("Unable to connect to the server. Please contact Customer Support."); 
				Uninstaller.cleanup(productCode, false);
				reduceSelectedCnt();
			    checkDownloads();
				
			} catch (IOException ioex) {
				log.error(ioex.getMessage());
				regdProdts.remove(productCode);
				ioex.printStackTrace();
				showMessageBox(ioex.getMessage());
				Uninstaller.cleanup(productCode, true); 
				reduceSelectedCnt();
			    checkDownloads();
				
			} catch (Exception ex) {
				log.error(ex.getMessage());
				ex.printStackTrace();
				regdProdts.remove(productCode);
				showMessageBox("Exception" + ex.getMessage());
				Uninstaller.cleanup(productCode, false);
				reduceSelectedCnt();
			    checkDownloads();
				
			} finally {
				// Runs after success and after every handler; only a download whose size matched
				// still has its code in the set, so only that one is registered.
				if (regdProdts.contains(productCode)) {
					doRegistration(objs, productCode);
					if (checkReg) {
						
						// Raised before the database update; if that update throws, done() sees
						// checkReg still true and lowers the count again.
						productCnt++;
						log.info("Finally the registered product is getting updated in the DATA file...WRITING " +productCode);
						log.info("Registration done updating the Database, Data file .....");
						log.info("==================================================================================="); 
						log.info("updating the DB for product code........"+productCode);
						DBUtils.updateDbWithBooks(productCode);
						log.info("updating the DB for product code "+productCode+" completed........"); 
						log.info("===================================================================================");
						installedProductToVerify.add(productCode);
						// Reloads the data file right before adding, so the write starts from its
						// current contents rather than the copy loaded when the task began.
						installInfo = DataFileUtils.getInstallationInformation();
						installInfo.getRegisteredProducts().add(productCode);
						log.info("Adding the Registered product to data file .. " + productCode);
						DataFileUtils.writeToFile(installInfo);
						publish("");
						publish(
								"  " + PropertyFiles.getProperty("display.download.registration.end", objs));
						// Swing components are changed only on the event thread; the bold italic
						// font marks the product as registered.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								chk.setFont(registeredFont);
								chk.setEnabled(false);
							}
						});
						log.info(">>>>>>>>>>>>>>>>>>>> count of the downloads <<<<<<<<<<<<<<<<<" + downloadCnt);
						log.info("<<<<<<<<<<<<<<<<<<<< count of the selection >>>>>>>>>>>>>>>>>" + selChkBoxCnt);
						// May unlock Next if this was the last selected product still in progress.
						checkDownloads();
						log.info("Finally the registered product is getting updated in the DATA file... COMPLETED"); 
					}
				}

			}
			log.info("Done!\n");
			return null;
		}

		/**
		 * Sets checkReg. The caught failures undo the selection the same way download failures do.
		 * Other exceptions propagate out of doInBackground to done().
		 */
		private boolean doRegistration(Object objts[], String productCode) throws Exception {

			// Registers the download code with the id from the authentication panel; checkReg
			// tells the finally block whether to go on with the database and data file updates.
			try {

				log.info("Registration in Progress. Please wait ... ");
				publish(PropertyFiles.getProperty("display.registration", objts));
				DataService.registerProduct(productCode, AuthenticationPanel.authUUID);
				checkReg = true;
				log.info("Registration done. Please wait ... " + productCode);

			} catch (ProductRegistrationFailureException prfe) {
				checkReg = false;
				regdProdts.remove(productCode);
				log.error(prfe.getMessage());
				showMessageBox(PropertyFiles.getProperty("display.registration.failure" , objts));
				publish("  " + PropertyFiles.getProperty("registration.failure", objts));
				Uninstaller.cleanup(productCode, false);
				reduceSelectedCnt();
			    checkDownloads();
				
			} catch (NoRouteToHostException | UnknownHostException | SocketTimeoutException hsut) {
				checkReg = false;
				regdProdts.remove(productCode);
				log.error(hsut.getMessage());
				publish("  " + PropertyFiles.getProperty("display.no.internet", objts));
				showMessageBox(PropertyFiles.getProperty("display.no.internet"));
				Uninstaller.cleanup(productCode, false);
				reduceSelectedCnt();
			    checkDownloads();
				
			} catch (SocketException se) {
				checkReg = false;
				regdProdts.remove(productCode);
				log.error(se.getMessage() + ",  Unable to connect to Example Learning Server");
				publish("  " + "Unable to connect to the server");
				showMessageBox("Unable to connect to the server. Please contact Customer Support.");
				Uninstaller.cleanup(productCode, false);
				reduceSelectedCnt();
			    checkDownloads();
				
			} catch (SSLPeerUnverifiedException sl) {
				checkReg = false;
				regdProdts.remove(productCode);
				log.error(sl.getMessage());
				publish("  " + PropertyFiles.getProperty("display.no.internet", objts));
				showMessageBox(PropertyFiles.getProperty("display.no.internet"));
				Uninstaller.cleanup(productCode, false);
				reduceSelectedCnt();
			    checkDownloads();
			   
			}
			// false after any of the handled failures, true only when registerProduct returned
			// normally.
			return checkReg;
		}

		@Override
		public void process(List<String> texts) {
			// Runs on the event thread with every text published since the last call; each one
			// replaces the previous, so only the last of a batch stays visible.
			for (String text : texts) {
				chk.setText(text);
			}
		}

		/**
		 * What the handlers of doInBackground leave out (an unexpected registration answer, a failed
		 * book import) is shown here, and undoes the selection as they do.
		 */
		@Override
		public void done() {
			// get() rethrows any exception that escaped doInBackground as an ExecutionException.
			try {
				get();
			} catch (InterruptedException | ExecutionException e) {
				log.error(e.getMessage());
				regdProdts.remove(productCode);
				showMessageBox("Exception" + e.getMessage());
				// Undoes the productCnt increment made in the finally block when the failure came
				// after a successful registration.
				if (checkReg) {
					productCnt--;
				}
				reduceSelectedCnt();
				checkDownloads();
			}
		}

		/**
		 * Unlocks Next once every selection still in progress has been registered: with 3 selected
		 * and one failed, selChkBoxCnt drops to 2, and after the other two register productCnt is
		 * 2, so the counts match.
		 */
		private synchronized void checkDownloads() {
			if (selChkBoxCnt == productCnt && productCnt > 0) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						isValidated();
					}
				});
				if(MaintenancePanel.productInstallation){
						log.info("Download successful. In order to view the Add-on products, complete the installation and restart the server.");
						showMessageBox("Downloaded successfully. In order to view the Add-on products, complete  \n the installation and ensure Example Board Desktop Edition is not running in the background.");
				}
			}
		}

		private synchronized void reduceSelectedCnt() {
			selChkBoxCnt--;
			log.info("after download count .. " + downloadCnt + " selected check box count .. " + selChkBoxCnt);
		}
		
		private synchronized void incrementDownloadCnt() {
			downloadCnt++;
			log.info("after download count .. " + downloadCnt + " selected check box count .. " + selChkBoxCnt);
		}
		
		/**
		 * Asks for the size with a HEAD request; getContentLength gives -1 when the header is
		 * absent or above Integer.MAX_VALUE, and an IOException also yields -1.
		 */
		public synchronized long tryGetFileSize(URL url) 
		{
		    HttpURLConnection conn = null;
		    try {
		        conn = (HttpURLConnection) url.openConnection();
		        conn.setRequestMethod("HEAD");
		        conn.getInputStream();
		        return conn.getContentLength();
		    } catch (IOException e) {
		        return -1;
		    } finally {
		        conn.disconnect();
		    }
		}
		
		/**
		 * 0 when the file does not exist, so a missing download never matches a positive server
		 * size.
		 */
		public synchronized long getFileSize(File file)
		{
			long size = 0;
			if(file.exists()) {
				size = file.length();
			}
		    return size;
		}
	}
}
