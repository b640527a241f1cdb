/*
 * Public-field pair of an image string and the id of the note it belongs to.
 */
package com.dalviro.models.notes.images;

public class SendImageModel {

    public String image;
    public Integer note_id;
}
