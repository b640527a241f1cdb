package com.dalviro.models.dbsynch;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper that Gson fills from the JSON key "Leaderboard".
 */
public class LeaderBoardModel {

    @SerializedName("Leaderboard")
    public LeaderBoard leaderBoard;

    /**
     * Non-static inner class: DbSync builds one through an enclosing LeaderBoardModel to clear the
     * leaderboards table before storing a new board.
     */
    public class LeaderBoard extends BaseModel<LeaderBoard> {

        public static final String TableName = "leaderboards";

        public String id;
        public String user_id;
        public String name;
        public String points;

        @Override
        protected String getTableName() {
            return TableName;
        }

        @Override
        public void write(ContentValues values) {
            values.put("id", id);
            values.put("user_id", user_id);
            values.put("name", name);
            values.put("points", points);
        }

        @Override
        protected LeaderBoard createFromCursor(Cursor cursor) {
            return null;
        }

        @Override
        public String getRecordUniqueId() {
            return id;
        }
    }
}
