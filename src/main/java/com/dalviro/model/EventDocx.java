package com.dalviro.model;

/**
 * Reply type of RestService.getEventDocumentPath, which nothing calls; no field of it is read.
 */
public class EventDocx {
}
