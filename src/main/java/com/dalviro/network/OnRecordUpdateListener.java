/*
 * Callback with one method, called once records have been updated.
 */
package com.dalviro.network;

public interface OnRecordUpdateListener {

    void onRecordUpdated();
}
