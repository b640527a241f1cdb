/*
 * Checks the app's sync with the backend. The cases are the install report and device token, the
 * model-by-model read pass keyed by last_sync dates, and the write pass that uploads favourites,
 * reads, ratings, logs and offline notes. They also cover the URL pulls for posts, notifications
 * and ads, and the periodic alarm. Each test sets up state in one of two ways: on the backend
 * through Backend.putRow/deleteRow, or by writing straight into the app's SQLite files. It then
 * relaunches or navigates and waits so the app's own sync runs. Assertions read both sides:
 * requests(...) for what was sent, and sql or one for what landed in the tables. Backend changes
 * can outlast a test, so the star test undoes its favourite at the end.
 */
package com.dalviro;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalviro.stub.Backend;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's sync against the backend stand-in, each job from where the app starts it. */
public class SyncTest extends AppTest {

    /** The main screen with the permission dialogs answered, as a user gets past them. */
    private Phone ready() {
        return mainScreen().tap("OK").allow().tap("OK").allow();
    }

    /**
     * Gives the first column of the first row, or null when the query matches nothing; tests
     * compare with null to prove a row is gone.
     */
    private String one(String query) {
        List<String> rows = phone.sql(query);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private void write(String table, ContentValues row) {
        // Goes straight to km.sqlite rather than through the app, and closes after the one insert.
        // The row holds only the columns put in the ContentValues, so its id is left to the table.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(phone.app().getDatabasePath("km.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.insert(table, null, row);
        db.close();
    }

    private void logIn(String userId) {
        // Storing an "id" in MyUserLoginPreferences is what these tests treat as being logged in.
        // commit writes synchronously, so the next launch already reads it.
        phone.app().getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE).edit().putString("id", userId).commit();
    }

    @Test
    public void firstLaunchReportsTheInstallAndRegistersTheDeviceToken() {
        // The property is set only around mainScreen, and finally clears it even if mainScreen
        // throws, so no later test sees this token.
        System.setProperty("gcm.registration_id", "token-i7");
        try {
            mainScreen();
        } finally {
            System.clearProperty("gcm.registration_id");
        }
        List<String> install = requests("/device_install");
        assertEquals(1, install.size());
        // The install body is matched as JSON with quoted keys, while the token request is matched
        // as key=value pairs.
        assertTrue(install.get(0), install.get(0).contains("\"os_name\":\"Android\""));
        List<String> token = requests("/save_device_token");
        assertFalse(token.isEmpty());
        assertTrue(token.get(0), token.get(0).contains("deviceToken=token-i7") && token.get(0).contains("platform=Android"));
    }

    @Test
    public void readPassFillsTablesThenAsksOnlyForChangesAndRemovesDeletedRecords() {
        // Event 707 exists before the first launch. After it is deleted and 708 is added, the
        // count stays 6, proving one row left and one arrived.
        Backend.putRow("events", "{\"id\":707,\"name\":\"Late Session\",\"show_id\":1,\"start_full\":\"2016-01-07 20:00:00\",\"end_full\":\"2016-01-07 21:00:00\"}");
        mainScreen();
        assertEquals("6", one("SELECT count(*) FROM events"));
        assertEquals("7", one("SELECT count(*) FROM exhibitor_informations"));
        assertEquals("2", one("SELECT count(*) FROM leaderboards"));
        assertFalse(one("SELECT last_sync FROM master_setting WHERE table_name='events'").isEmpty());
        // On the first pass every Event request sends an empty last_sync_date, followed by } or ,
        // depending on where the field falls.
        for (String r : requests("model_name=Event,")) {
            assertTrue(r, r.contains("last_sync_date=}") || r.contains("last_sync_date=,"));
        }
        Backend.deleteRow("events", "707");
        Backend.putRow("events", "{\"id\":708,\"name\":\"Added Later\",\"show_id\":1}");
        // Counting first means only the requests made by the relaunch are compared below.
        int before = requests("model_name=Event,").size();
        phone.launch().waitFor(8);
        List<String> asked = requests("model_name=Event,");
        assertTrue(asked.size() > before);
        // The newest Event request sends a date beginning with a four-digit year, so it asks only
        // for what changed since the first pass.
        assertTrue(asked.get(asked.size() - 1), asked.get(asked.size() - 1).matches(".*last_sync_date=\\d{4}-.*"));
        // 707's absence shows the delta reply carries deletions and the app applies them.
        assertEquals(null, one("SELECT id FROM events WHERE id=707"));
        assertEquals("Added Later", one("SELECT name FROM events WHERE id=708"));
        assertEquals("6", one("SELECT count(*) FROM events"));
    }

    @Test
    public void writePassSendsFavouritesReadsRatingsAndLogsAndTheServerCopiesComeBack() {
        ready();
        // Logged in as user 2 before the local rows are written, all of them for user 2 and show
        // 1.
        logIn("2");
        ContentValues fav = new ContentValues();
        fav.put("user_id", "2");
        fav.put("model_name", "Event");
        fav.put("foreign_key", "3");
        fav.put("show_id", "1");
        fav.put("deleted", "0");
        write("favorites", fav);
        ContentValues read = new ContentValues();
        read.put("notification_id", "2");
        read.put("show_id", "1");
        write("notifications_users", read);
        ContentValues rating = new ContentValues();
        rating.put("user_id", "2");
        rating.put("rating_id", "1");
        rating.put("feedback", "4");
        rating.put("event_id", "3");
        rating.put("show_id", "1");
        write("users_events_ratings", rating);
        ContentValues log = new ContentValues();
        log.put("user_id", "2");
        log.put("action", "Follow");
        log.put("foreign_model", "Event");
        log.put("foreign_key", "3");
        log.put("type", "Add");
        log.put("show_id", "1");
        write("activities_logs", log);

        // The relaunch runs the write pass, which sends the favourite, the notification read, and
        // the rating and log rows.
        phone.launch().waitFor(8);
        assertTrue(requests("/android-favorites").toString(), requests("/android-favorites").get(0).contains("user_id=2"));
        assertFalse(requests("/save_notification_for_user").isEmpty());
        assertFalse(requests("/save_achievements/1").isEmpty());
        // each row is replaced by the server's copy, with its server id
        assertFalse(one("SELECT id FROM favorites WHERE user_id='2' AND foreign_key='3'").isEmpty());
        assertFalse(one("SELECT id FROM notifications_users WHERE user_id='2' AND notification_id='2'").isEmpty());
        assertFalse(one("SELECT id FROM users_events_ratings WHERE user_id='2' AND event_id='3'").isEmpty());
        assertFalse(one("SELECT id FROM activities_logs WHERE user_id='2' AND foreign_key='3'").isEmpty());

        // with the app's copies gone, as after its data is cleared, the next pull brings the star, the read and the rating back
        SQLiteDatabase db = SQLiteDatabase.openDatabase(phone.app().getDatabasePath("km.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // last_sync is cleared along with the rows, so the next read pass asks for everything and
        // the rows can only come back from the server.
        for (String t : new String[]{"favorites", "notifications_users", "users_events_ratings"}) {
            db.execSQL("DELETE FROM " + t);
            db.execSQL("UPDATE master_setting SET last_sync='' WHERE table_name=?", new Object[]{t});
        }
        db.close();
        phone.launch().waitFor(8);
        assertEquals("Event", one("SELECT model_name FROM favorites WHERE user_id='2' AND foreign_key='3'"));
        assertEquals("2", one("SELECT notification_id FROM notifications_users WHERE user_id='2'"));
        assertEquals("4", one("SELECT feedback FROM users_events_ratings WHERE user_id='2' AND event_id='3'"));
    }

    @Test
    public void urlSyncBringsPostsNotificationsAndAdsAndTheirDeletedRecords() {
        // Both rows use id 717 in different tables and are added before launch, so the first URL
        // pulls bring them in.
        Backend.putRow("posts", "{\"id\":717,\"headline\":\"Late news\",\"type\":\"Explore\",\"is_published\":1,\"show_id\":1}");
        Backend.putRow("notifications", "{\"id\":717,\"title\":\"Late notice\",\"status\":1,\"show_id\":1}");
        ready();
        // The first explore request carries a since parameter, and its post is then stored
        // locally.
        assertTrue(requests("/explore/1").get(0), requests("/explore/1").get(0).contains("since="));
        assertEquals("Late news", one("SELECT headline FROM posts WHERE id=717"));
        drawer("notification_lay");
        assertFalse(requests("/notifications").isEmpty());
        assertEquals("Late notice", one("SELECT title FROM notifications WHERE id=717"));
        drawer("exhibitors_lay");
        assertFalse(requests("/exhibitorads").isEmpty());
        // Three ad categories, brought in by the /exhibitorads pull made when the exhibitors
        // screen opened.
        assertEquals("3", one("SELECT count(*) FROM categories_ads"));
        Backend.deleteRow("posts", "717");
        Backend.deleteRow("notifications", "717");
        // Reopening notifications and then explore makes the app pull both tables again, now with
        // a numeric since.
        drawer("notification_lay");
        drawer("explore_lay");
        // The latest explore request must carry digits after since, so 717's deletion can come
        // back as a change.
        assertTrue(requests("/explore/1").toString(), requests("/explore/1").get(requests("/explore/1").size() - 1).matches(".*since=\\d+.*"));
        assertEquals(null, one("SELECT id FROM posts WHERE id=717"));
        assertEquals(null, one("SELECT id FROM notifications WHERE id=717"));
    }

    @Test
    public void starTapSyncsTheFavouriteForAGuestAndForALoggedInUser() {
        ready();
        drawer("speakers_lay").tap("star").waitFor(3);
        List<String> sent = requests("/android-favorites");
        assertEquals(1, sent.size());
        // With nobody logged in, the favourite goes up and is stored under user_id -2; deleted=0
        // marks the star.
        assertTrue(sent.get(0), sent.get(0).contains("user_id=-2") && sent.get(0).contains("model_name=Speaker") && sent.get(0).contains("deleted=0"));
        assertFalse(one("SELECT id FROM favorites WHERE user_id='-2' AND model_name='Speaker'").isEmpty());
        phone.tap("star").waitFor(3);
        // Index 1 is the second favourites request. The second tap sends deleted=1 and removes the
        // local row.
        assertTrue(requests("/android-favorites").toString(), requests("/android-favorites").get(1).contains("deleted=1"));
        assertEquals(null, one("SELECT id FROM favorites WHERE user_id='-2' AND model_name='Speaker'"));

        logIn("1");
        phone.tap("star").waitFor(3);
        // Index 2 is the third favourites request, the first one made after logIn("1").
        assertTrue(requests("/android-favorites").get(2).contains("user_id=1"));
        // The local deleted column may be '0' or empty for a live star, so both are accepted.
        String id = one("SELECT id FROM favorites WHERE user_id='1' AND model_name='Speaker' AND (deleted='0' OR deleted='')");
        assertFalse(id.isEmpty());
        // the next read pass clears the user's local favourites and takes the server's list, which keeps it
        phone.launch().waitFor(8);
        assertFalse(requests("/get_favorites/1/1").isEmpty());
        // The id is unchanged after the local rows were replaced from /get_favorites/1/1, so the
        // star sync had already stored the server's id.
        assertEquals(id, one("SELECT id FROM favorites WHERE user_id='1' AND model_name='Speaker'"));
        // unstarred again, so the stand-in keeps no favourite of this user for later tests
        drawer("speakers_lay").tap("star").waitFor(3);
    }

    @Test
    public void notesDownloadAndOfflineEditedNotesGoUpForTheLoggedInUser() {
        // Logged in before the first launch, so the startup notes download is made for user 1.
        logIn("1");
        ready();
        assertTrue(requests("/get_all_notes").get(0), requests("/get_all_notes").get(0).contains("user_id=1"));
        // Notes live in a separate database, DalviRo.db, not in km.sqlite.
        SQLiteDatabase notes = SQLiteDatabase.openDatabase(phone.app().getDatabasePath("DalviRo.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals(1, notes.rawQuery("SELECT _id FROM Notes WHERE noteid=1 AND typeid=1 AND type='events'", null).getCount());
        ContentValues offline = new ContentValues();
        offline.put("typeid", 2);
        offline.put("notes", "Written offline");
        offline.put("isnotedeleted", "false");
        // Flagged as edited offline with no noteid, so the relaunch must upload it exactly once,
        // give it a positive noteid and set the flag to "false".
        offline.put("isofflineedited", "true");
        offline.put("type", "Speakers");
        notes.insert("Notes", null, offline);
        notes.close();
        phone.launch().waitFor(6);
        List<String> saved = requests("/save_note");
        assertEquals(1, saved.size());
        assertTrue(saved.get(0), saved.get(0).contains("user_id=1") && saved.get(0).contains("Written offline"));
        notes = SQLiteDatabase.openDatabase(phone.app().getDatabasePath("DalviRo.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        android.database.Cursor c = notes.rawQuery("SELECT noteid, isofflineedited FROM Notes WHERE typeid=2 AND type='Speakers'", null);
        assertTrue(c.moveToFirst());
        assertTrue(c.getInt(0) > 0);
        assertEquals("false", c.getString(1));
        c.close();
        notes.close();
    }

    @Test
    public void fifteenMinuteAlarmSendsWhatWasReadMeanwhileAndSyncsTheUrlTables() {
        ready();
        ContentValues read = new ContentValues();
        read.put("notification_id", "1");
        read.put("show_id", "1");
        write("notifications_users", read);
        int explore = requests("/explore/1").size();
        int reads = requests("/mobile_sync_from_server").size();
        // 15 * 60 + 5 = 905 units carries past the fifteen-minute alarm. The loop then allows up
        // to 20 more one-unit waits for the read pass to begin.
        phone.waitFor(15 * 60 + 5);
        for (int i = 0; i < 20 && requests("/mobile_sync_from_server").size() == reads; i++) {
            phone.waitFor(1); // the write pass goes up, and its end starts the read pass
        }
        assertTrue(requests("/mobile_sync_from_server").size() > reads);
        // The read goes up as JSON with quoted values, unlike the key=value favourites requests.
        assertTrue(requests("/save_notification_for_user").toString(), requests("/save_notification_for_user").get(0).contains("\"notification_id\":\"1\""));
        assertFalse(one("SELECT id FROM notifications_users WHERE notification_id='1'").isEmpty());
        assertTrue(requests("/explore/1").size() > explore);
        assertFalse(requests("/exhibitorads").isEmpty());
    }
}
