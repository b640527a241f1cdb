/*
 * Holds post and attachment lists from a sync payload, plus a deleted_records block carrying lists
 * of the same two types under the same keys; lists start empty when built with new.
 */
package com.dalviro.models.dbsynch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Explore {

    @Expose
    @SerializedName("deleted_records")
    public DeletedRecords deletedRecords;

    public class DeletedRecords {

        @Expose
        public List<Post> posts = new ArrayList<>();
        @Expose
        public List<Attachment> attachments = new ArrayList<>();

    }

    @Expose
    public List<Post> posts = new ArrayList<>();
    @Expose
    public List<Attachment> attachments = new ArrayList<>();
}
