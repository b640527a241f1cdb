/*
 * Gson fills this from the show reply: message holds the Show object, whose name and hashtags the
 * getters return. Any level is null when the JSON leaves its key out.
 */
package com.dalviro.models;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /getShowData: {"message":{"Show":{"name":..,"twitter_hashtags":..}}}, the show's name
 * and hashtags put into share texts.
 */
public class ShareModel {

    private Message message;

    public Message getMessage() {
        return message;
    }

    public static class Message {

        /**
         * The JSON key is capitalised, so the field needs this explicit name.
         */
        @SerializedName("Show")
        private Show show;

        public Show getShow() {
            return show;
        }
    }

    public static class Show {

        private String name;
        private String twitter_hashtags;

        public String getName() {
            return name;
        }

        public String getTwitter_hashtags() {
            return twitter_hashtags;
        }
    }
}
