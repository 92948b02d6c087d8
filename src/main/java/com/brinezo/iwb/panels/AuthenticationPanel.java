/*
 * Collects a username, password, country and four-character OrgId on an installer panel, checks
 * them against a remote service, and unlocks the Next button once the user is authenticated. The
 * country list and zone map come from DataService when the panel is activated. Choosing a country
 * stores its ZoneUrl, which supplies both the service URL and the country code used to form the
 * site id. Pressing Validate or Enter checks the inputs, then a Swing timer runs the authorization
 * and profile calls, stores the profile uuid in authUUID and calls isValidated. That method locks
 * the form, creates directories under the user home and may copy a database there.
 */
package com.brinezo.iwb.panels;

import com.izforge.izpack.api.data.ResourceManager;
import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.installer.base.InstallerFrame;
import com.izforge.izpack.installer.base.IzPanel;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.brinezo.iwb.data.InstallationInformation;
import com.brinezo.iwb.data.ZoneUrl;
import com.brinezo.iwb.exception.AuthenticationFailureException;
import com.brinezo.iwb.exception.ProfileRetrievalFailureException;
import com.brinezo.iwb.utils.DataFileUtils;
import com.brinezo.iwb.utils.DataService;
import com.brinezo.iwb.utils.PropertyFiles;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager2;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.apache.commons.io.FileUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Listens to its own Validate button and text fields, so Enter in any field starts the same check
 * as the button.
 */
public class AuthenticationPanel extends IzPanel implements ActionListener {
	private static final long serialVersionUID = 3257848774955905587L;
	
	private JButton validateBtn;
	private JPanel panel;
	private JLabel userNameLabel, passwordLabel, orgIdLabel, statusLabel, countryLabel, messageLabel, countryCodeLbl;
	
	private final JTextField userNameField, passwordField, orgIdField;
	/**
	 * Static and rebuilt on each panelActivate; isValidated disables it after authentication.
	 */
	private static JComboBox countryList = null;
	/**
	 * Set only by the timer after both remote calls succeed; isValidated returns false until then.
	 */
	private Boolean authenticated = false;
	/**
	 * Profile uuid of the authenticated user, public and static so other code can read it once
	 * this panel is done.
	 */
	public static String authUUID = null;
	public static Logger log =Logger.getLogger(AuthenticationPanel.class);
	private static InstallationInformation installInfo = null;
	private static ZoneUrl zoneUrl;
	/**
	 * Holds the selected country name, or empty for the first list entry; actionPerformed empties
	 * it again after reporting a missing country.
	 */
	private static String countryBlank= "";
	/**
	 * Zone map cached by the country listener on its first event, keyed by the country name shown
	 * in the list.
	 */
	private Map<String, ZoneUrl> allZones = null;

	 public static String ZONECODE =  PropertyFiles.getProperty("slz.zone.code");
	 Timer timer;
	
	public AuthenticationPanel(InstallerFrame parent, GUIInstallData idata, ResourceManager resourceManager) throws ClientProtocolException, IOException{
		this(parent, idata, new IzPanelLayout(), resourceManager);
	
	}
	
	
	public AuthenticationPanel(InstallerFrame parent, GUIInstallData idata, LayoutManager2 layout, ResourceManager resourceManager) throws ClientProtocolException, IOException {
			super(parent, idata, layout, resourceManager);
		
			userNameLabel = new JLabel();
			userNameLabel.setText("Username:");
			
			userNameField = new JTextField(15);
			passwordLabel = new JLabel();
			passwordLabel.setText("Password:");
			
			passwordField = new JPasswordField(15);
			orgIdLabel = new JLabel();
			orgIdLabel.setText("OrgId:");
			
			orgIdField = new JTextField(15);
			userNameField.setText("");
			passwordField.setText("");
			orgIdField.setText("");
			
			statusLabel = new JLabel(PropertyFiles.getProperty("display.authentication"));
			 
			statusLabel.setVisible(false);
			
			countryLabel = new JLabel("Country:");
			messageLabel =  new JLabel();
			countryCodeLbl = new JLabel();
			validateBtn = new JButton("Validate");
			// With 7 rows and 0 columns, GridLayout derives the column count from the component
			// count. After panelActivate adds seven more, 12 components give (12+6)/7 = 2 columns,
			// so rows fill as label-field pairs: row 3 is the Country label and the list.
			panel = new JPanel(new GridLayout(7, 0));
			
			
			panel.setPreferredSize(new Dimension(495, 165));
			
			panel.add(userNameLabel);
			panel.add(userNameField);
			panel.add(passwordLabel);
			panel.add(passwordField);
			// Only the first five cells are filled here; the country list and the rest follow in
			// panelActivate, so the list lands beside its label.
			panel.add(countryLabel);

			add(panel, BorderLayout.CENTER);
			validateBtn.addActionListener(this);
			userNameField.addActionListener(this);
			passwordField.addActionListener(this);
			orgIdField.addActionListener(this);
					
			
			getLayoutHelper().completeLayout();
			
	}
	
	 /**
	  * Hides the status text before showing a modal error dialog.
	  */
	 public void showError(String msg){
		 statusLabel.setVisible(false);
		 JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	 }
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		
		log.info("ae.getSource()...."+ae.getActionCommand()+" .. "+ae.getSource());

		final String userName = userNameField.getText();
		final String password = passwordField.getText();
		final String orgId = orgIdField.getText();
		
		// Loads the installation information and writes it back before validating, logging the
		// enrolled, registered and installed products.
		installInfo = DataFileUtils.getInstallationInformation();
		Set<String> enrolledProducts = installInfo.getEnrolledProducts();
		DataFileUtils.writeToFile(installInfo);
		log.info("Enrolled Products .... " + enrolledProducts + "   regd products - " + installInfo.getRegisteredProducts());
		Set<String> installedProducts =installInfo.getInstalledProducts();
		log.info("Installed Products .... " + installedProducts);
		// Swing timers fire on the event thread after this handler returns, so the status label
		// shown below is painted before the blocking network calls. Each branch stops the timer,
		// so the repeating timer runs its work once.
		timer = new Timer(10, new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					String authToken = getSlzAuthenticationToken(userName, password, orgId);
					String apiResponse = null;
					statusLabel.setText("Fetching Profile of the User....");
					if (authToken != null) {
						apiResponse = DataService.getPrimeUserProfile(zoneUrl.getUrl(), userName, authToken);
					}
					JSONObject jsonObject = new JSONObject(apiResponse);
					authUUID = jsonObject.getString("uuid");
					authenticated = true;
					isValidated();
					timer.stop();
				} catch (NoRouteToHostException | UnknownHostException | SocketTimeoutException nrthe) {
					log.error(nrthe.getMessage() + ", " + PropertyFiles.getProperty("display.no.internet"));
					showError(PropertyFiles.getProperty("display.no.internet"));
					statusLabel.setVisible(false);
					timer.stop();
					System.exit(0);
				} catch (SocketException se) {
					log.error(se.getMessage() + ",  Unable to connect to Scholastic Server");
					showError("Unable to connect to the server. Please contact Customer Support.");
					statusLabel.setVisible(false);
					timer.stop();
					System.exit(0);
				} catch (ProfileRetrievalFailureException prfe) {
					log.error(prfe.getMessage());
					showError(PropertyFiles.getProperty("profile.retrieval.failure"));
					timer.stop();
					System.exit(0);
					
				} catch (AuthenticationFailureException afe) {
					log.error(afe.getMessage());
					statusLabel.setVisible(false);
					timer.stop();
				} catch (Exception ex) {
					ex.printStackTrace();
					showError(ex.getMessage());
					timer.stop();
				}
			}
		}); 
		
		// Each failed check appends its message and a newline, so a blank username and password
		// give a two-line dialog.
		String errorMsg = "";
		if (userName.trim().equals(""))
			errorMsg += PropertyFiles.getProperty("blank.username") + "\n";

		if (password.trim().equals(""))
			errorMsg += PropertyFiles.getProperty("blank.password") + "\n";
		// After reporting a missing country, countryBlank is emptied again, so a later press
		// reports it again unless a country is chosen anew.
		if (countryBlank.trim().length() == 0) {
			log.info("Entry Control " + errorMsg + "No contry " + countryBlank);
			countryBlank = PropertyFiles.getProperty("country.not.selected") + "\n";
			errorMsg += countryBlank;
			log.info("Got the control country not selected in the " + errorMsg + "No country was selected "
					+ countryBlank);
			countryBlank = "";
		}
		

		// OrgId must be exactly four characters after trimming: "1234" passes, while " 12 " trims
		// to "12" and fails.
		if (!(orgId.trim().length() == 4))
			errorMsg += PropertyFiles.getProperty("orgid.length") + "\n";

		// Only a form with no errors starts the timer; otherwise the timer built above is never
		// started.
		if (errorMsg.trim().length() == 0) {
			statusLabel.setVisible(true);
			timer.start();
		} else {
			showError(errorMsg);
		}
	}
	
	/**
	 * Posts the credentials and site id to the selected zone and returns the authToken from the
	 * JSON reply. SSL failures end the installer here, and network failures are rethrown for the
	 * timer handler. A reply whose isAuthorized is false raises AuthenticationFailureException
	 * after showing the failure dialog.
	 */
	private String getSlzAuthenticationToken(String userName, String password, String orgId) throws Exception {
		
		String apiResponse = null;
		try{
			// zoneUrl stays null until a country is selected. The site id is the country code
			// followed by the trimmed OrgId, e.g. "AB" and " 1234" give "AB1234".
			String siteId = zoneUrl.getCountryCode()+orgId.trim();
			log.info("Url in authentication Panel ................."+zoneUrl.getUrl());
			apiResponse = DataService.checkAuthorization(zoneUrl.getUrl(), userName, password, siteId);
		}catch(NullPointerException npe){
			log.error(PropertyFiles.getProperty("country.not.selected"));
			countryBlank = PropertyFiles.getProperty("country.not.selected");
		}catch(SSLException ssle){
			log.error(ssle.getMessage());
			JOptionPane.showMessageDialog(
					this, PropertyFiles.getProperty("slz.failure"),
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		} catch (NoRouteToHostException|UnknownHostException|SocketTimeoutException nrthe) {
			log.error(nrthe.getMessage());
			throw nrthe;
		}
	
		JSONObject jsonObject = new JSONObject(apiResponse);
		
		if (!jsonObject.getBoolean("isAuthorized")) {
			log.error(jsonObject.get("diagnosticInfo"));
			JOptionPane.showMessageDialog(
					this, PropertyFiles.getProperty("authentication.failure"),
					"Error", JOptionPane.ERROR_MESSAGE);
			throw new AuthenticationFailureException(jsonObject.getString("diagnosticInfo"));
		}
		
		return jsonObject.getString("authToken");
	}
	
	/**
	 * Runs when the installer shows this panel. It loads the country names, adds the list and the
	 * remaining components to the grid, and locks both navigation buttons so that only a
	 * successful isValidated unlocks Next.
	 */
	public void panelActivate() {
			MaintenancePanel.actionExecution();
			super.panelActivate();
			String[] countries = getAllCountries();
			countryList = new JComboBox<String>(countries);
			panel.add(countryList);
		
			panel.add(orgIdLabel);
			panel.add(orgIdField);
			panel.add(countryCodeLbl);
			panel.add(statusLabel);
			panel.add(messageLabel);
			// GridLayout takes no constraints, so the button simply fills the next cell.
			panel.add(validateBtn, BorderLayout.SOUTH);
			
			countryList.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					
					try {
						// The zone map is fetched on the first selection and reused after that.
						if (allZones == null) {
							allZones = DataService.getAllZones();
						}
						log.info(countryList.getSelectedItem());
						
						// Index 0 counts as no country selected.
						if(countryList.getSelectedIndex() == 0){
							
							countryBlank = "";
						}else{
							countryBlank = (String) countryList.getSelectedItem(); 
						}
						// A name missing from the map leaves zoneUrl null, so the log line below
						// throws and the generic handler runs.
						zoneUrl = allZones.get(countryList.getSelectedItem());
						log.info(zoneUrl.getCountryCode()+" --- "+zoneUrl.getCountryName()+" --- "+zoneUrl.getUrl());
						
						} catch (ClientProtocolException e1) {
							log.error("ClientProtocolException "+ e1.getMessage());
							showError("ClientProtocolException "+ e1.getMessage());
						} catch (IOException e1) {	
							statusLabel.setVisible(false);
							log.error("IOException "+e1.getMessage());
							showError("IOException "+ e1.getMessage());
						} catch(Exception e1){
							log.error("Exception - No country was selected from dropdown"+e1.getMessage());
							e1.printStackTrace();
							// An exception without a message clears countryBlank, treating it as
							// no selection.
							if(e1.getMessage() == null){
								log.info("no country Selected");
								countryBlank = "";
							}
						}
					}
				});
		
			parent.lockPrevButton();
			parent.lockNextButton();
	}
	
	@Override
	public boolean isValidated() {
			statusLabel.setVisible(false);
			try {
				if(!authenticated)	return false;
				
				validateBtn.setEnabled(false);
				userNameField.setEnabled(false);
				passwordField.setEnabled(false);
				orgIdField.setEnabled(false);
				countryList.setEnabled(false);
				statusLabel.setText("");
				statusLabel.setText("Authenticated with Scholastic");
				statusLabel.setVisible(true);
				parent.unlockNextButton();
				makeUserHomeDirectory();
				if(MaintenancePanel.fullInstallation || !MaintenancePanel.registryCheck){
					copyDatabase();
				}
				return true;
			} catch (Exception e) {
				log.error(e.getMessage());
				e.printStackTrace();
				return false;
			}
	}
		
	/**
	 * Copies the directory named by app.database in the current working directory into the user
	 * home joined with db.home. FileUtils.copyDirectory creates the destination as needed, and
	 * failures are only logged.
	 */
	public static void copyDatabase() {
		try {
			
			String path = new File(".").getCanonicalPath();
			String userHome = System.getProperty("user.home");
			String dbName = PropertyFiles.getProperty("app.database");
			String iwbHome = PropertyFiles.getProperty("db.home");
			File srcDB = new File (path+"//"+dbName);
			File destDB = new File (userHome+iwbHome);
			FileUtils.copyDirectory(srcDB, destDB);
		}catch(Exception e){
			log.error(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Each path is the user home joined with a property value. mkdirs creates missing parents and
	 * returns without throwing when a directory already exists, and errors inside are logged
	 * rather than rethrown.
	 */
	public void makeUserHomeDirectory() throws IOException {
		String userHome = System.getProperty("user.home");
			try{
				File serverLogDir = new File (userHome + PropertyFiles.getProperty("app.server.log"));
				File launcherLogDir	= new File (userHome + PropertyFiles.getProperty("app.launcher.log"));
				File installerLogDir	= new File (userHome + PropertyFiles.getProperty("app.installer.log"));
				//log directories
				File dbdir	= new File (userHome + PropertyFiles.getProperty("app.database.path"));
				File downloadsDir = new File (userHome + PropertyFiles.getProperty("app.downloads.path"));
				
				serverLogDir.mkdirs();
				launcherLogDir.mkdirs();
				installerLogDir.mkdirs();
				dbdir.mkdirs();
				downloadsDir.mkdirs();		
			}catch(Exception e){
				log.error(e.getMessage());
				e.printStackTrace();
			}
	}

	/**
	 * Returns the zone map's keys as a String array in the map's iteration order for the country
	 * list. The map is local, so the listener calls getAllZones again for its cache. Any failure
	 * shows a message and ends the installer.
	 */
	private String[] getAllCountries() {
		Object[] objectArray = null;
		String countries[] = null;
		Map<String, ZoneUrl> allZones = null;
		try {
			allZones = DataService.getAllZones();
			objectArray = allZones.keySet().toArray();
			countries = Arrays.copyOf(objectArray, objectArray.length, String[].class);
		} catch (NoRouteToHostException|UnknownHostException|SocketTimeoutException nrthe) {
			log.error(nrthe.getMessage());
			showError(PropertyFiles.getProperty("display.no.internet"));
			System.exit(0);
		}catch(SocketException se) {
			log.error(se.getMessage() + ",  Unable to connect to Scholastic Server");
			showError("Unable to connect to the server. Please contact Customer Support.");
			System.exit(0);
		}catch(Exception ex){
			log.error("getAllCountries.... "+ex.getMessage());
			showError(ex.getMessage());
			ex.printStackTrace();
			System.exit(0);
		}
		return countries;
	}
}
