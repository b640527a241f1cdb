/*
 * Robolectric tests for the speaker list, a speaker's detail screen and following speakers and
 * sessions. Each test starts from the main screen's drawer, and speaker 1 and event 1 come from
 * the stub backend. Checks read the favorites table straight from the database, which also shows a
 * row marked deleted while it waits for the sync. The row helper finds the list row or session row
 * that holds a given text, so its star checkbox can be clicked.
 */
package com.dalviro;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity;
import com.dalviro.stub.Backend;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Speakers, All and My, and a speaker's detail, from the drawer. */
public class SpeakerTest extends AppTest {

    @Test
    public void speakersAToZByLastNameFollowedOnesInMySpeakersAndNoneSaysSo() {
        mainScreen();
        drawer("speakers_lay");
        assertEquals("All Speakers", text("txt_spinner"));
        View list = phone.find("list");
        // Sorted by last name, so Ortiz comes before Stone even though their first names run the
        // other way.
        assertEquals("[Ben Ortiz, Ada Stone]", ScheduleTest.texts(list, R.id.name).toString());
        // The section headers are the initials of the last names.
        assertEquals("[O, S]", ScheduleTest.texts(list, R.id.textView1).toString());
        // Entry 1 of the spinner list is My Speakers.
        phone.tap("txt_spinner").waitFor(1).item("list_spinner", 1).waitFor(2);
        assertEquals("My Speakers", text("txt_spinner"));
        // Nobody is followed yet, so a toast reports that the list is empty.
        assertEquals("No speaker data available", ShadowToast.getTextOfLatestToast());
        phone.tap("txt_spinner").waitFor(1).item("list_spinner", 0).waitFor(2);
        row("Ada Stone").findViewById(R.id.star).performClick();
        phone.waitFor(3);
        // A favourite saved while logged out is stored with user_id -2 and points at speaker 1.
        assertEquals("[-2 | Speaker | 1]", phone.sql("SELECT user_id, model_name, foreign_key FROM favorites").toString());
        // The new favourite is sent with its model name.
        assertTrue(requests("/android-favorites").toString().contains("model_name=Speaker"));
        phone.tap("home").waitFor(1);
        // The home screen's speaker counter shows the one followed speaker, and tapping it opens
        // My Speakers.
        assertEquals("1", text("speaker"));
        phone.tap("speaker").waitFor(2);
        assertEquals("My Speakers", text("txt_spinner"));
        assertEquals("[Ada Stone]", ScheduleTest.texts(phone.find("list"), R.id.name).toString());
    }

    @Test
    public void aSpeakerWhoseNameEndsInASpaceHasNoLastNameAndIsListedUnderHash() {
        Backend.putRow("speakers", "{\"id\":3,\"speaker_name\":\"Cher \",\"company\":\"Solo\",\"isPublished\":1,\"show_id\":1,"
                + "\"created\":\"2015-12-01 10:00:00\",\"modified\":\"2016-01-02 10:00:00\"}");
        mainScreen();
        drawer("speakers_lay");
        View list = phone.find("list");
        // The trailing space leaves the name with an empty last name. It sorts ahead of O and S
        // and is filed under #.
        assertEquals("[Cher , Ben Ortiz, Ada Stone]", ScheduleTest.texts(list, R.id.name).toString());
        assertEquals("[#, O, S]", ScheduleTest.texts(list, R.id.textView1).toString());
    }

    @Test
    public void speakerDetailShowsProfileLinksAndSessionsThatOpenTheEvent() {
        mainScreen();
        drawer("speakers_lay");
        phone.tap("Ada Stone").waitFor(3);
        assertEquals("Ada Stone", text("home_text"));
        assertEquals("Acme Audio", text("company_name"));
        assertEquals("Chief Engineer", text("position"));
        assertEquals("Ada builds sound systems.", text("profile"));
        assertNotNull(((ImageView) phone.find("icon_pic")).getDrawable());
        assertNotNull(((ImageView) phone.find("bg_pic")).getDrawable());
        assertEquals("[Opening Keynote]", ScheduleTest.texts(phone.find("sessions_lay"), R.id.name).toString());
        // Session times show as day, date and a start-to-end range.
        assertEquals("WED JAN 06 09:00 AM - 10:00 AM", text("time"));
        row("Opening Keynote").findViewById(R.id.star).performClick();
        phone.waitFor(3);
        // The session's favourite has foreign_key 1, the same id as Ada's speaker row.
        assertEquals("[Event | 1]", phone.sql("SELECT model_name, foreign_key FROM favorites").toString());
        phone.tap("twitter").waitFor(2);
        assertTrue(phone.top() instanceof WebViewShownOnDataFragmentActivity);
        // The twitter link opens the web view, with its URL passed as the url extra.
        assertEquals("https://twitter.com/", phone.top().getIntent().getStringExtra("url"));
        phone.back().tap("Opening Keynote").waitFor(3);
        assertEquals("Opening Keynote", text("event_name"));
        // the event's favourite does not star the speaker with the same id
        phone.back().back().waitFor(2);
        // Favourites are told apart by model_name, so Event 1 does not star Speaker 1.
        assertFalse(((CheckBox) row("Ada Stone").findViewById(R.id.star)).isChecked());
        phone.tap("Ada Stone").waitFor(3);
        assertFalse(((CheckBox) phone.find("checkBox1")).isChecked());
        // an unstarred session keeps its row, marked deleted, until the sync two seconds later
        row("Opening Keynote").findViewById(R.id.star).performClick();
        // The waits add up to 1.5, which is less than the two-second sync delay.
        phone.waitFor(0.5).back().waitFor(0.5).tap("Ada Stone").waitFor(0.5);
        // The row is still there, now flagged deleted, and the detail screen shows the session
        // unstarred.
        assertEquals(1, phone.sql("SELECT id FROM favorites WHERE model_name='Event' AND deleted='1'").size());
        assertFalse(((CheckBox) row("Opening Keynote").findViewById(R.id.star)).isChecked());
    }

    @Test
    public void speakerDetailRightAfterAnUnfollowShowsTheSpeakerNotFollowed() {
        mainScreen();
        drawer("speakers_lay");
        // Follows the speaker and waits past the sync, so the favourite gets confirmed.
        phone.tap("Ada Stone").waitFor(3).tap("checkBox1").waitFor(4);
        // unfollowing keeps the confirmed row, marked deleted, until the sync two seconds later
        phone.tap("checkBox1").waitFor(0.5).back().waitFor(0.5).tap("Ada Stone").waitFor(0.5);
        // Going back and reopening within the sync delay finds the row flagged deleted.
        assertEquals(1, phone.sql("SELECT id FROM favorites WHERE model_name='Speaker' AND deleted='1'").size());
        assertEquals("Acme Audio", text("company_name"));
        assertFalse(((CheckBox) phone.find("checkBox1")).isChecked());
    }

    @Test
    public void speakerDetailStillShowsAfterThePhoneIsTurned() {
        mainScreen();
        drawer("speakers_lay");
        phone.tap("Ada Stone").waitFor(3);
        // Recreation mimics turning the phone, and the reloaded screen must still show the profile
        // and sessions.
        phone.top().recreate();
        phone.waitFor(2);
        assertEquals("Acme Audio", text("company_name"));
        assertEquals("[Opening Keynote]", ScheduleTest.texts(phone.find("sessions_lay"), R.id.name).toString());
    }

    @Test
    public void aLoggedInUserOpensTheNotesOfASpeaker() {
        mainScreen();
        // Logs in through the home screen's settings before going to the speakers.
        phone.tap("home").waitFor(1).tap("setting_lay").waitFor(2).tap("login").waitFor(1)
                .type("email_address", "alice@example.com").type("password", "alice123").tapTop("login").waitFor(6);
        drawer("speakers_lay");
        // Notes on a speaker are open to a logged-in user and lead to the note editor.
        phone.tap("Ben Ortiz").waitFor(3).tap("lin_fragment_speaker_detail_notes").waitFor(2);
        assertTrue(phone.screen().contains("NotesEditFragment"));
    }

    /** The row (of a list or of the sessions) that holds this text. */
    private View row(String text) {
        // Climbs up from the view that shows the text until findViewById finds a star in the
        // subtree. This needs the text to sit inside a row that has a star.
        View v = phone.find(text);
        while (v.findViewById(R.id.star) == null) {
            v = (View) v.getParent();
        }
        return v;
    }
}
