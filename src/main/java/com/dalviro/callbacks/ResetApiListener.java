/*
 * Receives a POST's response text or error text, tagged with the caller's page id.
 */
package com.dalviro.callbacks;

public interface ResetApiListener {
    
    public void onResponse(String response, int setPassword);
    public void onError(String error, int setPassword);
}
