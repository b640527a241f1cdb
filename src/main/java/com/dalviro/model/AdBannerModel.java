package com.dalviro.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /get_sponsor_banner: {"data":{"Attachment":{"dir":"<image URL>"}}}. dir holds the
 * full URL of the banner image.
 */
public class AdBannerModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("Attachment")
        private Attachment attachment;

        public Attachment getAttachment() {
            return attachment;
        }
    }

    public static class Attachment {

        private String dir;

        public String getDir() {
            return dir;
        }
    }
}
