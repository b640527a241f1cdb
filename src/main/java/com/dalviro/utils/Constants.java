/*
 * Maps model names to table names and back with two fixed lookups, and checks whether the device
 * has a connected network. The two lookups cover the same 26 pairs, so a name mapped by one always
 * maps back through the other. The isOnline check is static and needs only a Context, while the
 * lookups need an instance.
 */
package com.dalviro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class Constants {
        /**
         * Each entry is "Model,table", separated by a comma. The list belongs to each instance and
         * is rebuilt by every constructor call.
         */
        ArrayList<String> table_data = new ArrayList<>();
        /**
         * Static, so one value is shared across all instances and callers. It starts as false.
         */
        public static boolean ISTABLET = false;

        /**
         * Fills the list in a fixed order with 28 entries, and "User,users" appears twice.
         */
        public Constants() {

            table_data.add("NotificationsUser,notifications_users");
            table_data.add("Notification,notifications");
            table_data.add("User,users");
            table_data.add("Ad,ads");
            table_data.add("Attachment,attachments");
            table_data.add("Category,categories");
            table_data.add("CategoriesAd,categories_ads");
            table_data.add("CategoriesExhibitor,categories_exhibitors");
            table_data.add("Country,countries");
            table_data.add("Event,events");
            table_data.add("EventsSpeaker,events_speakers");
            table_data.add("ExhibitorInformation,exhibitor_informations");
            table_data.add("Post,posts");
            table_data.add("Rating,ratings");
            table_data.add("Show,shows");
            table_data.add("Speaker,speakers");
            table_data.add("Track,tracks");
            table_data.add("User,users");
            table_data.add("VenueMap,venue_maps");
            table_data.add("Venue,venues");
            table_data.add("DeletedRecord,deleted_records");
            table_data.add("UsersEventsRating,users_events_ratings");
            table_data.add("Favorite,favorites");
            table_data.add("Leaderboard,leaderboards");
            table_data.add("UserBadge,user_badges");
            table_data.add("Mapnote,mapnotes");
            table_data.add("MapnotesUser,mapnotes_users");
            table_data.add("ActivityLog,activities_logs");
        }

        /**
         * Compares modelName against each known model name with case-sensitive equals and returns
         * the first match. For example, "Event" gives "events", but "event" matches nothing and
         * gives "". An unknown name also gives "", and a null modelName throws
         * NullPointerException at the first comparison. The result can be passed back to
         * returnModelName to get the original name.
         */
        public String returnTableName(String modelName) {
            // This empty string is the result whenever no branch matches, so callers must treat ""
            // as unknown.
            String name_model = "";
            if (modelName.equals("NotificationsUser")) {
                name_model = "notifications_users";

            } else if (modelName.equals("ActivityLog")) {
                name_model = "activities_logs";

            } else if (modelName.equals("Notification")) {
                name_model = "notifications";

            } else if (modelName.equals("User")) {
                name_model = "users";

            } else if (modelName.equals("Ad")) {
                name_model = "ads";

            } else if (modelName.equals("Attachment")) {
                name_model = "attachments";

            } else if (modelName.equals("Category")) {
                name_model = "categories";

            } else if (modelName.equals("CategoriesAd")) {
                name_model = "categories_ads";

            } else if (modelName.equals("CategoriesExhibitor")) {
                name_model = "categories_exhibitors";

            } else if (modelName.equals("Country")) {
                name_model = "countries";

            } else if (modelName.equals("Event")) {
                name_model = "events";

            } else if (modelName.equals("EventsSpeaker")) {
                name_model = "events_speakers";

            } else if (modelName.equals("ExhibitorInformation")) {
                name_model = "exhibitor_informations";

            } else if (modelName.equals("Post")) {
                name_model = "posts";

            } else if (modelName.equals("Rating")) {
                name_model = "ratings";

            } else if (modelName.equals("Show")) {
                name_model = "shows";

            } else if (modelName.equals("Speaker")) {
                name_model = "speakers";

            } else if (modelName.equals("Track")) {
                name_model = "tracks";

            } else if (modelName.equals("User")) {
                name_model = "users";

            } else if (modelName.equals("VenueMap")) {
                name_model = "venue_maps";

            } else if (modelName.equals("Venue")) {
                name_model = "venues";

            } else if (modelName.equals("DeletedRecord")) {
                name_model = "deleted_records";

            }  else if (modelName.equals("Leaderboard")){
                name_model = "leaderboards";

            } else if (modelName.equals("UserBadge")) {
                name_model = "user_badges";

            }  else if (modelName.equals("Mapnote")) {
                name_model = "mapnotes";

            }  else if (modelName.equals("MapnotesUser")) {
                name_model = "mapnotes_users";

            } else if (modelName.equals("UsersEventsRating")) {
                name_model = "users_events_ratings";

            } else if (modelName.equals("Favorite")) {
                name_model = "favorites";

            }
            return name_model;
        }

        /**
         * Works as the inverse of returnTableName over the same 26 pairs, also with case-sensitive
         * equals. For example, "venue_maps" gives "VenueMap", while "Venue_Maps" or any unlisted
         * table gives "". A null tableName throws NullPointerException.
         */
        public String returnModelName(String tableName) {
            // Stays "" unless a branch below matches.
            String name_model = "";
            if (tableName.equals("notifications_users")) {
                name_model = "NotificationsUser";

            } else if (tableName.equals("activities_logs")) {
                name_model = "ActivityLog";

            } else if (tableName.equals("notifications")) {
                name_model = "Notification";

            } else if (tableName.equals("users")) {
                name_model = "User";

            } else if (tableName.equals("ads")) {
                name_model = "Ad";

            } else if (tableName.equals("attachments")) {
                name_model = "Attachment";

            } else if (tableName.equals("categories")) {
                name_model = "Category";

            } else if (tableName.equals("categories_ads")) {
                name_model = "CategoriesAd";

            } else if (tableName.equals("categories_exhibitors")) {
                name_model = "CategoriesExhibitor";

            } else if (tableName.equals("countries")) {
                name_model = "Country";

            } else if (tableName.equals("events")) {
                name_model = "Event";


            } else if (tableName.equals("events_speakers")) {
                name_model = "EventsSpeaker";

            } else if (tableName.equals("exhibitor_informations")) {
                name_model = "ExhibitorInformation";

            } else if (tableName.equals("posts")) {
                name_model = "Post";

            } else if (tableName.equals("ratings")) {
                name_model = "Rating";

            } else if (tableName.equals("shows")) {
                name_model = "Show";

            } else if (tableName.equals("speakers")) {
                name_model = "Speaker";

            } else if (tableName.equals("tracks")) {
                name_model = "Track";

            } else if (tableName.equals("users")) {
                name_model = "User";

            } else if (tableName.equals("venue_maps")) {
                name_model = "VenueMap";

            } else if (tableName.equals("venues")) {
                name_model = "Venue";

            } else if (tableName.equals("deleted_records")) {
                name_model = "DeletedRecord";

            } else if (tableName.equals("leaderboards")) {
                name_model = "Leaderboard";

            } else if (tableName.equals("user_badges")) {
                name_model = "UserBadge";

            } else if (tableName.equals("mapnotes")) {
                name_model = "Mapnote";

            } else if (tableName.equals("mapnotes_users")) {
                name_model = "MapnotesUser";

            } else if (tableName.equals("users_events_ratings")) {
                name_model = "UsersEventsRating";

            } else if (tableName.equals("favorites")) {
                name_model = "Favorite";

            }
            return name_model;
        }

        /**
         * Returns true when Wi-Fi is connected, otherwise when mobile data is connected, otherwise
         * when the active network is connected. Each check returns as soon as it finds a
         * connection, so the order only decides which lookups run.
         */
        public static boolean isOnline(final Context mContext) {
            // Starts false, and each branch sets it just before returning, so false is returned
            // only when every check fails.
            boolean result = false;
            // The system connectivity service is required here. A null service would throw at the
            // first lookup below.
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null when the device has no network of this type, so the null
            // check lets a Wi-Fi-less device fall through to the mobile check.
            NetworkInfo infoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (infoWifi != null) {
                if (infoWifi.isConnected()) {
                    result = true;
                    return result;
                }
            }
            // This is reached when Wi-Fi is missing or not connected.
            NetworkInfo infoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (infoMobile != null) {
                if (infoMobile.isConnected()) {
                    result = true;
                    return result;
                }
            }
            // neither wifi nor mobile is connected, fall back to the active network
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.isConnected()) {
                    result = true;
                    return result;
                }
            }
            // Reached only when none of the three lookups found a connected network, including
            // when all three returned null.
            return result;
        }


    }
