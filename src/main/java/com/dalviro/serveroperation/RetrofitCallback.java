/*
 * Receives a request's outcome, either a typed model with its raw response or a Retrofit error,
 * each tagged with the service mode that made it.
 */
package com.dalviro.serveroperation;

import com.dalviro.utils.GlobalVariables;

import retrofit.RetrofitError;
import retrofit.client.Response;

public interface RetrofitCallback {
    public <T> void success(T model, Response response,
                            GlobalVariables.SERVICE_MODE service_mode);

    public void failure(RetrofitError retrofitError, GlobalVariables.SERVICE_MODE service_mode);

}
