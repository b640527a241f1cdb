package com.dalviro.models.core;

/**
 * Reply envelope of the server's JSON answers; status 1 means the request succeeded.
 */
public class BaseModel {

    private Integer status;

    public Integer getStatus() {
        return status;
    }
}
