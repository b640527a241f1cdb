package com.dalviro;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dalviro.stub.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Schedule, event detail, rating, notes, share and search, from the drawer. */
public class ScheduleTest extends AppTest {

    /**
     * The day tabs are read with id 0, so every visible text under the tabs counts. The hour
     * column comes from sticky headers only: the three rows start at 9:00, 11:00 and 1:30, each in
     * a different hour, so there are three headers.
     */
    @Test
    public void scheduleByDayShowsRowsByHourInTheShowZoneAndTheHourBarJumps() {
        mainScreen();
        drawer("schedule_lay");
        assertEquals("All Events", text("txt_spinner"));
        assertEquals("[Wed Jan 06, Thu Jan 07]", texts(phone.find("tabs"), 0).toString());
        View day1 = page("Opening Keynote");
        assertEquals("[Opening Keynote, Keynote Q&A, Audio Workshop]", rowTexts(day1, R.id.txt_event_heading).toString());
        assertEquals("[N1, N2, S2]", rowTexts(day1, R.id.txt_event_detail).toString());
        assertEquals("[9:00a - 10:00a, 11:00a - Noon, 1:30p - 3:00p]", rowTexts(day1, R.id.txt_event_time).toString());
        assertEquals("[9 AM, 11 AM, 1 PM]", rowTexts(day1, R.id.textView1).toString());
        assertEquals("[Future of Cars, Headphone Lab]", rowTexts(page("Future of Cars"), R.id.txt_event_heading).toString());
        assertNotNull(((ImageView) row("Opening Keynote").findViewById(R.id.img_event)).getDrawable());
        assertFalse(requests("/events/1/keynote.png").isEmpty());
        // the hour bar's 1 PM jumps to the first 1 PM row
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = (se.emilsjolander.stickylistheaders.StickyListHeadersListView) day1;
        ((View) day1.getParent()).findViewById(R.id.L).performClick();
        // getSelectedItemPosition is negative when no row is selected, so the first visible row is
        // used instead; 2 is the Audio Workshop row, the first that starts in the 1 PM hour.
        phone.waitFor(1);
        assertEquals(2, list.getWrappedList().getSelectedItemPosition() < 0
                ? list.getWrappedList().getFirstVisiblePosition() : list.getWrappedList().getSelectedItemPosition());
    }

    /**
     * Spinner item 2 is the Keynotes category. The filter screen refuses Apply and stays open
     * until a track is ticked; once only Side Stage is ticked, Keynote Q&A is the one row left and
     * only its day keeps a tab.
     */
    @Test
    public void categoryScheduleAndTrackFilterWithNoTrackTicked() {
        mainScreen();
        drawer("schedule_lay");
        phone.tap("txt_spinner").waitFor(1).item("list_spinner", 2).waitFor(3);
        assertEquals("Keynotes", text("txt_spinner"));
        assertEquals("[Opening Keynote, Keynote Q&A]", rowTexts(page("Opening Keynote"), R.id.txt_event_heading).toString());
        assertFalse(phone.shows("Audio Workshop"));
        phone.tap("filter_icon").waitFor(2);
        assertEquals("[Main Stage, Side Stage]", texts(phone.find("list"), R.id.name).toString());
        phone.tap("Apply");
        assertEquals("Please select track", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.screen().contains("ScheduleFilterScreen"));
        phone.tap("apply_all").waitFor(1);
        // checks reads only the R.id.check boxes, in screen order, so the two values follow the
        // two track rows.
        assertEquals("[true, true]", checks(phone.find("list")).toString());
        phone.tap("clear_all").waitFor(1);
        assertEquals("[false, false]", checks(phone.find("list")).toString());
        row("Side Stage").findViewById(R.id.check).performClick();
        phone.tap("Apply").waitFor(3);
        assertFalse(phone.screen().contains("ScheduleFilterScreen"));
        assertEquals("[Wed Jan 06]", texts(phone.find("tabs"), 0).toString());
        assertEquals("[Keynote Q&A]", texts(phone.find("pager"), R.id.txt_event_heading).toString());
    }

    /**
     * Both dates come from the device clock; 86400000 ms is one day, so the second event falls on
     * the next calendar day.
     */
    @Test
    public void aCategoryScheduleOpensOnTodayWhileTheShowIsOn() {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        Backend.putRow("categories", "{\"id\":8,\"name\":\"Labs\",\"type\":\"Event\",\"show_id\":1}");
        for (String[] e : new String[][]{{"30", "Today Lab", today}, {"31", "Tomorrow Lab", tomorrow}}) {
            Backend.putRow("events", "{\"id\":" + e[0] + ",\"name\":\"" + e[1] + "\",\"category_id\":8,\"track_id\":1,\"venue_id\":1,\"venue_map_id\":1,"
                    + "\"room\":\"N1\",\"start_date\":\"" + e[2] + "\",\"start_time\":\"10:00:00\",\"end_date\":\"" + e[2] + "\",\"end_time\":\"11:00:00\","
                    + "\"start_full\":\"" + e[2] + " 18:00:00\",\"end_full\":\"" + e[2] + " 19:00:00\",\"show_id\":1,\"is_published\":1}");
        }
        mainScreen();
        drawer("schedule_lay");
        // Item 3 is the Labs category seeded above. Page 0 holds today's event, because today
        // comes before tomorrow.
        phone.tap("txt_spinner").waitFor(1).item("list_spinner", 3).waitFor(3);
        assertEquals("Labs", text("txt_spinner"));
        assertEquals(0, ((ViewPager) phone.find("pager")).getCurrentItem());
    }

    /**
     * Starring two rows on different days and going home and back opens the schedule on My
     * Schedule, with one date header per day.
     */
    @Test
    public void myScheduleListsStarredEventsByDayAndUnstarringRemovesTheRow() {
        mainScreen();
        drawer("schedule_lay");
        row("Opening Keynote").findViewById(R.id.chk_star).performClick();
        row("Headphone Lab").findViewById(R.id.chk_star).performClick();
        phone.waitFor(3).tap("home").waitFor(1).tap("schedule").waitFor(3);
        assertEquals("My Schedule", text("txt_spinner"));
        View list = phone.find("frl_listView");
        assertEquals("[Opening Keynote, Headphone Lab]", texts(list, R.id.txt_event_heading).toString());
        assertEquals("[Wednesday, January 06, Thursday, January 07]", texts(list, R.id.textView1).toString());
        assertTrue(requests("/events/Event/").isEmpty()); // the row's picture is asked by folder and file, not by model and folder
        row("Opening Keynote").findViewById(R.id.chk_star).performClick();
        phone.waitFor(3);
        assertEquals("[Headphone Lab]", texts(phone.find("frl_listView"), R.id.txt_event_heading).toString());
    }

    /**
     * Event 8 has no end date, end time or end_full, so its time reads "8:00a - " with nothing
     * after the dash; at 8:00 it sorts ahead of the 10:00 row on the Jan 07 page.
     */
    @Test
    public void myScheduleGivesEachDayItsHeaderAndListsAnEventWithNoEndTime() {
        Backend.putRow("events", "{\"id\":7,\"name\":\"Tuesday Tour\",\"category_id\":1,\"track_id\":1,\"venue_id\":1,\"venue_map_id\":1,"
                + "\"room\":\"N1\",\"start_date\":\"2016-01-12\",\"start_time\":\"10:00:00\",\"end_date\":\"2016-01-12\",\"end_time\":\"11:00:00\","
                + "\"start_full\":\"2016-01-12 18:00:00\",\"end_full\":\"2016-01-12 19:00:00\",\"show_id\":1,\"is_published\":1}");
        // an event with no end time
        Backend.putRow("events", "{\"id\":8,\"name\":\"Open End Mixer\",\"category_id\":1,\"track_id\":1,\"venue_id\":1,\"venue_map_id\":1,"
                + "\"room\":\"N1\",\"start_date\":\"2016-01-07\",\"start_time\":\"08:00:00\",\"start_full\":\"2016-01-07 16:00:00\",\"show_id\":1,\"is_published\":1}");
        mainScreen();
        drawer("schedule_lay");
        assertEquals("[Open End Mixer, Future of Cars, Headphone Lab]", rowTexts(page("Future of Cars"), R.id.txt_event_heading).toString());
        assertEquals("8:00a - ", ((TextView) row("Open End Mixer").findViewById(R.id.txt_event_time)).getText().toString());
        row("Open End Mixer").findViewById(R.id.chk_star).performClick();
        // Tuesday Tour falls on Jan 12, a day the seed data does not otherwise use, so My Schedule
        // needs a header for that day too.
        row("Tuesday Tour").findViewById(R.id.chk_star).performClick();
        phone.waitFor(3).tap("home").waitFor(1).tap("schedule").waitFor(3);
        View list = phone.find("frl_listView");
        assertEquals("[Open End Mixer, Tuesday Tour]", texts(list, R.id.txt_event_heading).toString());
        assertEquals("[8:00a - , 10:00a - 11:00a]", texts(list, R.id.txt_event_time).toString());
        assertEquals("[Thursday, January 07, Tuesday, January 12]", texts(list, R.id.textView1).toString());
        phone.tap("Open End Mixer").waitFor(3);
        assertEquals("Thu Jan 07 08:00a - ", text("event_time"));
    }

    /**
     * Starring from the day list writes one favorites row and posts it; the assertion's message is
     * the whole request log, printed if the check fails.
     */
    @Test
    public void starringFromScheduleDetailAndSpeakerSessionsCountsAndSyncs() {
        mainScreen();
        drawer("schedule_lay");
        row("Keynote Q&A").findViewById(R.id.chk_star).performClick();
        phone.waitFor(3);
        assertEquals("[-2 | Event | 5]", phone.sql("SELECT user_id, model_name, foreign_key FROM favorites").toString());
        assertTrue(requests("").toString(), requests("/android-favorites").toString().contains("foreign_key=5"));
        // an event opened from a speaker's sessions (no e_type) is starred as an Event
        drawer("speakers_lay");
        phone.tap("Ada Stone").waitFor(3).tap("Opening Keynote").waitFor(3).tap("event_check").waitFor(3);
        assertTrue(((CheckBox) phone.find("event_check")).isChecked());
        // The speaker path gives no e_type, yet the second row is still stored as an Event, which
        // sits next to the first one, ordered by foreign_key.
        assertEquals("[Event | 1, Event | 5]", phone.sql("SELECT model_name, foreign_key FROM favorites ORDER BY foreign_key").toString());
        assertTrue(requests("/android-favorites").toString().contains("model_name=Event"));
        phone.back().back().tap("home").waitFor(1);
        // The home tile counts the two stars, and My Schedule lists the same two events.
        assertEquals("2", text("schedule"));
        phone.tap("schedule").waitFor(3);
        assertEquals("[Opening Keynote, Keynote Q&A]", texts(phone.find("frl_listView"), R.id.txt_event_heading).toString());
    }

    /**
     * Ada Stone has id 1, as Opening Keynote does; following her writes a Speaker row, and the
     * event's star must stay unticked.
     */
    @Test
    public void followingASpeakerStarsNoEventThatSharesItsId() {
        mainScreen();
        drawer("speakers_lay");
        phone.tap("Ada Stone").waitFor(3).tap("checkBox1").waitFor(3);
        assertEquals("[Speaker | 1]", phone.sql("SELECT model_name, foreign_key FROM favorites").toString());
        phone.back().waitFor(1);
        drawer("schedule_lay");
        assertFalse(((CheckBox) row("Opening Keynote").findViewById(R.id.chk_star)).isChecked());
    }

    /**
     * "Key" matches two events; item 1 opens the second, Keynote Q&A. The speaker and exhibitor
     * lists each have their own search box, reached through llyt_search.
     */
    @Test
    public void searchFindsEventsAndSpeakersAndSaysWhenNothingMatches() {
        mainScreen();
        drawer("schedule_lay");
        phone.tap("search_icon_lay").waitFor(1).type("search", "Key").waitFor(1);
        assertEquals("2 RECORDS FOUND", text("txt_number_records"));
        phone.item("frl_listView", 1).waitFor(3);
        assertEquals("Keynote Q&A", text("event_name"));
        phone.back().type("search", "zzz").waitFor(1);
        assertEquals("NO RECORDS FOUND", text("txt_number_records"));
        phone.back();
        drawer("speakers_lay");
        phone.tap("llyt_search").waitFor(1).type("search", "Ortiz").waitFor(1);
        assertEquals("1 RECORDS FOUND", text("txt_number_records"));
        assertEquals("[Ben Ortiz]", texts(phone.find("frl_listView"), R.id.heading).toString());
        phone.item("frl_listView", 0).waitFor(3);
        assertTrue(phone.screen().contains("SpeakerDetailFragmentActivity"));
        assertEquals("Motorline", text("company_name"));
        phone.back().back();
        drawer("exhibitors_lay");
        phone.tap("llyt_search").waitFor(1).type("search", "Sonic").waitFor(1);
        assertEquals("1 RECORDS FOUND", text("txt_number_records"));
        phone.item("frl_listView", 0).waitFor(3);
        assertTrue(phone.screen(), phone.screen().contains("Exhibitor"));
    }

    /**
     * The detail screen shows time, room, picture, description, speaker and track; tapping the
     * room opens the venue map.
     */
    @Test
    public void eventDetailShowsAboutAndItsDocumentOpensInThePdfViewer() {
        mainScreen();
        drawer("schedule_lay");
        phone.tap("Opening Keynote").waitFor(3);
        assertEquals("Event Details", text("home_text"));
        assertEquals("Wed Jan 06 09:00a - 10:00a", text("event_time"));
        assertEquals("N1", text("event_location"));
        assertNotNull(((ImageView) phone.find("bg_pic")).getDrawable());
        assertEquals("The show opens.", text("description"));
        assertEquals("Ada Stone", text("speaker_header_element"));
        assertTrue(phone.shows("Main Stage"));
        phone.tap("N1, North Hall").waitFor(8); // the venue map zooms to the room before the user goes back
        assertTrue(phone.screen().contains("MapImageFragment"));
        phone.back();
        assertEquals("[Details, Documents]", texts(phone.find("ll_pager"), 0).toString());
        // Swiping left moves the pager to the Documents page, where the document's name opens it
        // in the PDF viewer.
        phone.swipe("pager", "left").tap("Show Guide").waitFor(5);
        assertTrue(phone.top() instanceof MuPDFActivity);
        assertTrue(phone.top().getIntent().getData().getPath().endsWith("Show Guide"));
        assertFalse(requests("show-guide.pdf").isEmpty());
    }

    /**
     * Submit is refused until every question has an answer; a second Submit with no change keeps
     * the stored answers.
     */
    @Test
    public void rateASessionNeedsEveryAnswerThenSavesLogsAndSends() {
        mainScreen();
        drawer("schedule_lay");
        phone.tap("Opening Keynote").waitFor(3).tap("rates_session").waitFor(2);
        // The question rows are the list children that hold a radio4 button; row 0 is the first
        // question, row 1 the second.
        List<View> rows = rows(list("How was the content?"), R.id.radio4);
        rows.get(0).findViewById(R.id.radio4).performClick();
        phone.tap("Submit");
        assertEquals("Please give rating to all question", ShadowToast.getTextOfLatestToast());
        rows.get(1).findViewById(R.id.radio2).performClick();
        phone.tap("Submit").waitFor(3);
        assertEquals("Thank You!!!", ShadowToast.getTextOfLatestToast());
        // Traced: radio4 in question 1 is stored as 5 and radio2 in question 2 as 3, one row per
        // rating_id.
        assertEquals("[1 | 5, 2 | 3]", phone.sql("SELECT rating_id, feedback FROM users_events_ratings WHERE event_id = 1 ORDER BY rating_id").toString());
        assertFalse(phone.sql("SELECT action FROM activities_logs WHERE action = 'Rating'").isEmpty());
        assertEquals(1, requests("/add_ratings").size());
        phone.back().tap("Opening Keynote").waitFor(3);
        assertEquals("Edit Rating", text("rates_session"));
        phone.tap("rates_session").waitFor(2);
        rows = rows(list("How was the content?"), R.id.radio4);
        assertTrue(marked(rows.get(0).findViewById(R.id.radio4)));
        assertTrue(marked(rows.get(1).findViewById(R.id.radio2)));
        assertFalse(marked(rows.get(1).findViewById(R.id.radio4)));
        // Submit with nothing changed keeps the stored answers
        phone.tap("Submit").waitFor(3);
        assertEquals("[1 | 5, 2 | 3]", phone.sql("SELECT rating_id, feedback FROM users_events_ratings WHERE event_id = 1 ORDER BY rating_id").toString());
    }

    /**
     * Notes are saved by the header's back button and then shown on the event, speaker or
     * exhibitor detail screen.
     */
    @Test
    public void notesOnAnEventAndASpeakerShowOnTheirDetail() {
        mainScreen();
        drawer("schedule_lay");
        phone.tap("Future of Cars").waitFor(3).tap("add_notes").waitFor(2);
        phone.type("et_fragment_edit_notes", "Bring a notebook").tap("txt_header_edit_note_back").waitFor(3);
        assertEquals("Bring a notebook", text("txt_fragment_event_detail_mynotes"));
        assertFalse(requests("/save_note").isEmpty());
        phone.back();
        drawer("speakers_lay");
        phone.tap("Ben Ortiz").waitFor(3).tap("add_notes").waitFor(2);
        phone.type("et_fragment_edit_notes", "Ask about cars").tap("txt_header_edit_note_back").waitFor(3);
        assertEquals("Ask about cars", text("txt_fragment_speaker_detail_mynotes"));
        phone.back();
        drawer("exhibitors_lay");
        phone.tap("Acme Audio").waitFor(3).tap("add_notes").waitFor(2);
        phone.type("et_fragment_edit_notes", "Ask for a demo").tap("txt_header_edit_note_back").waitFor(3);
        assertEquals("Ask for a demo", text("txt_fragment_exhibitor_paid_detail_mynotes"));
    }

    /**
     * Each share text is read from the last chooser intent; both shares log an activity row.
     */
    @Test
    public void shareAnEventAndASpeakerWithTheShowHashtags() {
        mainScreen();
        drawer("schedule_lay");
        phone.tap("Future of Cars").waitFor(3).tap("share_icon");
        assertEquals("Check out Future of Cars at Demo Expo 2016. #DemoExpo #Expo2016", shared());
        assertFalse(requests("/getShowData").isEmpty());
        phone.tap("Ben Ortiz").waitFor(3).tap("share_icon");
        assertEquals("Check out Ben Ortiz at Demo Expo 2016. #DemoExpo #Expo2016", shared());
        // Ordered by foreign_model, Event comes before Speaker.
        assertEquals("[Event | 3, Speaker | 2]", phone.sql("SELECT foreign_model, foreign_key FROM activities_logs WHERE action = 'Share' ORDER BY foreign_model").toString());
    }

    /**
     * New rows added after the first load must show up without any tap once the clock has moved
     * far enough.
     */
    @Test
    public void aSyncBroadcastReloadsTheScheduleAndTheSpeakers() {
        mainScreen().waitFor(60); // the first read pass ends, and its 50-s guard has stamped the tables
        drawer("schedule_lay");
        Backend.putRow("events", "{\"id\":6,\"name\":\"Speaker Lab\",\"category_id\":2,\"track_id\":2,\"venue_id\":1,\"venue_map_id\":2,"
                + "\"room\":\"S2\",\"start_date\":\"2016-01-07\",\"start_time\":\"13:00:00\",\"end_date\":\"2016-01-07\",\"end_time\":\"14:00:00\","
                + "\"start_full\":\"2016-01-07 21:00:00\",\"end_full\":\"2016-01-07 22:00:00\",\"show_id\":1,\"is_published\":1}");
        Backend.putRow("events", "{\"id\":9,\"name\":\"Early Lab\",\"category_id\":2,\"track_id\":2,\"venue_id\":1,\"venue_map_id\":2,"
                + "\"room\":\"S2\",\"start_date\":\"2016-01-06\",\"start_time\":\"08:00:00\",\"end_date\":\"2016-01-06\",\"end_time\":\"08:30:00\","
                + "\"start_full\":\"2016-01-06 16:00:00\",\"end_full\":\"2016-01-06 16:30:00\",\"show_id\":1,\"is_published\":1}");
        // 15 * 60 + 5 is 905, in the units waitFor takes; the loop then polls at most 20 more
        // times before the assertion.
        phone.waitFor(15 * 60 + 5);
        for (int i = 0; i < 20 && !rowTexts(page("Future of Cars"), R.id.txt_event_heading).toString().contains("Speaker Lab"); i++) {
            phone.waitFor(1); // the alarm's write pass, then the read pass it starts
        }
        assertEquals("[Future of Cars, Speaker Lab, Headphone Lab]", rowTexts(page("Future of Cars"), R.id.txt_event_heading).toString());
        // Speaker Lab at 13:00 starts a new 1 PM header between the 10 AM and 3 PM rows.
        assertEquals("[10 AM, 1 PM, 3 PM]", rowTexts(page("Future of Cars"), R.id.textView1).toString());
        // the other day's page reloads too
        assertEquals("[Early Lab, Opening Keynote, Keynote Q&A, Audio Workshop]", rowTexts(page("Opening Keynote"), R.id.txt_event_heading).toString());
        drawer("speakers_lay");
        // This row carries only an id and a company, and the speakers list must then show the new
        // company.
        Backend.putRow("speakers", "{\"id\":2,\"company\":\"Motorline Labs\"}");
        phone.waitFor(15 * 60 + 5);
        for (int i = 0; i < 20 && !phone.shows("Motorline Labs"); i++) {
            phone.waitFor(1);
        }
        assertTrue(phone.shows("Motorline Labs"));
    }

    // ---- reading the screen

    /** The share text the chooser got last. */
    private String shared() {
        // The last recorded outside intent is the chooser; its EXTRA_INTENT holds the send intent,
        // and String.valueOf turns a missing text into "null".
        Intent chooser = phone.outside.get(phone.outside.size() - 1);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return String.valueOf(send.getCharSequenceExtra(Intent.EXTRA_TEXT));
    }

    /** The day page (its list) that holds a row with this text. */
    private View page(String rowText) {
        // The text must be inside a day list; the loop climbs parents until it reaches a
        // StickyListHeadersListView.
        View v = phone.find(rowText);
        while (!(v instanceof se.emilsjolander.stickylistheaders.StickyListHeadersListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The list that holds a row with this text. */
    private View list(String text) {
        // row stops at the view whose parent is an AbsListView, so this parent is the list itself.
        return (View) row(text).getParent();
    }

    /** Texts with this id in every row and sticky header of a day list, as its adapter makes them. */
    private List<String> rowTexts(View day, int id) {
        // Reads through the adapter, not the attached children, so rows scrolled off screen count
        // too; each getView call with a null convertView builds a fresh view.
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = (se.emilsjolander.stickylistheaders.StickyListHeadersListView) day;
        se.emilsjolander.stickylistheaders.StickyListHeadersAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A header is built only where the header id changes: rows at 9:00, 11:00 and 1:30
            // give three different ids, while two rows in the same hour share one header.
            boolean newHeader = i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1);
            View v = id == R.id.textView1 ? (newHeader ? adapter.getHeaderView(i, null, list) : null) : adapter.getView(i, null, list);
            if (v != null) {
                out.addAll(texts(v, id));
            }
        }
        return out;
    }

    /** The list row that holds this text. */
    private View row(String text) {
        // Returns the direct child of the nearest AbsListView above the found text, which is the
        // row as a whole.
        View v = phone.find(text);
        while (!(v.getParent() instanceof android.widget.AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Texts of the visible TextViews with this id (0: any) under root, in screen order. */
    static List<String> texts(View root, int id) {
        // An id of 0 matches any TextView.
        List<String> out = new ArrayList<>();
        collect(root, id, out, null);
        return out;
    }

    /**
     * Only check boxes with id R.id.check count; collect gets no text list here.
     */
    private static List<Boolean> checks(View root) {
        List<Boolean> out = new ArrayList<>();
        collect(root, R.id.check, null, out);
        return out;
    }

    /**
     * Looks only at the list's attached children, not its adapter, so only rows now on screen
     * count.
     */
    private static List<View> rows(View list, int id) {
        List<View> out = new ArrayList<>();
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i).findViewById(id) != null) {
                out.add(g.getChildAt(i));
            }
        }
        return out;
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing them tells
     * whether the button has the blue circle background.
     */
    private boolean marked(View radio) {
        return radio.getBackground() != null && radio.getBackground().getConstantState()
                == phone.app().getResources().getDrawable(R.drawable.circle_blue_shape).getConstantState();
    }

    /**
     * Fills whichever of the two lists is not null; a view that is not VISIBLE is skipped with its
     * whole subtree.
     */
    private static void collect(View v, int id, List<String> texts, List<Boolean> checks) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and line breaks become spaces so each text stays on one line;
        // a CheckBox is a TextView, so its label counts here too.
        if (texts != null && v instanceof TextView && (id == 0 || v.getId() == id) && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (checks != null && v instanceof CheckBox && v.getId() == id) {
            checks.add(((CheckBox) v).isChecked());
        }
        // Children are visited depth first in child order, which gives the screen order the
        // callers compare against.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, texts, checks);
            }
        }
    }
}
