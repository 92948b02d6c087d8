package com.brinezo.iwb.registry;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.brinezo.iwb.utils.PropertyFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/**
 * Creates a custom plist file to read and save the application properties.
 */

public class MacRegistry {

	/** The constant Folder in Mac for the path */
	private final static String MAC_APP_FOLDER= PropertyFiles.getProperty("app.installer.path");
	/**
	 * The configured file name is appended to plistFolder with no separator in between, so the
	 * configured plist path must supply the trailing one.
	 */
	private final static String MAC_APP_PLIST= PropertyFiles.getProperty("app.plist.file");
	
	public static String userHome = System.getProperty("user.home");
	 public static String plistFolder = userHome+PropertyFiles.getProperty("app.plist.path");
	
	
	/**
	 * @param args
	 */
	public static void main(String... args) {
		// Any failure while writing or reading back the plist is only printed.
		try {
			String lastDate="9898989792";
			creationCheck(lastDate);
			System.out.println("*****************"+getDataCheckSumValue());
			File plistFile=new File(plistFolder+MAC_APP_PLIST);
			System.out.println("Get the Plist "+plistFile);
			System.out.println("Is plist available "+plistFinder(plistFile));
		} catch (Exception e) {
			e.printStackTrace();

		}

	}
	
	
	
	
	/**
	 * Creates the custom plist file to save the properties, if the plist folder is writable
	 * Throws File Not found exception for accessing file path
	 * Throws IOException
	 * Throws Parse exception
	 */
	public static void creationCheck(String lastUsedDate) throws FileNotFoundException, IOException, ParseException {

		// If the folder is not writable, nothing is written and no exception is raised. Otherwise
		// any existing plist is replaced.
		File checkFileWritePermission = new File(plistFolder);
		//check if there is a writing permission
		if (checkFileWritePermission.canWrite()) {
			NSDictionary root = new NSDictionary();
			NSArray prime =new NSArray(1);
			NSDictionary primeIwb = new NSDictionary();
			primeIwb.put("PrimeIWB",
					"InteractiveWhiteBoard");
			Calendar cal = Calendar.getInstance();
			cal.set(2013, Calendar.DECEMBER, 23,10,28);
			primeIwb.put("InstallationDate",cal.getTime());
			primeIwb.put("PrimeIwbApp",MAC_APP_FOLDER);
			primeIwb.put(PropertyFiles.getProperty("app.data.checksum"),lastUsedDate);
			prime.setValue(0, primeIwb);// set values to Node

			// The root holds one array under "PrimeIWB", with the single dictionary at index 0.
			root.put("PrimeIWB", prime);

			PropertyListParser.saveAsXML(root, new File(plistFolder+MAC_APP_PLIST));

		}

	}
/**
 * To get the Prime IWB folder path saved  
 * @return String value of the saved path
 */
	public static String getPath() {
		String path=null;	
		try{
			Scanner scanner=new Scanner(new File(plistFolder+MAC_APP_PLIST));
			List<String> fetchString=new ArrayList<String>();

			while(scanner.hasNextLine()){
				String line=scanner.nextLine();

				if( line.contains("<string>")){

					fetchString.add(line);
				}

			}
			
			// The second <string> line is used, from its first slash up to the closing tag, so
			// "<string>/Apps/Iwb</string>" yields "/Apps/Iwb". If there are fewer than two such
			// lines, or the line has no slash, an unchecked exception escapes this method.
			System.out.println(fetchString.get(1).substring(fetchString.get(1).indexOf("/"),fetchString.get(1).lastIndexOf("</string>")));
			path=(fetchString.get(1).substring(fetchString.get(1).indexOf("/"),fetchString.get(1).lastIndexOf("</string>")));
			scanner.close();
		}catch (FileNotFoundException e) {

			e.printStackTrace();
		}
		return path;
	}
/**
 * Prints the string entries of the plist
 * @return check sum value of data, currently always null
 */
	public static String getDataCheckSumValue() {
		String checkSum=null;	
		try{
			Scanner scanner=new Scanner(new File(plistFolder+MAC_APP_PLIST));
			List<String> fetchString=new ArrayList<String>();

			while(scanner.hasNextLine()){
				String line=scanner.nextLine();
				if( line.contains("<string>")){

					fetchString.add(line);
					
					// The whole list so far is printed on every match, so earlier entries are
					// printed again.
					System.out.println(fetchString);
				}

			}
			
			
		
			scanner.close();
		}catch (FileNotFoundException e) {

			e.printStackTrace();
		}
		return checkSum;
	}

/**
 * @param path
 * To delete the given File path
 * @return boolean value as true or false
 */
	public static boolean deleteDirectory(File path) {
		if( path.exists() ) {
			return path.delete();

		}
		return( path.delete() );
	}
	
	public static boolean plistFinder(File path) {
		// Returns true only when the file exists; readability is not checked.
		if(path.exists() ) {
			return true;

		}else{
		return false;
		}
		
	}

}
