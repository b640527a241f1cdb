package com.dalviro.models.maps;

/**
 * Reply type of RestService.getMapAssetsUrl, which nothing calls; no field of it is read.
 */
public class VendorMapModel {
}
