/*
 * Keeps one InstallationInformation object in a file under the user's home directory, stored with
 * Java object serialization, and caches the last object loaded or cleared in a static field.
 * getInstallationInformation creates the file with a fresh instance on first use and then reads it
 * back. readFromFile and writeToFile do the reading and writing of its contents, and a failed read
 * returns the cached object instead. clearInstallInfoData resets the stored data, and
 * checkLastUsedDate can end the process when the clock or a Windows registry checksum disagrees
 * with the stored last-used value. Other helpers delete directory trees, compute the current UTC
 * time and log every stored field.
 */
package com.brinezo.iwb.utils;

import com.brinezo.iwb.data.InstallationInformation;
import com.brinezo.iwb.data.Product;
import com.brinezo.iwb.data.ProductNode;
import com.brinezo.iwb.data.School;
import com.brinezo.iwb.data.SlzUser;
import com.brinezo.iwb.data.VerificationLine;
import com.brinezo.iwb.registry.WinRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Contains all the methods related to Serialization/Deserialization and utils
 * 
 */
public class DataFileUtils {

	/** Log4j. */
	public static Logger log = Logger.getLogger(DataFileUtils.class);

	/**
	 * Cache of the last object read, created or cleared; null until one of those happens, which is
	 * how getInstallationInformation decides whether to create the data file.
	 */
	private static InstallationInformation installInfo = null;	

	/**
	 * Resolved once when the class loads, from the home directory plus the app.install.data
	 * property joined directly, so the property must begin with a path separator.
	 */
	private static File file = new File(System.getProperty("user.home")
			+ PropertyFiles.getProperty("app.install.data"));	

	/**
	 * Test Method to test functionality
	 * 
	 * @param args
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		// Logs everything in the data file without writing to it.
		displayInstallationData();
	}

	/**
	 * Checks Last used date
	 * 
	 * <p>
	 * If the systemdate is earlier than last used date then the application
	 * will be closed.
	 * </p>
	 * <p>
	 * Compares the hash value of the last used date with the checksum stored
	 * in the Windows registry and closes the application if they differ.
	 * </p>
	 */
	private static void checkLastUsedDate() {
		
			// Refreshes the cache from the file, creating the file first if nothing has been
			// loaded yet.
			installInfo = getInstallationInformation();

		String checkSumValue = null;
		String checkSumInRegistry = null;

		try {
			// The stored last-used value is read as epoch milliseconds; if it is missing, the
			// NullPointerException is caught below, the registry value stays null and the check
			// after the try ends the process.
			Date lastUsedDate = new Date(installInfo.getLastUsedDate());
			log.info("lastUsed date..." + lastUsedDate);
			log.info("Today date..." + getTodayInUTC());
			// A clock earlier than the stored value ends the process with exit status 0, without
			// throwing.
			if (getTodayInUTC().before(lastUsedDate)) {
				log.info("System Time of the machine is improper. Please contact Scholastic customer support.");
				System.exit(0);
			}

			// The checksum is the stored value's hashCode written as decimal text, so the registry
			// entry must hold exactly that string; e.g. a hashCode of 1000 is compared as "1000".
			checkSumValue = installInfo.getLastUsedDate().hashCode() + "";

			checkSumInRegistry = null;

			// -2147483646 is HKEY_LOCAL_MACHINE
			checkSumInRegistry = WinRegistry.readString(
					-2147483646,
					PropertyFiles.getProperty("installer.registry.path"),
					"dataCheckSum");

			log.info("Hash and hash registry ..... " + checkSumValue + " .. "
					+ checkSumInRegistry + "  "
					+ PropertyFiles.getProperty("installer.registry.path"));

		} catch (IllegalArgumentException | IllegalAccessException
				| InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException npe) {
			log.info("LastUsed Date is null");
		}

		// Runs after every path through the try, so any failure that leaves the registry value
		// unread ends the process, as does a mismatch with the computed checksum.
		if (checkSumInRegistry == null
				|| !checkSumInRegistry.equals(checkSumValue)) {
			log.info("There is change in the Data file. Please contact Scholastic customer support.");
			System.exit(0);
		}

	}

	/**
	 * If file doesn't exists, creates the file.
	 * 
	 * @throws IOException
	 */
	public static void createDataFile() throws IOException {
		// Missing parent directories are created first; failing to create them throws
		// IllegalStateException rather than the declared IOException.
		File parent = file.getParentFile();
		if (!parent.exists() && !parent.mkdirs()) {
			log.error("Couldn't create dir: " + parent);
			throw new IllegalStateException("Couldn't create dir: " + parent);
		}
		log.info("Name of the file..." + file.getAbsolutePath());
		if (!file.exists()) {
			log.info("Install info is null.  Creating new Data File .... ");

			// An existing file and the cache are left untouched; a new file is created empty and
			// then overwritten with a serialized fresh instance.
			file.createNewFile();
			installInfo = InstallationInformation.getInstance();
			writeToFile(installInfo);

		}
	}

	/**
	 * Overwrites the whole file with one serialized object, synchronized on the class; I/O errors
	 * are only logged, so callers can't tell that a save failed. The parameter shadows the static
	 * cache, which this method does not update.
	 */
	public static synchronized void writeToFile(InstallationInformation installInfo) {
		log.info("Name of the file..." + file.getAbsolutePath());
		// Both streams are closed, also when the write fails.
		try (FileOutputStream fileOut = new FileOutputStream(file.getAbsolutePath());
				ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
			
			 out.writeObject(installInfo);
			 out.flush();
			log.info("Data is saved in " + file.getAbsolutePath());
		} catch (IOException i) {
			log.error(i.getMessage());
		}
	}
	
	public static InstallationInformation clearInstallInfoData(String lastAction){
		
		// The sets and the product map are emptied in place on the instance getInstance returns,
		// while school, users, product node and verification lines are replaced with new empty
		// objects.
		installInfo = InstallationInformation.getInstance();		
		installInfo.getInstalledProducts().clear();
		installInfo.getSelectedProducts().clear();
		installInfo.getRegisteredProducts().clear();
		installInfo.getEnrolledProducts().clear();
		installInfo.getInstalledProducts().clear();		
		installInfo.getProducts().clear();	
		installInfo.setLastAction(lastAction);
		installInfo.setSchool(new School());
		installInfo.setSlzUsers(new ArrayList<SlzUser>());
		installInfo.setProductNode(new ProductNode());
		installInfo.setVerificationLines(new ArrayList<VerificationLine>());		
		DataFileUtils.writeToFile(installInfo);
		
		// Returns what is read back from the file, which also becomes the cache; if that read
		// fails, the cleared instance set above is returned.
		return readFromFile();
	}

	/**
	 * Returns the stored installation information
	 * 
	 * 
	 * @return InstallationInformation
	 */
	public static InstallationInformation getInstallationInformation() {
		try {
			// Creation is attempted only while nothing is cached; an IOException is logged and the
			// read is still attempted.
			if (installInfo == null) {
				createDataFile();
			}
		} catch (IOException e) {
			log.error("IOException " + e.getMessage());
		}
		log.info("Reading from Data File .... ");
		// Every call rereads the file rather than returning the cache, so changes saved by
		// writeToFile are seen.
		return readFromFile();
	}


	/**
	 * Reads the serialized InstallationInformation object from the data file.
	 * 
	 * @return the stored installation information, or the previously loaded
	 *         one if reading fails
	 */
	public static InstallationInformation readFromFile() {
		try (FileInputStream fileIn = new FileInputStream(file.getAbsolutePath());
				ObjectInputStream in = new ObjectInputStream(fileIn)) {
			// A successful read replaces the cache; on failure the cache is returned unchanged,
			// which is null if nothing was loaded before, so callers must handle null.
			installInfo = (InstallationInformation) in.readObject();
		} catch (IOException i) {
			log.error("IOException "+i.getMessage());
		} catch (ClassNotFoundException c) {
			log.error("Class not found"+c.getMessage());
		}
		

		return installInfo;
	}

	public static boolean deleteDir(File dir) {
		// Depth-first: children are deleted before their directory, and the first child that can't
		// be deleted stops the walk and returns false, leaving the rest in place.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		log.info("The directory " + dir.getName() + " is deleted.");
		// Plain files skip the loop and are deleted here directly; the result of this delete is
		// what the caller receives.
		return dir.delete();
	}

	public static Date getTodayInUTC() {
		Date utcDate = null;
		
		// Formats the current instant in UTC and parses that text back with a local-time
		// formatter, giving a Date whose local wall-clock reading equals the UTC time. E.g. at
		// 12:00 UTC on a machine at UTC+2 the result reads 12:00 local, i.e. 10:00 UTC. Seconds
		// are the finest unit kept, and a parse failure returns null.
		SimpleDateFormat dateFormatUtc = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
	    dateFormatUtc.setTimeZone(TimeZone.getTimeZone("UTC"));
	    SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
	    try {
			utcDate = dateFormatLocal.parse( dateFormatUtc.format(new Date()) );
			System.out.println("U T C Date ....   "+utcDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return utcDate;

	}		
	
	public static void displayInstallationData(){
		// Reloads from the file first; if that read fails and nothing was cached, the first getter
		// call below throws NullPointerException.
		installInfo = readFromFile();		
		
		String productCode = null;
			
			log.info("---------------Enrolled Products---------------------");
			Set<String> enrolledProducts = installInfo.getEnrolledProducts();

			for (Iterator iterator = enrolledProducts.iterator(); iterator
					.hasNext();) {
				productCode = (String) iterator.next();
				log.info("Enrolled Product Code .... " + productCode);
			}	
			
			
			log.info("Enrolled Product size..."+enrolledProducts.size());
			
		Set<String> installedProducts = installInfo.getInstalledProducts();	
		log.info("---------------Installed Products---------------------");
		for (Iterator iterator = installedProducts.iterator(); iterator
				.hasNext();) {
			productCode = (String) iterator.next();
			log.info("Installed Product Code .... " + productCode);
		}
		
		log.info("installedProducts  size..."+installedProducts.size());
		
		Set<String> registeredProducts = installInfo.getRegisteredProducts();	
		log.info("---------------Registered Products---------------------");
		for (Iterator iterator = registeredProducts.iterator(); iterator
				.hasNext();) {
			productCode = (String) iterator.next();
			log.info("Registered Product Code .... " + productCode);
		}
		log.info("registeredProducts  size..."+registeredProducts.size());
		
		log.info("---------------Selected Products---------------------");
		Set<String> selectedProducts = installInfo.getSelectedProducts();
		for (Iterator iterator = selectedProducts.iterator(); iterator
				.hasNext();) {
			productCode = (String) iterator.next();
			log.info("Selected Product Code .... " + productCode);
		}
		
		log.info("selectedProducts  size..."+selectedProducts.size());
		
		Map<String, Product> products = installInfo.getProducts();	
		log.info("products size ......."+products.size());
		log.info("installInfo.getProducts size ......."+products.size());
		log.info("--------------- Products---------------------");
		
		Product product = null;
		for(Map.Entry<String, Product>  entry : products.entrySet()){
			log.info("Registered Product Code .... " + entry.getKey());
			productCode = entry.getKey();
			product = products.get(productCode);	
				
			log.info("Registered Auth UUID .... " + product.getAuthUUID());
			log.info("Registered Product Code .... " + product.getProductCode());
			log.info("Registered Registration UUID .... " + product.getRegistrationUUID());
			log.info("Registered Offline Num of Days .... " + product.getOfflineNumDays());
			log.info("product.getLastVerificationDate() .... " + product.getLastVerificationDate());
			log.info("product.getNextVerificationDate() .... " + product.getNextVerificationDate());
			// Verification, registration and expiry values are stored as epoch milliseconds and
			// turned into Dates only to print them readably.
			Date lastVerificationDate = new Date(product.getLastVerificationDate());	
			log.info("Registered Last Verification Date .... " + lastVerificationDate);
			Date nextVerificationDate = new Date(product.getNextVerificationDate());	
			log.info("Registered Next Verification Date .... " + nextVerificationDate);
			Date registeredDate = new Date(product.getRegistrationDate());
			log.info("Registered Registration Date .... " + registeredDate);
			log.info("product.getOrderExpiryDate() .... " + product.getOrderExpiryDate());
			Date oed = new Date(product.getOrderExpiryDate());
			log.info("Order Expiry Date .... " + oed);
			log.info("product.getOrderExpiryDate() .... " + product.getOrderExpiryDate());
		}
		
		
		School school = installInfo.getSchool();
		log.info("-------------School------------------------");
		log.info("school - country Code .." + school.getCountryCode());
		log.info("school - School Code .. " + school.getSchoolCode());
		log.info("school - School Name .. " + school.getSchoolName());
		log.info("school - SiteId .. " + school.getSiteId());
		log.info("school - ZoneUrl .. " + school.getZoneUrl());
		log.info("school - ZoneCode .." + school.getZoneCode());
		
		ProductNode productNode = installInfo.getProductNode();
		log.info("---------------Productnode-----------------");
		log.info("ProductNode - DataPath : " + productNode.getDataPath());
		log.info("ProductNode - InstallPath : " + productNode.getInstallPath());
		log.info("ProductNode - MacAddress : " + productNode.getMacAddress());
		log.info("ProductNode - Machine : " + productNode.getMachineName());
		
		List<SlzUser> slzUsers = installInfo.getSlzUsers();
		log.info("-------------SLZ Users------------------------");
		log.info("No of SLZ User - "+slzUsers.size());
		
		for(SlzUser user : slzUsers){
			log.info("SlzUser - AuthUUID : " + user.getAuthUUID());
			log.info("SlzUser - FirstName : " + user.getFirstName());
			log.info("SlzUser - LastName : " + user.getLastName());
			// The password is never read; a fixed mask is logged in its place.
			log.info("SlzUser - Password : ****");
			log.info("SlzUser - UserName : " + user.getUserName());
			log.info("----------------------------------------------");
		}
		
		List<VerificationLine> verificationLines = installInfo.getVerificationLines();
		log.info("------------VerificationLines------------------------");
		for(VerificationLine vl : verificationLines){
			log.info("------------"+vl.getProductCode()+"------------------------");
			log.info("VerificationLine - product uuid  : " + vl.getRegisteredUUID());			
			
			// The verified date and flag are logged only when a verified date exists, since new
			// Date needs a non-null value.
			if(vl.getVerifiedDate() != null){
				Date verifiedDate = new Date(vl.getVerifiedDate());				
				log.info("VerificationLine - Verified Date : " + verifiedDate);
				log.info("VerificationLine - IsVerified : " + vl.isVerified());
			}			
			log.info("VerificationLine - Any reason for Failure : " + vl.getReason());			
			
		}		
		
		try {
			
			log.info("installInfo.getLastUsedDate() .... " + installInfo.getLastUsedDate());
			
			// A missing last-used value makes this throw, and the catch below turns that into an
			// error log instead of ending the display.
			Date lastUsedDate = new Date(installInfo.getLastUsedDate());
			log.info("Last Used Date .... " + lastUsedDate);
			
		} catch (NullPointerException npe) {
			log.error("Last Used Date is null");
		}	
		
		
	}
	

}
