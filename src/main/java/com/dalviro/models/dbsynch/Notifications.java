/*
 * Holds a notification sync payload parsed by Gson: current notifications under "notifications"
 * and removed ones under "deleted_records", nested in DeletedRecords. The outer list starts empty,
 * so it is not null when the array is absent, but deletedRecords is.
 */
package com.dalviro.models.dbsynch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Notifications {

    @Expose
    public List<NotificationModel.Notification> notifications = new ArrayList<NotificationModel.Notification>();
    @Expose
    @SerializedName("deleted_records")
    public DeletedRecords deletedRecords;

    public class DeletedRecords {

        @Expose
        public List<NotificationModel.Notification> notifications = new ArrayList<NotificationModel.Notification>();
    }
}
