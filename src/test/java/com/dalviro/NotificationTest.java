/*
 * Tests the notification list, the detail screen and push delivery, all through the shared phone
 * helper. One test opens a notification from the drawer list and checks the read state in the row
 * markers, the badge and the notifications_users table. It then also covers starring, the "My"
 * filter and mark-all-read. The other test puts a row on the stub server, delivers a push for it,
 * and checks the posted system notification, the local copy of the row and the screen that tapping
 * the notification opens.
 */
package com.dalviro;

import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.stub.Backend;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class NotificationTest extends AppTest {

    private String badge() {
        // Reads the unread counter after one home tap, then taps home again before returning.
        phone.tap("home").waitFor(1);
        String count = ((TextView) phone.find("notification_circle")).getText().toString();
        phone.tap("home").waitFor(1);
        return count;
    }

    private int marker(int row) {
        // The background colour of a row's read marker. The tests compare the colours of two rows
        // rather than expecting fixed colours.
        ListView list = (ListView) phone.find("list");
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.item_notification_read).getBackground()).getColor();
    }

    @Test
    public void listOpensDetailMarksReadStarsAndMarksAllRead() {
        mainScreen();
        drawer("notification_lay");
        ListView list = (ListView) phone.find("list");
        assertEquals(2, list.getCount());
        // newest first, both unread
        assertEquals("Keynote moved", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Both notifications start unread, so their markers have the same colour and the badge
        // counts 2.
        assertEquals(marker(0), marker(1));
        assertEquals("2", badge());

        phone.tap("Welcome").waitFor(3);
        assertTrue(phone.screen().contains("NotificationDetailFragmentActivity"));
        assertTrue(phone.shows("Welcome to Demo Expo 2016."));
        // Opening a notification records a notifications_users row locally and sends the read mark
        // to the server.
        assertEquals(1, phone.sql("SELECT * FROM notifications_users WHERE notification_id=1").size());
        assertFalse(requests("save_notification_for_user").isEmpty());
        phone.back().waitFor(2);
        // Only the opened row changed state, so the two markers now differ and the badge drops to
        // 1.
        assertNotEquals(marker(0), marker(1));
        assertEquals("1", badge());

        // the star of a guest, and the "My" list
        phone.tap("check_box_star").waitFor(3);
        // The star is stored as a favourite with model name Notification. The "My" list then shows
        // only that one notification.
        assertEquals(1, phone.sql("SELECT * FROM favorites WHERE model_name='Notification' AND foreign_key=2").size());
        phone.tap("txt_spinner").tap("My Notifications").waitFor(1);
        assertEquals(1, ((ListView) phone.find("list")).getCount());
        phone.tap("txt_spinner").tap("All Notifications").waitFor(1);

        // the header's mark-all-read
        phone.tap("refresh_icon").tap("Yes").waitFor(3);
        // After confirming mark-all-read, both notification ids have a read row and the badge
        // shows 0.
        assertEquals(2, phone.sql("SELECT DISTINCT notification_id FROM notifications_users").size());
        assertEquals("0", badge());
    }

    @Test
    public void pushPostsANotificationPullsTheTableAndOpensIt() throws Exception {
        mainScreen();
        Backend.putRow("notifications", "{\"id\":3,\"title\":\"Hall 3 opens\",\"description\":\"Hall 3 is open now.\","
                + "\"reference_model_id\":\"\",\"reference_model\":\"\",\"status\":1,\"send_date_time\":\"2016-01-06 16:00:00\","
                + "\"show_id\":1,\"deleted\":0,\"created\":\"2016-01-06 16:00:00\",\"modified\":\"2030-01-06 16:00:00\"}");
        // The server row is put in place before the push, because the push carries only the id and
        // texts. The app must pull the table to get row 3.
        phone.push("Hall 3 opens", "Hall 3 is open now.", "3").waitFor(3);
        assertTrue(phone.screen().contains("notification: Hall 3 opens | Hall 3 is open now."));
        assertEquals(1, phone.sql("SELECT id FROM notifications WHERE id=3").size());

        // Tapping the posted notification opens the detail screen, which records the read row for
        // id 3.
        phone.tapNotification().waitFor(3);
        assertTrue(phone.screen().contains("NotificationDetailFragmentActivity"));
        assertTrue(phone.shows("Hall 3 is open now."));
        assertEquals(1, phone.sql("SELECT * FROM notifications_users WHERE notification_id=3").size());
        // back on the list, it stays the list when the screen shows again
        phone.back().waitFor(2);
        // Visiting another drawer screen and coming back must show the list again, not reopen the
        // detail from the earlier notification.
        drawer("scavengerhunt_lay");
        phone.back().waitFor(3);
        assertFalse(phone.screen().contains("NotificationDetailFragmentActivity"));
    }
}
