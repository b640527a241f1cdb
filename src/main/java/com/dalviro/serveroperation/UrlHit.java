/*
 * Posts form-encoded name-value pairs to one fixed sync endpoint with a blocking Apache HttpClient
 * and returns the response body as a string. Each call builds its own client and shuts its
 * connection manager down, so nothing carries over between calls.
 */
package com.dalviro.serveroperation;

import com.dalviro.utils.UtilitySingleton;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class UrlHit {

    public String postData(List<NameValuePair> jsonObject)throws Exception {
        String strResult = "";
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        // Only the connect timeout, 30000 ms, is set here.
        int timeoutSocket = 30000;
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
                timeoutSocket);
        HttpPost httppost = new HttpPost("https://sync.example/api/mobile_sync_from_server");
        try {


            httppost.setEntity(new UrlEncodedFormEntity(jsonObject, "UTF-8"));
            HttpResponse response = httpclient.execute(httppost);

            // With a null response the empty string is returned.
            if (response != null) {
                InputStream in = response.getEntity().getContent(); // Get the
                // data in
                // the
                // entity

                strResult = UtilitySingleton.convertStreamToString(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after logging so callers see the error; the finally block still shuts the
            // client down first.
            throw e;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        System.out.println("https://sync.example/api/mobile_sync_from_server");
        System.out.println(strResult);
        return strResult;
    }
}
