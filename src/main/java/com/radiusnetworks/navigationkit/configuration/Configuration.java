/*
 * Holds the four NavigationKit settings (API token, kit URL, analytics URL and map config URL),
 * filled from the classpath properties file, from a caller's map, straight from arguments, or as
 * empty strings. The map and properties loaders read the same four keys, log any failure and
 * return false, which the two loading constructors turn into a thrown Exception. Only the
 * analytics URL is optional. getNkUpdateUrl derives a base URL from the map config URL, and
 * getConfigurationMap writes all four values back under the same keys.
 */
package com.radiusnetworks.navigationkit.configuration;

import android.util.Log;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This represents the NavigationKit configuration settings.
 */
public class Configuration implements Serializable {
	
    private static final String TAG = "NKConfiguration";
	/**
	 * These key names are shared by both loaders and by getConfigurationMap, so renaming one
	 * changes both what input is accepted and what the map output contains.
	 */
	public static String PK_API_TOKEN_KEY = "PKAPIToken";
	public static String PK_KIT_URL_KEY = "PKKitURL";
    public static String PK_ANALYTICS_URL_KEY = "PKAnalyticsURL";
    public static String NK_MAP_CONFIG_URL_KEY = "NKMapConfigURL";
	
	protected String pkAPIToken;
	protected String pkKitUrl;
    protected String pkAnalyticsUrl;
	protected String nkMapConfigUrl;
		
	/**
	 * The Exception thrown here carries no message; the cause appears only in the log written by
	 * loadFromProperties.
	 */
	public Configuration() throws Exception {
        if(!loadFromProperties()){
        	throw new Exception();
        }
	}
	
	/**
	 * When a required key is missing, loadFromHashMap returns false and this constructor throws;
	 * no other source is tried here.
	 */
	public Configuration(Map<String, String> setConfiguration) throws Exception {
		if(!loadFromHashMap(setConfiguration)){
			throw new Exception();
		}
	}
	
	/**
	 * Creates a configuration whose values are all empty strings, for testing.
	 */
	public Configuration(boolean test) {
		pkAPIToken = "";
		pkKitUrl = "";
        pkAnalyticsUrl = "";
		nkMapConfigUrl = "";
	}
	
	public Configuration(String pkAPIToken, String pkKitUrl, String pkAnalyticsUrl, String nkMapConfigUrl) {
		this.pkAPIToken = pkAPIToken;
		this.pkKitUrl = pkKitUrl;
        this.pkAnalyticsUrl = pkAnalyticsUrl;
		this.nkMapConfigUrl = nkMapConfigUrl;
	}
	
	private boolean loadFromHashMap(Map<String, String> setConfiguration) {
		boolean success = false;
		try {
			pkAPIToken = setConfiguration.get(PK_API_TOKEN_KEY);
			pkKitUrl = setConfiguration.get(PK_KIT_URL_KEY);
            pkAnalyticsUrl = setConfiguration.get(PK_ANALYTICS_URL_KEY);
			nkMapConfigUrl = setConfiguration.get(NK_MAP_CONFIG_URL_KEY);
			// The analytics URL is not checked, so it may be null after a successful load, while
			// the other three are then non-null. A null map throws a NullPointerException at the
			// first get, which is caught, so the method returns false.
			if (pkAPIToken == null || pkKitUrl == null || nkMapConfigUrl == null) {
				throw new Exception("Invalid Configuration settings. Missing one or more of the required key/values. " +
						"Please check your navigationKitManager.setConfig(Map<String,String>) code.");
			}
			success = true;
		} catch (Exception e) {
            Log.e(TAG, "setConfiguration() contains no values. Attempting to set configuration via NavigationKit.properties");
		}
		return success;
	}
	
	private boolean loadFromProperties(){
		PropertiesFile propertiesFile = new PropertiesFile();
		InputStream is = propertiesFile.getInputStream();
		boolean success = false;
		try {
			if (is == null) {
				throw new Exception("Missing "+PropertiesFile.PROPERTIES_FILE_NAME+" file. " +
						" Please download a new configuration file from Example Vendor." +
						" If using Android Studio, copy this "+PropertiesFile.PROPERTIES_FILE_NAME+" file to the app/src/main/resources directory of your project." +
						" If using Eclipse, copy the "+PropertiesFile.PROPERTIES_FILE_NAME+" file into the src folder of your project.");
			}
			Properties props = new Properties();
			// Properties.load parses key=value text, so every value comes back as a String and the
			// casts below hold.
			props.load(is);
			pkAPIToken = (String) props.get(PK_API_TOKEN_KEY);
			pkKitUrl = (String) props.get(PK_KIT_URL_KEY);
			pkAnalyticsUrl = (String) props.get(PK_ANALYTICS_URL_KEY);
			nkMapConfigUrl = (String) props.get(NK_MAP_CONFIG_URL_KEY);
			if (pkAPIToken == null || pkKitUrl == null || nkMapConfigUrl == null) {
				throw new Exception("Invalid "+PropertiesFile.PROPERTIES_FILE_NAME+" file on the classpath. " +
						" Please download a new configuration file from Example Vendor.");
			}
			success = true;
		} catch (Exception e) {
            Log.e(TAG, "Cannot read "+PropertiesFile.PROPERTIES_FILE_NAME, e);
		}
		return success;
	}

	public String getPKKitURL() {
		return pkKitUrl;
	}
	
	public String getPKAPIToken() {
		return pkAPIToken;
	}

    public String getPKAnalyticsURL() {
        return pkAnalyticsUrl;
    }

	public String getNkMapConfigUrl() {
		return nkMapConfigUrl;
	}

    /**
     * Computed field. This method takes the mapConfigUrl, strips off the filename,
     * and returns the remaining base url (nkUpdateUrl).
     * @return the map config url without its filename
     */
	public String getNkUpdateUrl() {
        String mapConfigUrl = getNkMapConfigUrl();
        String[] strings = mapConfigUrl.split("/");
        String mapConfigFilename = strings[strings.length-1];
        String nkUpdateUrl = mapConfigUrl.replace(mapConfigFilename,"");

		return nkUpdateUrl;
	}

    /**
     * Builds a new map on each call, with a null value for any unset setting; passing it to the
     * map constructor rebuilds the configuration when the three required values are present.
     */
    public Map<String,String> getConfigurationMap() {
        Map<String,String> configMap = new HashMap<String, String>();
        configMap.put(Configuration.PK_KIT_URL_KEY,getPKKitURL());
        configMap.put(Configuration.PK_API_TOKEN_KEY, getPKAPIToken());
        configMap.put(Configuration.PK_ANALYTICS_URL_KEY, getPKAnalyticsURL());
        configMap.put(Configuration.NK_MAP_CONFIG_URL_KEY, getNkMapConfigUrl());
        return configMap;
    }
}
