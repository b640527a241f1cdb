/*
 * Drives the notes feature end to end through the shared phone helper. Each test either logs in as
 * the seed user or starts at the main screen, then moves around by tapping view id names or
 * visible texts. It then checks what the screen shows, the request log from requests(), and the
 * rows in the app's separate notes database DalviRo.db. The private helpers chain on the same
 * phone: loggedInAsAlice and notes navigate, rows picks a tab and counts its list, notesDb queries
 * the notes file, editor finds the editing fragment's view, and png writes a solid-colour image
 * for the camera and picker. The waits after each action let the main looper and background syncs
 * finish before anything is asserted.
 */
package com.dalviro;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.dalviro.stub.Backend;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Notes: the three tabs, the note view, the editor with photos, mail-all and the notes sync. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesTest extends AppTest {

    /** Alice (seed user 1) has two notes of each kind on the server; the exhibitor note 101 has two photos. */
    private Phone loggedInAsAlice() {
        // Login is reached from the home menu through settings. The final six-second wait covers
        // both the login and the notes download that the sync test later counts.
        mainScreen();
        phone.tap("home").waitFor(1).tap("setting_lay").waitFor(2).tap("login").waitFor(1)
                .type("email_address", "alice@example.com").type("password", "alice123").tapTop("login").waitFor(6);
        return phone;
    }

    private Phone notes() {
        // Three seconds give the notes screen time to fill the lists of its tabs.
        return phone.tap("home").waitFor(1).tap("notes_lay").waitFor(3);
    }

    private List<String> notesDb(String query) {
        // Notes are kept in DalviRo.db, not in the km.sqlite file that phone.sql reads. Each
        // returned row is its columns joined by " | ".
        return phone.sqlIn("DalviRo.db", query);
    }

    private int rows(int page) {
        // The tabs are pages of this pager. Tab 0 holds event notes, tab 1 exhibitor notes and tab
        // 2 speaker notes, as the tests below use them.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) phone.find("pager_fragment_notes");
        pager.setCurrentItem(page);
        // Lets the pager settle on the page and the page's list load its adapter before the rows
        // are counted.
        phone.waitFor(2);
        // Pages sit side by side, so the page in view is the child whose left edge equals the
        // pager's scroll offset. For example, with 1080 px pages, tab 1 has left 1080 and is
        // chosen once scrollX reaches 1080. If no child lines up, the method returns -1.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return ((ListView) pager.getChildAt(i)).getCount();
            }
        }
        return -1;
    }

    @Test
    public void tabsListTheNotedItemsOfEachKindAndRefreshWhenShownAgain() {
        loggedInAsAlice();
        notes();
        // The seed data holds two notes of each kind. Row 0 of the event tab is the keynote.
        assertEquals(2, rows(0));
        assertTrue(phone.shows("Opening Keynote"));
        assertEquals(2, rows(1));
        assertEquals(2, rows(2));
        assertTrue(phone.shows("Ada Stone"));
        // a note written elsewhere shows once the screen shows again
        phone.tap("home").waitFor(1).tap("schedule_lay").waitFor(2).itemIn("listView", 1).tap("Audio Workshop").waitFor(2)
                .tap("lin_fragment_event_detail_about_notes").waitFor(1).type("et_fragment_edit_notes", "Mixer demo")
                .tapTop("txt_header_edit_note_back").waitFor(3).back();
        // Reopening the notes screen must rebuild the event list, so it now includes the note just
        // written.
        notes();
        assertEquals(3, rows(0));
    }

    @Test
    public void noteViewShowsHeaderTextAndPhotosAndMailsThem() {
        // Alice follows speaker 1 and event 2, whose ids are also Opening Keynote's and Ben Ortiz's, and event 3,
        // which she unfollows on the phone
        Backend.putRow("favorites", "{\"id\":900,\"user_id\":1,\"model_name\":\"Speaker\",\"foreign_key\":1,\"show_id\":1,\"deleted\":0}");
        // The deleted value here is an empty string rather than 0. The test still expects this
        // event's star to be checked, so an empty value must count as not deleted.
        Backend.putRow("favorites", "{\"id\":901,\"user_id\":1,\"model_name\":\"Event\",\"foreign_key\":3,\"show_id\":1,\"deleted\":\"\"}");
        Backend.putRow("favorites", "{\"id\":902,\"user_id\":1,\"model_name\":\"Event\",\"foreign_key\":2,\"show_id\":1,\"deleted\":0}");
        loggedInAsAlice();
        notes();
        // Selects the event tab so that itemIn below opens a row of that tab.
        rows(0);
        phone.itemIn("pager_fragment_notes", 0).waitFor(3);
        // The note view shows only the opened event's note, not the text of the other event note.
        assertTrue(phone.shows("Arrive early for a seat.") && !phone.shows("Ask about range."));
        // Unchecked although favourite 900 has foreign key 1, the same id as this event. A
        // favourite must match on model name as well as id.
        assertFalse(eventStar().isChecked());
        phone.back().waitFor(1);
        phone.itemIn("pager_fragment_notes", 1).waitFor(3);
        assertTrue(eventStar().isChecked());
        eventStar().performClick();
        // Back out, then reopen the same row to check that the unfollow persisted. The local
        // favourites row is kept and flagged deleted='1' rather than removed.
        phone.back().itemIn("pager_fragment_notes", 1).waitFor(1);
        assertEquals(1, phone.sql("SELECT * FROM favorites WHERE id=901 AND deleted='1'").size());
        assertFalse(eventStar().isChecked());
        phone.back().waitFor(1);
        // Speaker tab, row 1. Favourite 902 is an Event with id 2, so it must not check this
        // speaker's star.
        rows(2);
        phone.itemIn("pager_fragment_notes", 1).waitFor(3);
        assertFalse(((android.widget.CheckBox) phone.top().findViewById(R.id.lyt_speaker_header).findViewById(R.id.star)).isChecked());
        phone.back().waitFor(1);
        // Exhibitor tab, row 0: the seeded note with two photos. Its header, text and thumbnail
        // strip are checked below.
        rows(1);
        phone.itemIn("pager_fragment_notes", 0).waitFor(3);
        assertTrue(phone.screen().contains("NotesViewFragment"));
        assertEquals("Acme Audio", ((android.widget.TextView) phone.top().findViewById(R.id.lyt_exhibitor_header)
                .findViewById(R.id.name)).getText().toString());
        assertTrue(phone.shows("Demo booth, ask for a price list."));
        assertEquals(2, ((android.view.ViewGroup) phone.find("lin_fragment_edit_notes_images")).getChildCount());
        phone.tapTop("txt_header_note_view_email").waitFor(1);
        // The last outside intent wraps the mail intent in EXTRA_INTENT, as a chooser does.
        // SEND_MULTIPLE together with EXTRA_STREAM carries the photos as attachments.
        Intent mail = phone.outside.get(phone.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The mail text begins with the exhibitor name taken from the header and then contains the
        // note text.
        assertTrue(text, text.startsWith("Acme Audio") && text.contains("Demo booth, ask for a price list."));
        assertTrue(mail.hasExtra(Intent.EXTRA_STREAM));
        phone.tap("txt_fragment_notes_view_edit").waitFor(1);
        assertTrue(phone.screen().contains("NotesEditFragment"));
    }

    @Test
    public void editorSavesTextAndPhotosAndDeletesAPhoto() throws Exception {
        mainScreen();
        // Two distinct solid-colour files, so that the two stored photos can be told apart.
        String red = png("red", 0xffff0000), blue = png("blue", 0xff0000ff);
        // "Take Photo" makes the camera request: pick writes the red file into the camera's output
        // file. "Choose from Gallery" makes the picker request: pick answers it with the blue
        // file's Uri. The longer wait after the camera lets the app read the captured image.
        phone.tap("home").waitFor(1).tap("schedule_lay").waitFor(2).itemIn("listView", 0).tap("Opening Keynote").waitFor(2)
                .tap("lin_fragment_event_detail_about_notes").waitFor(1).type("et_fragment_edit_notes", "Bring questions, about sound")
                .tapTop("txt_header_edit_note_add_photo").tap("Take Photo").pick(red).waitFor(4)
                .tapTop("txt_header_edit_note_add_photo").tap("Choose from Gallery").pick(blue).waitFor(1);
        assertEquals(2, ((android.view.ViewGroup) phone.find("lin_fragment_edit_notes_images")).getChildCount());
        // Leaving the editor saves the note. The expected result is one note request plus one
        // upload for each photo.
        phone.tapTop("txt_header_edit_note_back").waitFor(3);
        assertEquals(1, requests("/save_note ").size());
        assertEquals(2, requests("/save_note_image").size());
        List<String> images = notesDb("SELECT imageid, imageurl FROM Notes_Images WHERE type='events' AND typeid=1");
        assertEquals(2, images.size());
        // The two rows must differ. A row ending in "| " would mean its imageurl column is empty,
        // so each photo must have its own id and a url.
        assertFalse(images.toString(), images.get(0).equals(images.get(1)) || images.get(0).endsWith("| "));
        // Splits off the imageid column of the first photo, which the later save must report as
        // deleted.
        String firstId = images.get(0).split(" \\| ")[0];
        // from the note view: Edit, a thumbnail full size, Delete; Done sends the deleted photo's id
        phone.back();
        notes();
        phone.itemIn("pager_fragment_notes", 0).waitFor(3).tap("txt_fragment_notes_view_edit").waitFor(1);
        // Thumbnails are tagged with their index, so tag 0 is the first photo. performClick skips
        // tap's step, so the next line calls step itself before waiting for the full-size view.
        editor().findViewById(R.id.lin_fragment_edit_notes_images).findViewWithTag(0).performClick();
        phone.step().waitFor(1).tap("txt_header_notes_images_delete").waitFor(1);
        assertEquals(1, ((android.view.ViewGroup) editor().findViewById(R.id.lin_fragment_edit_notes_images)).getChildCount());
        phone.tapTop("txt_header_edit_note_back").waitFor(3);
        List<String> saves = requests("/save_note ");
        // The latest note save must carry the removed photo's id. For example, if firstId is 5,
        // the body contains "deleted":[5].
        assertTrue(saves.toString(), saves.get(saves.size() - 1).contains("\"deleted\":[" + firstId + "]"));
        // The deleted photo's local row stays in the table but is flagged. Exactly one photo of
        // this event remains not deleted.
        assertEquals(1, notesDb("SELECT * FROM Notes_Images WHERE type='events' AND typeid=1 AND isimagedeleted='false'").size());
    }

    private android.widget.CheckBox eventStar() {
        // The star checkbox inside the schedule header of the screen currently on top.
        return (android.widget.CheckBox) phone.top().findViewById(R.id.lyt_schedule_header).findViewById(R.id.chk_star);
    }

    private android.view.View editor() {
        // The note view underneath uses the same image-strip id. The strip is therefore looked up
        // inside the editor fragment's own view, found through the support fragment manager. The
        // method throws if no editor fragment exists.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dalviro.fragments.notes.NotesEditFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no note editor");
    }

    @Test
    public void mailAllSendsEveryNoteOrSaysNoneFound() {
        mainScreen();
        notes();
        // Logged out there are no notes: the app only shows a toast and opens no outside intent.
        phone.tap("txt_fragment_notes_mail_all").waitFor(2);
        assertEquals("No Notes Found", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.outside.isEmpty());
        phone.tap("home").waitFor(1).tap("setting_lay").waitFor(2).tap("login").waitFor(1)
                .type("email_address", "alice@example.com").type("password", "alice123").tapTop("login").waitFor(6);
        notes();
        phone.tap("txt_fragment_notes_mail_all").waitFor(2);
        // Once logged in, mail-all builds one plain ACTION_SEND, again wrapped in a chooser
        // intent.
        Intent mail = phone.outside.get(phone.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // Each of the six seeded notes must appear with both its item name and its note text.
        for (String s : new String[]{"Opening Keynote", "Arrive early for a seat.", "Future of Cars", "Ask about range.",
                "Acme Audio", "Demo booth, ask for a price list.", "Motorline", "Follow up after the show.",
                "Ada Stone", "Great talk on codecs.", "Ben Ortiz", "Send slides request."}) {
            assertTrue(s + " in " + text, text.contains(s));
        }
    }

    @Test
    public void notesSavedOnTheServerComeDownAfterLoginAndAtStart() {
        loggedInAsAlice();
        // At least two notes downloads must be logged by this point.
        assertTrue(requests("/get_all_notes").size() >= 2);
        // Notes 1 to 6, two of each kind, are stored locally after login.
        assertEquals(6, notesDb("SELECT * FROM Notes WHERE noteid BETWEEN 1 AND 6").size());
        assertEquals("http://cdn.eventapp.example/notes/3/2.jpg|http://cdn.eventapp.example/notes/3/3.jpg",
                notesDb("SELECT group_concat(imageurl, '|') FROM Notes_Images WHERE type='exhibitorads' AND typeid=101").get(0));
        // A note added on the server while the app is installed. A fresh launch must download it
        // into the row for event 2.
        Backend.putRow("notes", "{\"id\":7,\"user_id\":\"1\",\"foreign_key\":2,\"type\":\"events\",\"note_text\":\"From the web\",\"attachments\":[]}");
        phone.launch().waitFor(6);
        assertEquals("From the web", notesDb("SELECT notes FROM Notes WHERE type='events' AND typeid=2").get(0));
    }

    @Test
    public void blankNoteJustClosesAndOfflineNoteIsKeptForUpload() {
        mainScreen();
        // A note of spaces only counts as blank. The editor closes, and no request is sent and no
        // row stored.
        phone.tap("home").waitFor(1).tap("schedule_lay").waitFor(2).itemIn("listView", 0).tap("Opening Keynote").waitFor(2)
                .tap("lin_fragment_event_detail_about_notes").waitFor(1).type("et_fragment_edit_notes", "   ")
                .tapTop("txt_header_edit_note_back").waitFor(2);
        assertFalse(phone.screen().contains("NotesEditFragment"));
        assertTrue(requests("/save_note").isEmpty());
        assertTrue(notesDb("SELECT * FROM Notes WHERE type='events'").isEmpty());
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) phone.app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself as offline.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        phone.tap("lin_fragment_event_detail_about_notes").waitFor(1).type("et_fragment_edit_notes", "Offline thought")
                .tapTop("txt_header_edit_note_back").waitFor(2);
        assertFalse(phone.screen().contains("NotesEditFragment"));
        assertTrue(requests("/save_note").isEmpty());
        // The offline note is stored with isofflineedited set to true, and no save request is
        // sent.
        assertEquals("Offline thought | true", notesDb("SELECT notes, isofflineedited FROM Notes WHERE type='events' AND typeid=1").get(0));
    }

    private String png(String name, int color) throws Exception {
        // A 40 by 30 bitmap filled with one ARGB colour is written as a PNG at quality 100 into
        // the app's cache directory. The method returns the file's path for pick.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        String path = phone.app().getCacheDir() + "/" + name + ".png";
        FileOutputStream o = new FileOutputStream(path);
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        o.close();
        return path;
    }
}
