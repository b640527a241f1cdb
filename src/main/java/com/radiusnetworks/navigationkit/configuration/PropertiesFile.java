/*
 * Finds NavigationKit.properties as a classpath resource through this class's loader. exists opens
 * and closes the stream only as a probe, while getInputStream returns an open stream, or null when
 * the file is absent, and leaves closing it to the caller.
 */
package com.radiusnetworks.navigationkit.configuration;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helper for reading the NavigationKit.properties file
 *
 */
public class PropertiesFile {
		
	public static String PROPERTIES_FILE_NAME = "NavigationKit.properties";
	
	public PropertiesFile() {
		
	}
	
	public boolean exists() {
		InputStream is = getInputStream();
		boolean exists = false;
		if (is != null) {
			exists = true;
			try { 
				is.close(); 
			} catch (IOException e) {}
		}
		return exists;
	}
	
	public InputStream getInputStream() {
		
		InputStream is = this.getClass().getClassLoader().getResourceAsStream(PROPERTIES_FILE_NAME);
		return is;
	}
}
