/*
 * Public-field record of one speaker, with every string defaulting to empty rather than null.
 */
package com.dalviro.models.speaker;

public class SpeakerDataModel {

    public String id = "";
    public String f_id = "";
    public String f_name = "";
    public String l_name = "";
    public String company = "";
    public String dir = "";
    public String image_name = "";
}
