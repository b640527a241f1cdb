package com.dalviro.Web;

import com.dalviro.utils.UtilitySingleton;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for HttpHelper.
 */
public class WebAPIRequest {

    /** The body the url answers with, or null when the request fails. */
    public static String performGetContext(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            return UtilitySingleton.convertStreamToString(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
