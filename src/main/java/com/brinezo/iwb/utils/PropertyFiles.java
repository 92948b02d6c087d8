package com.brinezo.iwb.utils;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertyFiles {

	private static final String MESSAGES_EN_PROPERTIES = "/META-INF/props/messages_en.properties";
	
	public static Logger log = Logger.getLogger(PropertyFiles.class);

	/**
	 * Loads messages_en.properties
	 * @return Properties
	 */
	public static Properties loadMessagesPropertyFile() {
		
        Properties properties = null;
        try (InputStream stream = PropertyFiles.class.getResourceAsStream(MESSAGES_EN_PROPERTIES)) {
        	
            properties = new Properties();
            properties.load(stream);
            
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        
        return properties;
        
    }
	
	/**
	 * simple get value form the property file
	 * @param key
	 * @return String
	 */
	public static String getProperty(String key) {
		return (String) loadMessagesPropertyFile().get(key);
	}
	
	/**
	 * get the parameterize value form the property file
	 * @param key
	 * @param args
	 * @return String
	 */
	public static String getProperty(String key, Object[] args) {
		
		String message = (String) loadMessagesPropertyFile().get(key);
		// A missing key gives null, as it does without arguments.
		if (message == null) {
			return null;
		}
		return MessageFormat.format(message, args);
		
	}
	
}
