/*
 * Extends BaseModel with a nested Data object. Data sorts notes into three lists under the JSON
 * keys Exhibitor, Speaker and Event, and adds a list of deleted ids. Each list has a getter and
 * setter, and a setter can replace a list with null.
 */
package com.dalviro.models.notes.notes;

import com.google.gson.annotations.SerializedName;
import com.dalviro.models.core.BaseModel;
import com.dalviro.models.notes.NotesObjectModel;

import java.util.ArrayList;
import java.util.List;

public class AllNotesResponseModel extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing AllNotesResponseModel
     * instance. Its empty-list initializers run only when its constructor runs.
     */
    public class Data{

        @SerializedName("Exhibitor")
        private List<NotesObjectModel> exhibitor = new ArrayList<NotesObjectModel>();
        @SerializedName("Speaker")
        private List<NotesObjectModel> speaker = new ArrayList<NotesObjectModel>();
        @SerializedName("Event")
        private List<NotesObjectModel> event = new ArrayList<NotesObjectModel>();

        /**
         * Has no SerializedName, so its JSON key is the field name deleted itself.
         */
        private List<Integer> deleted = new ArrayList<Integer>();


        public List<NotesObjectModel> getExhibitor() {
            return exhibitor;
        }

        public void setExhibitor(List<NotesObjectModel> exhibitor) {
            this.exhibitor = exhibitor;
        }

        public List<NotesObjectModel> getSpeaker() {
            return speaker;
        }

        public void setSpeaker(List<NotesObjectModel> speaker) {
            this.speaker = speaker;
        }

        public List<Integer> getDeleted() {
            return deleted;
        }

        public void setDeleted(List<Integer> deleted) {
            this.deleted = deleted;
        }

        public List<NotesObjectModel> getEvent() {
            return event;
        }

        public void setEvent(List<NotesObjectModel> event) {
            this.event = event;
        }
    }

}
