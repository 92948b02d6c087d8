/*
 * Connects a desktop install to a remote platform through SlzIntegration and keeps the results in
 * the locally stored InstallationInformation model. Each service method reloads that model from
 * DataFileUtils into the shared static installInfo, calls the platform, parses the JSON reply,
 * updates school, user or product records and writes the whole model back. checkAuthorization and
 * getPrimeUserProfile fill in school and user details and the enrolled product lists.
 * registerProduct posts a product registration and then calls verifyProduct, which records a
 * VerificationLine whether the check succeeds or fails. The machine identifier sent at
 * registration comes from getMacId, which derives it from a board serial, a BIOS serial or the
 * host name and stores it in a file under the user's home directory.
 */
package com.brinezo.iwb.utils;

import com.brinezo.iwb.data.InstallationInformation;
import com.brinezo.iwb.data.Product;
import com.brinezo.iwb.data.School;
import com.brinezo.iwb.data.SlzUser;
import com.brinezo.iwb.data.VerificationLine;
import com.brinezo.iwb.data.ZoneUrl;
import com.brinezo.iwb.exception.ProductRegistrationFailureException;
import com.brinezo.iwb.panels.MaintenancePanel;
import com.brinezo.iwb.slzplatform.SlzIntegration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.commons.lang.time.DateUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataService {

	/**
	 * Shared by all methods. The service methods reload it from the data file on entry, so each
	 * update starts from what was last written, and the last write wins.
	 */
	private static InstallationInformation installInfo = DataFileUtils.getInstallationInformation();
	
	/**
	 * Read once, when the class loads. It becomes the school's zone code when checkAuthorization
	 * first fills in the school details.
	 */
	private static String ZONECODE = PropertyFiles.getProperty("slz.zone.code");
	/**
	 * These hold the last values read by the two wmic helpers. Because they are static, they are
	 * shared by all callers and kept between calls.
	 */
	private static String bios_sn=null;
	private static String base_sn=null;

	public static Logger log = Logger.getLogger(DataService.class);

	/* SLZ Methods
	 * 
	 * These should have the following
	 * 1) API call
	 * 2) store data in the zone specific model
	 */
	
	public static Map<String, ZoneUrl> getAllZones() throws ClientProtocolException, IOException, Exception {
		// Passes straight through to the platform call; nothing is stored locally.
		return SlzIntegration.getAllZones();
	}
	
    /**
     * Authenticates the user against the zone at url and returns the raw JSON reply. The first
     * time, while the school has no site id, it fetches school and country codes for siteId,
     * stores them with url and ZONECODE, and saves the file. Later calls leave the school
     * unchanged even if siteId differs. The isAuthorized result, and on refusal the server's
     * errorMessage, are saved on the user, and the file is written again.
     */
    public static String checkAuthorization(String url, String userName, String password, String siteId) throws Exception {
		
		JSONObject jsonObject = null;
		log.info("siteId is ... and the url is...." + siteId + " .. "+url);
        // get the user owned data from the data file
        installInfo = DataFileUtils.getInstallationInformation();
        School school = installInfo.getSchool();
    	if(school == null)
    	{
    		log.info("Yes scool is null");
    		// A data file without a school gets an empty one, filled in below.
    		school = new School();
    		installInfo.setSchool(school);
    	}
    	else if(school.getSiteId() == null)
    	{
    		log.info("School siteid is null");
    	}
        // Covers both a school created just above and a stored school whose site id is unset.
        if(school.getSiteId() == null)
        {
    		// school info
    		log.info("Updating the school information... ");
    		String schoolCode = SlzIntegration.getSchoolCode(siteId);
    		String countryCode = SlzIntegration.getCountryCode(siteId);
    		
        	school.setSchoolCode(schoolCode);
        	school.setCountryCode(countryCode);
        	school.setZoneUrl(url);
        	school.setZoneCode(ZONECODE);
        	school.setSiteId(siteId);
    		// Saved before authentication, so the school details persist even if the
    		// authentication call below throws.
    		DataFileUtils.writeToFile(installInfo);
    		log.info("School Info " + school.getSiteId() + " ....... saved");
        }
        
		// Credentials are set on the user record before the call, so they are saved together with
		// the outcome.
		SlzUser slzUser = installInfo.getSlzUserByName(userName);
		slzUser.setPassword(password);
		slzUser.setUserName(userName);
		
		    		
		// hit service
		String apiResponse = SlzIntegration.slzAuthenticate(url, userName, password, siteId);
		log.info("Response on authentication ....." + apiResponse);
		jsonObject = new JSONObject(apiResponse);

		// update model
		boolean isAuthorized = (Boolean) jsonObject.get("isAuthorized");
		
		// errorMessage is read only on refusal, so a successful reply does not need to carry it.
		if(!isAuthorized)
		{
			//set the error msg here
			slzUser.setAuthorizeErrorMsg(jsonObject.getString("errorMessage"));
		}
		
		
		slzUser.setAuthorized(isAuthorized);
						
		installInfo.saveSlzUser(slzUser);
		
		// store the model 
		DataFileUtils.writeToFile(installInfo);
        
        return apiResponse;
	}

    /**
     * Fetches the profile for authToken and returns its raw JSON. First name, last name and uuid
     * go onto the named user, and schoolName goes onto the school. Both enrolled-product
     * collections are rebuilt from the reply's products array.
     */
    public static String getPrimeUserProfile(String zoneUrl, String userName, String authToken) throws Exception {
    	
    	JSONObject jsonObject = null;
    	
        // get the user owned data from the data file
        installInfo = DataFileUtils.getInstallationInformation();
                
        // hit service
		String apiResponse = SlzIntegration.getProfile(zoneUrl, authToken);
		log.info("Response on authentication ....." + apiResponse);
		jsonObject = new JSONObject(apiResponse);
        
		School school = installInfo.getSchool();
		SlzUser slzUser = installInfo.getSlzUserByName(userName);
		
		slzUser.setFirstName(jsonObject.getString("firstName"));
		slzUser.setLastName(jsonObject.getString("lastName"));
		slzUser.setAuthUUID(jsonObject.getString("uuid"));
		school.setSchoolName(jsonObject.getString("schoolName"));
		
		//set the products ...
		JSONArray jsonArray = jsonObject.getJSONArray("products");
		//reset installInfo
		installInfo.getEnrolledProducts().clear();
		
		// reset the product code values
		if( installInfo.getEnrolledProductCode() != null){
			// Both collections are emptied before the loop, so products no longer enrolled on the
			// server disappear locally. An install without a code map gets a new TreeMap instead.
			installInfo.getEnrolledProductCode().clear();
		}
		else{
			Map<String,String> enrolledProductHelper = new TreeMap<String, String>();
			installInfo.setEnrolledProductCode(enrolledProductHelper);
		}
		
		// Only entries with enrolled true are kept. Example: [{name:A, code:X, enrolled:true},
		// {name:B, code:Y, enrolled:false}] gives the list [A] and the map {A=X}. Each entry needs
		// name and code even when not enrolled, because both are read before the check.
		for(int i=0;i<jsonArray.length();i++)
		{
			Boolean enrolled = ((JSONObject)jsonArray.get(i)).getBoolean("enrolled");
			String productCode = ((JSONObject)jsonArray.get(i)).getString("name");
			String productCodeType = ((JSONObject)jsonArray.get(i)).getString("code");
			if(enrolled){
				log.info("Enrolled in "+((JSONObject)jsonArray.get(i)).get("name")+" .. "+((JSONObject)jsonArray.get(i)).get("enrolled"));
				log.info("Value of ProductCode "+productCode);
				log.info("value of productCodeType "+productCodeType);
				installInfo.getEnrolledProducts().add(productCode);
				installInfo.getEnrolledProductCode().put(productCode, productCodeType);
			}
		}
		
		log.info("Size of the Products ... " +installInfo.getEnrolledProducts().size());
		
		installInfo.saveSlzUser(slzUser);
		
		// store the model 
		DataFileUtils.writeToFile(installInfo);
    	
    	return apiResponse;
    }

    
	/**
	 * Registers productCode for this machine and returns the raw reply. The body joins the
	 * product, getMacId, the host name and authUUID as form fields. The reply's timestamp,
	 * offline_num_days and registration_uuid fill a new Product. The returned string reflects
	 * registration only; verification's outcome is kept only in the stored model. This method and
	 * verifyProduct lock on the class, so their updates of the shared model do not interleave.
	 */
	public static synchronized String registerProduct(String productCode, String authUUID) throws Exception {
		JSONObject jsonObject = null;
		StringBuilder sb = new StringBuilder();
		
		// get the user owned data from the data file
        installInfo = DataFileUtils.getInstallationInformation();
        
		// getMacId may create and write the registry key file on first use, so building these
		// parameters has a side effect.
		sb.append("product=").append(productCode).append("&uuid=").append(getMacId()).append(
				"&name=").append(getComputerName()).append("&identifier=").append(authUUID);
		
		log.info("Registration Parameters .. " + sb.toString());

		String apiResponse = null;
		
		
		// Each caught failure is logged and rethrown unchanged, so callers see the original
		// exception type. Other exceptions pass through without logging.
		try{

		 // hit service
        String url = installInfo.getSchool().getZoneUrl();
		apiResponse = SlzIntegration.register(url, sb.toString());
		
		log.info("Registration response... " + apiResponse);
			
		
		}
		catch(ProductRegistrationFailureException nf)
		{
			log.error(nf.getMessage());
			throw nf;
		}
		catch(NoRouteToHostException | UnknownHostException  | SocketTimeoutException uhe)
		{
			log.error(uhe.getMessage());
			throw uhe;
			
		}
		catch(SocketException set)
		{
			log.error(set.getMessage());
			throw set;
		}
		catch(SSLPeerUnverifiedException sslp)
		{
			log.error(sslp.getMessage());
			throw sslp;
		}
		
        
        jsonObject = new JSONObject(apiResponse);		
		
        // get the user owned data from the data file
        installInfo = DataFileUtils.getInstallationInformation();
        // The model is reloaded after the network call, so anything written to the file in the
        // meantime is kept.
        Product product = new Product(productCode);
        
        product.setAuthUUID(authUUID);
        
        // Only the first 19 characters, in the form yyyy-MM-dd HH:mm:ss, are parsed, which drops
        // any fractional seconds or zone suffix. Parsing uses the JVM's default time zone, and a
        // shorter timestamp throws StringIndexOutOfBoundsException.
        String dtString = ((String)jsonObject.getString("timestamp")).substring(0, 19);
        log.info("dtString ... "+dtString);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        product.setLastVerificationDate(formatter.parse(dtString).getTime());
        installInfo.setLastUsedDate( product.getLastVerificationDate());
        
        log.info("Registered Date ..... "+jsonObject.get("timestamp"));
        product.setRegistrationDate(formatter.parse(dtString).getTime());
        log.info("Offline number of days for next verification ..... "+jsonObject.getInt("offline_num_days"));
        product.setOfflineNumDays(jsonObject.getInt("offline_num_days"));
        log.info("formatter.parse(dtString)...."+formatter.parse(dtString).toString());
        log.info("(Integer)jsonObject.getInt('offline_num_days')..."+jsonObject.getInt("offline_num_days"));
        
        // The next verification date is the server timestamp plus offline_num_days calendar days.
        // With 30, 10:20:30 on day 1 becomes 10:20:30 on day 31.
        Date nextVerificationDate = DateUtils.addDays(formatter.parse(dtString), (Integer)jsonObject.getInt("offline_num_days"));
        log.info("Next verification Date .... "+nextVerificationDate);
        product.setNextVerificationDate(nextVerificationDate.getTime());
        log.info("Registered UUID .... "+jsonObject.getString("registration_uuid"));
        product.setRegistrationUUID(jsonObject.getString("registration_uuid"));
        product.setVerified(true);       
        
		Map<String, Product> products = installInfo.getProducts();
		//prevent adding the same product twice in the list. 
		if(!products.containsKey(productCode))
		{
			installInfo.getProducts().put(productCode, product);
		}
		
		// populate the Product Node here if all is good!
		if(installInfo.getProductNode().getMacAddress() == null){
			
			//which installation path
			String programFilesPath = null;
			// Prefers ProgramFiles(x86), which is set on 64-bit Windows, and falls back to
			// ProgramFiles. Both can be null elsewhere.
			if(System.getenv("ProgramFiles(x86)")!= null)
			{
				programFilesPath = System.getenv("ProgramFiles(x86)");
			}
			else
			{
				programFilesPath =  System.getenv("ProgramFiles");
			}				
			
		// The node is filled only while it has no MAC address, so these values are recorded once.
		// getMacId runs a second time here; because its first call wrote the key file, it now
		// takes the existing-file branch.
		installInfo.getProductNode().setMacAddress(getMacId());
		installInfo.getProductNode().setMachineName(getComputerName());
		installInfo.getProductNode().setInstallPath(programFilesPath);
		// The home directory and app.primefolder are joined without a separator, so the property
		// has to begin with one.
		installInfo.getProductNode().setDataPath(System.getProperty("user.home") + PropertyFiles.getProperty("app.primefolder"));
					
		}
	
		
		// store the model 
		DataFileUtils.writeToFile(installInfo);
		
		log.info("Size of the products map .............."+products.size());
		log.info("--------------------------------------------------------------------------");
		log.info("jsonObject.getString(Registered UUID) .... = "+jsonObject.getString("registration_uuid"));
		log.info("product.getRegistrationUUID.... " +product.getRegistrationUUID());
		log.info("--------------------------------------------------------------------------");
		log.info("Size of the Registered Products ... " +products.size());
		// Called after the write above, because verifyProduct reloads the model from the file and
		// must find the new product there.
		verifyProduct(productCode);
		
		
		return apiResponse;
	}
	/**
	 * Turns a yyyy-MM-dd string into a Calendar at 23:59:00 of that day in the default zone;
	 * yyyy-03-15 gives month index 2, day 15. The month is the text between the first and last
	 * '-', so a one-digit month such as yyyy-3-15 also parses.
	 */
	private static Calendar getOrderExpiry(String orderExpiryDate){
		String dte = orderExpiryDate;
		int year = Integer.parseInt(orderExpiryDate.substring(0, 4));
		int month = Integer.parseInt(orderExpiryDate.substring(5, orderExpiryDate.lastIndexOf('-')));
        int date = Integer.parseInt(orderExpiryDate.substring(orderExpiryDate.lastIndexOf('-')+1,orderExpiryDate.length()));
        
        log.info("dte, year, month, date ...... "+dte+"  ..  "+year+"-"+month+"-"+date);
        //create a Calendar instance
        Calendar cal = Calendar.getInstance();
        // Calendar.set leaves the milliseconds field alone, so the result keeps the current
        // clock's milliseconds.
        cal.set(year, month-1, date,23,59,00);
        return cal;
		
	}
	/**
	 * Checks the stored registration of productCode with the zone and returns whether the check
	 * succeeded. The product is marked unverified first, and a VerificationLine is started. On
	 * success, both are marked verified, and the product gets new last and next verification
	 * dates, offline days and order expiry. Any exception is caught: its message becomes the
	 * line's reason, the line is appended, the model is written, and false is returned.
	 */
	public static synchronized boolean verifyProduct(String productCode) {
		
		JSONObject jsonObject = null;
		Product product = null;
		VerificationLine vl=null;
		
		try{
		// get the user owned data from the data file
		installInfo = DataFileUtils.getInstallationInformation();
		
		 School school = installInfo.getSchool();
		 String zoneUrl = school.getZoneUrl();
		
		product = installInfo.getProductByCode(productCode);
		product.setVerified(false);
		vl=new VerificationLine();
		vl.setProductCode(productCode);
		vl.setRegisteredUUID(product.getRegistrationUUID());
		// This local clock time is a default, replaced by the server timestamp once the reply
		// parses.
		vl.setVerifiedDate(new Date().getTime());
		vl.setVerified(false);
		
		log.info("productCode, zoneurl and product registration ......"+productCode+" .. "+zoneUrl+" .. "+product.getRegistrationUUID());
		String apiResponse = SlzIntegration.verify( zoneUrl,product.getRegistrationUUID());
        
		log.info("DataService ..... apiResponse "+apiResponse);        
        jsonObject = new JSONObject(apiResponse);
        
        String dtString = ((String)jsonObject.getString("timestamp")).substring(0, 19);
        log.info("dtString ... "+dtString);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nextVerificationDate = null;
        
        product.setLastVerificationDate(formatter.parse(dtString).getTime());
        vl.setVerifiedDate(formatter.parse(dtString).getTime());
        
        log.info("verified Date ..... "+jsonObject.get("timestamp"));
        //offline_num_days
        log.info("Offline number of days for next verification ..... "+jsonObject.getInt("offline_num_days"));
        product.setOfflineNumDays(jsonObject.getInt("offline_num_days"));
        log.info("formatter.parse(dtString)...."+formatter.parse(dtString).toString());
        log.info("(Integer)jsonObject.getInt('offline_num_days')..."+jsonObject.getInt("offline_num_days"));
        
        
        // Same rule as in registerProduct: the server timestamp plus offline_num_days calendar
        // days.
        nextVerificationDate = DateUtils.addDays(formatter.parse(dtString), (Integer)jsonObject.getInt("offline_num_days"));  
        
        log.info("Next verification Date .... "+nextVerificationDate);        
        product.setNextVerificationDate(nextVerificationDate.getTime());
        product.setVerified(true);
        vl.setVerified(true);
        //set the order expiry date here
 
        String orderExpiryDate = ((String)jsonObject.getString("order_expiry_date")).substring(0, 10);
        log.info("orderExpiryDate...."+orderExpiryDate);
        log.info("getOrderExpiry(orderExpiryDate).getTime() ... "+getOrderExpiry(orderExpiryDate).getTime());
        log.info("getOrderExpiry(orderExpiryDate).getTime().getTime() ... "+getOrderExpiry(orderExpiryDate).getTime().getTime());
        product.setOrderExpiryDate(getOrderExpiry(orderExpiryDate).getTime().getTime());
        log.info("product.getOrderExpiryDate ....... " +product.getOrderExpiryDate());
        // The line is appended here only after every field parsed. A partial reply goes to the
        // catch instead, which records the line with verified false and also saves any product
        // fields already set.
        installInfo.getVerificationLines().add(vl);
		// store the model 
        DataFileUtils.writeToFile(installInfo);
        }
		catch(Exception e)
		{
			log.error(e.getMessage());
			vl.setReason(e.getMessage());
			installInfo.getVerificationLines().add(vl);
			DataFileUtils.writeToFile(installInfo);
			return false;
			
		}
		return true;
	}
		
		

	/**
	 * Returns the local host name, or null when it cannot be resolved; the error is only logged.
	 */
	public static String getComputerName() {
		
        String computerName = null;
        try
        {

            computerName = InetAddress.getLocalHost().getHostName();
           
        }
        catch(Exception e) {
        	log.error("Exception caught ="+e.getMessage());
        }

        return computerName;
    }

	
	protected boolean isSystemDateGreaterThanNextVerificationDate()
	{
		return false;
	}
	
	protected boolean hasProductExpired(Product product)
	{
		Date sysDate = Calendar.getInstance().getTime();
		Date orderExpiryDate = new Date(product.getOrderExpiryDate());
		if (sysDate.after(orderExpiryDate)) 
			return false;
		return true;
	}
	
	/**
	 * Returns the machine identifier, creating it on first use. When the key file is absent, a
	 * random UUID is joined to the hashCode of the first non-null value among board serial, BIOS
	 * serial and host name. A MacUUID holding the UUID, the hash and a marker A, B or C for that
	 * source is then serialized to the file. A negative hash such as -42 gives uuid--42. Any
	 * exception leaves the empty string.
	 */
	protected static  String getMacId()
    {
        String macID = "";
        String userHome = System.getProperty("user.home");
        
    	boolean pathCheck = false;
		File macIdPath= new File(userHome+PropertyFiles.getProperty("app.registry.key.file"));
		
		// Both wmic probes run on every call, even when the key file already exists.
		String getBaseBoardSerialNumber = getBaseBoardSerialNumber();
		String getBiosSerialNumber = getBiosSerialNumber();
		                                                                                
		  pathCheck = pathFinder(macIdPath);
		 
		try 
		{
			
			if(pathCheck == false)
		    {
				createDir();
		    	// The random UUID keeps generated ids distinct even on machines whose serials hash
		    	// alike; the hash ties the id to its hardware source.
		    	UUID uuid = UUID.randomUUID();
		    	char setChar;
		    	if(null!=getBaseBoardSerialNumber){
			    	setChar='A';
			    	int machineNo =getBaseBoardSerialNumber.hashCode();
			    	MacUUID m1 = new MacUUID(uuid,machineNo,setChar);
			    	FileOutputStream fout= new FileOutputStream(macIdPath.toString());
			    	ObjectOutputStream out= new ObjectOutputStream(fout);
			    	out.writeObject(m1);
			    	out.flush();
			    	out.close();
			    	macID=uuid+"-"+machineNo;
		    	}    	 
		    	else if(null!=getBiosSerialNumber){
		    	  setChar='B';
		    	  int machineNo =getBiosSerialNumber.hashCode();
		    	  MacUUID m1 = new MacUUID(uuid,machineNo,setChar);
		    	  FileOutputStream fout= new FileOutputStream(macIdPath.toString());
		    	  ObjectOutputStream out= new ObjectOutputStream(fout);
		    	  out.writeObject(m1);
		    	  out.flush();
		    	  out.close();
		    	  macID=uuid+"-"+machineNo;
		    	}    	    	 
		    	else{
		    	    setChar='C';
		    	    // If the host name lookup failed, hashCode on null throws here, no file is
		    	    // written, and the catch returns the empty string.
		    	    int machineNo =getComputerName().hashCode();
		    	    MacUUID m1 = new MacUUID(uuid,machineNo,setChar);
		    	    FileOutputStream fout= new FileOutputStream(macIdPath.toString());
		    	    ObjectOutputStream out= new ObjectOutputStream(fout);
		    	    out.writeObject(m1);
		    	    out.flush();
		    	    out.close();
		    	    macID=uuid+"-"+machineNo;
		    	    System.out.println("The generated value is "+ uuid+"-"+machineNo);
		    	}  		    	
		    }
		    else{
		    // The stored file is not read here; the identifier comes from
		    // MaintenancePanel.changeInRegistration.
		    macID = MaintenancePanel.changeInRegistration();
		    
		    }
		} 
		catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
		}
	log.info(" Machin UUID is "+macID);
    return macID;  
    
    }
	 /**
 	 * create the directory that holds the registry key file.
 	 * @throws IOException
 	 */
 	public static void createDir() throws IOException 
 	{
 		String userHome = System.getProperty("user.home");
 		File serverLogDir = null; 		
 		
 		try
 		{
 			serverLogDir = new File(userHome + PropertyFiles.getProperty("app.registry.key.path"));
 			// mkdir creates only the last path element and returns false, which is ignored, when
 			// that element exists or its parent is missing.
 			serverLogDir.mkdir();
 		}
 		catch (Exception e) 
 		{
			e.printStackTrace();
			log.error(e.getMessage());
		}
 	}
	 
	
	/**
	 * A plain existence test; a directory at that path also counts.
	 */
	public static boolean pathFinder(File path) 
	{ 
		if (path.exists()) 
		{
			return true;
		}
		return false;
	
	}
	
	 /**
	  * Runs wmic bios get serialnumber and returns the token after the SerialNumber header. It
	  * returns null when wmic cannot start or when output ends right after the header. Scanner
	  * splits on whitespace, so only the first word of a multi-word serial is kept.
	  */
	 public static final String  getBiosSerialNumber() {
		 		   
		    OutputStream os = null;
		    InputStream is = null;
		    
		    Runtime runtime = Runtime.getRuntime();
		    Process process = null;
		    try {
		    	process = runtime.exec(new String[] { "wmic", "bios", "get", "serialnumber" });
		    	} catch (IOException e){
		     bios_sn = null;
		     return bios_sn;
		    }
		    os = process.getOutputStream();
		    is = process.getInputStream();
		    try {
		     // Closing wmic's standard input lets it finish instead of waiting for input.
		     os.close();
		    } catch (IOException e) {
		     	bios_sn = null;
		    }
		    Scanner sc = new Scanner(is);
		    try {
		     while (sc.hasNext()) {
		      String next = sc.next();
		      // The header token is matched exactly, so output with different casing yields no
		      // serial from this call.
		      if ("SerialNumber".equals(next)) {
		       if (sc.hasNext()) {
		        bios_sn = sc.next().trim();
		        break;
		       } else {
		        bios_sn = null;
		       }
		      }
		     }
		    } finally {
		     try {
		      is.close();
		     } catch (IOException e) {
		      bios_sn = null;
		     }
		    }		    
		    return bios_sn;
		}
	 
	 /**
	  * Uses the same parsing as getBiosSerialNumber, but for the baseboard serial, and keeps its
	  * result in base_sn.
	  */
	 public static final String  getBaseBoardSerialNumber() {
		 	   
		    OutputStream os = null;
		    InputStream is = null;
		    
		    Runtime runtime = Runtime.getRuntime();
		    Process process = null;
		    try {
		    	process = runtime.exec(new String[] { "wmic", "baseboard", "get", "serialnumber" });
		    } 
		    	catch (IOException e){
		     base_sn = null;
		     return base_sn;
		        }
		    os = process.getOutputStream();
		    is = process.getInputStream();
		    try {
		     os.close();
		    } catch (IOException e) {
		     base_sn = null;
		    }
		    Scanner sc = new Scanner(is);
		    try {
		     while (sc.hasNext()) {
		      String next = sc.next();
		      if ("SerialNumber".equals(next)) {
		       if (sc.hasNext()) {
		        base_sn = sc.next().trim();
		        break;
		       } else {
		        base_sn = null;
		       }
		      }
		     }
		    } finally {
		     try {
		      is.close();
		     } catch (IOException e) {
		      base_sn  = null;
		     }
		   
		    }
		    
		    return base_sn;
		}
	
	
	
}
