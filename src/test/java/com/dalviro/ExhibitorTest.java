/*
 * Covers the exhibitor screens from the drawer: the full list with banner and sponsor grid,
 * category and sub-category filters, follow and unfollow with their favorites sync, free and paid
 * detail screens, the photo gallery and sharing. The exhibitors helper repeats the first-launch
 * route and opens the drawer item. The names helper reads the list's cursor rather than its views,
 * so rows scrolled out of sight are counted too. Checks combine visible text, rows in the local
 * tables and the requests Backend served, and several tests wait a few seconds so queued favourite
 * syncs can run.
 */
package com.dalviro;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalviro.stub.Backend;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Exhibitors from the drawer: lists, follow, details, gallery and share. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExhibitorTest extends AppTest {

    /**
     * Answers two OK prompts, each with a permission grant, waits for the main screen, then opens
     * the exhibitor list from the drawer.
     */
    private Phone exhibitors() {
        mainScreen().tap("OK").allow().tap("OK").allow().waitFor(2);
        return drawer("exhibitors_lay");
    }

    /** The exhibitor names in the list of the fragment on top, rows below the screen's edge too. */
    private List<String> names() {
        // The last fragment the manager returns is taken to be the one on screen, and its list is
        // found by R.id.list.
        List<Fragment> shown = ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments();
        StickyListHeadersListView list = (StickyListHeadersListView) shown.get(shown.size() - 1).getView().findViewById(R.id.list);
        Cursor c = ((android.widget.CursorAdapter) list.getAdapter()).getCursor();
        List<String> names = new ArrayList<>();
        // Every cursor position is visited, and column 3 is read as the exhibitor name. This moves
        // the adapter's own cursor.
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            names.add(c.getString(3));
        }
        return names;
    }

    @Test
    public void allExhibitorsShowBannerLogosAndOpenPaidOrFreeDetail() {
        exhibitors();
        // The test data gives seven exhibitors, two sponsor logos and two banner pages.
        assertEquals(7, names().size());
        assertEquals(2, ((android.widget.GridView) phone.find("sponsore_grid")).getCount());
        ViewPager banner = (ViewPager) phone.find("pager");
        assertEquals(2, banner.getAdapter().getCount());
        int first = banner.getCurrentItem();
        // Polls in one-second steps, at most 60 of them, until the banner page changes.
        for (int i = 0; i < 60 && banner.getCurrentItem() == first; i++) {
            phone.waitFor(1);
        }
        assertNotEquals("the banner advances by itself", first, banner.getCurrentItem());
        // Tapping the banner image opens the paid detail activity.
        phone.tap("image");
        assertTrue(phone.screen().contains("ExhibitorPaidDetailFragmentActivity"));
        // Scrolling the list by 3 brings the row into view; the row opens the free detail
        // fragment.
        phone.back().waitFor(1).scroll("list", 3).tap("Motorline").waitFor(2);
        assertTrue(phone.screen().contains("ExhibitorsDetailsFragment"));
        assertEquals("Motorline", text("exhibitor_name"));
        phone.back().waitFor(1).scroll("list", 1);
        // a plain row shows no background, a highlighted one does
        View acme = (View) phone.find("Acme Audio").getParent();
        assertEquals(View.GONE, acme.findViewById(R.id.bg_lay).getVisibility());
        // Scrolling the list by 5 reaches a paid exhibitor, whose row opens the paid detail
        // activity.
        phone.scroll("list", 5).tap("RoadStar").waitFor(2);
        assertTrue(phone.screen().contains("ExhibitorPaidDetailFragmentActivity"));
    }

    @Test
    public void myExhibitorsListsOnlyFollowedOnes() {
        exhibitors().scroll("list", 2);
        ((View) phone.find("BeatBuds").getParent()).findViewById(R.id.star).performClick();
        phone.waitFor(3);
        phone.tap("home").waitFor(1);
        // The star inside the drawer's left menu opens the followed list directly.
        phone.find("lef_menu_lay").findViewById(R.id.star).performClick();
        phone.waitFor(3);
        assertEquals("My Exhibitors", text("txt_spinner"));
        assertTrue(names().contains("BeatBuds"));
        assertFalse(names().contains("SonicWave"));
        // Choosing spinner position 1 from the full list must give the same followed-only list.
        drawer("exhibitors_lay").tap("txt_spinner").waitFor(1).item("list_spinner", 1).waitFor(3);
        assertEquals("My Exhibitors", text("txt_spinner"));
        assertTrue(names().contains("BeatBuds"));
        assertFalse(names().contains("RoadStar"));
    }

    @Test
    public void categoryFromSpinnerAndChipAndSubCategoryRow() {
        // Spinner position 2 is a category holding exactly two exhibitors, in the order shown.
        exhibitors().tap("txt_spinner").waitFor(1).item("list_spinner", 2).waitFor(3);
        assertEquals("Audio & Video", text("txt_spinner"));
        assertEquals(Arrays.asList("Acme Audio", "Vivid Screens"), names());
        // A sub-category chip opens its own fragment, titled with the chip text.
        phone.tap("Headphones").waitFor(3);
        assertTrue(phone.screen().contains("ExhibitorsSubCategoriesFragment"));
        assertEquals("Headphones", text("home_text"));
        assertEquals(Arrays.asList("BeatBuds", "SonicWave"), names());
        phone.back().waitFor(1);
        // A category row inside the detail's listView opens the list filtered to that category.
        drawer("exhibitors_lay").scroll("list", 3).tap("Motorline").waitFor(3).scroll("listView", 1).tap("Automotive").waitFor(3);
        assertEquals("Automotive", text("txt_spinner"));
        assertEquals(Arrays.asList("Motorline", "RoadStar"), names());
    }

    @Test
    public void followAndUnfollowMoveTheCountBadgeAndSync() {
        exhibitors().scroll("list", 1);
        ((View) phone.find("Acme Audio").getParent()).findViewById(R.id.star).performClick();
        phone.waitFor(3);
        // Following adds one favorites row for exhibitor key 101 with an empty deleted field, and
        // sends one sync request.
        assertEquals(1, phone.sql("SELECT id FROM favorites WHERE model_name='Exhibitor' AND foreign_key='101' AND deleted=''").size());
        assertEquals(1, requests("/android-favorites").size());
        // The detail checkbox follows a second exhibitor: the followers label becomes 1 and a
        // second request goes out.
        phone.scroll("list", 3).tap("Motorline").waitFor(3).tap("checkBox1").waitFor(4);
        assertEquals("1\nFollowers", text("follower"));
        assertEquals(2, requests("/android-favorites").size());
        phone.back().waitFor(1).tap("home").waitFor(1);
        // The drawer star badge counts both follows.
        assertEquals("2", ((TextView) phone.find("lef_menu_lay").findViewById(R.id.star)).getText().toString());
        phone.tap("home").waitFor(1).scroll("list", 3).tap("Motorline").waitFor(3);
        // a favourite the server has confirmed is unfollowed by the next tap
        phone.tap("checkBox1").waitFor(4);
        assertEquals("0\nFollowers", text("follower"));
        // The third sync carries deleted=1, and after it the local row for key 103 is gone.
        assertTrue(requests("/android-favorites").get(2).contains("deleted=1"));
        assertTrue(phone.sql("SELECT id FROM favorites WHERE foreign_key='103'").isEmpty());
    }

    @Test
    public void detailsStillOpenRightAfterAnUnfollowBeforeItIsSynced() {
        exhibitors().scroll("list", 3).tap("Motorline").waitFor(3).tap("checkBox1").waitFor(4);
        // unfollowing keeps the confirmed row, marked deleted, until the sync two seconds later
        phone.tap("checkBox1").waitFor(0.5).back().waitFor(0.5).scroll("list", 3).tap("Motorline").waitFor(0.5);
        // The row is still there with deleted='1', yet the detail shows the name and content
        // normally.
        assertEquals(1, phone.sql("SELECT id FROM favorites WHERE foreign_key='103' AND deleted='1'").size());
        assertEquals("Motorline", text("exhibitor_name"));
        phone.scroll("listView", 1);
        assertEquals("Connected cars.", text("content"));
        // The four-second wait lets the earlier sync finish first; the same sequence then runs on
        // the paid detail for key 105.
        phone.back().waitFor(4).scroll("list", 5).tap("RoadStar").waitFor(3).tap("checkBox1").waitFor(4);
        phone.tap("checkBox1").waitFor(0.5).back().waitFor(0.5).scroll("list", 5).tap("RoadStar").waitFor(0.5);
        assertEquals(1, phone.sql("SELECT id FROM favorites WHERE foreign_key='105' AND deleted='1'").size());
        assertEquals("RoadStar", text("exhibitor_name"));
    }

    @Test
    public void freeDetailAboutContactResourcesAndSilverHeader() {
        exhibitors().scroll("list", 3).tap("Motorline").waitFor(3);
        // This exhibitor's free detail shows the icon and the share header.
        assertTrue(phone.shows("icon_pic"));
        assertTrue(phone.shows("linearShare"));
        phone.scroll("listView", 1);
        assertEquals("Connected cars.", text("content"));
        assertTrue(phone.shows("Booth L201"));
        // Contact opens the web view activity with the exhibitor's site.
        phone.tap("contact").waitFor(2);
        assertTrue(phone.top() instanceof com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity);
        assertTrue(phone.screen().contains("http://motorline.example"));
        phone.back().waitFor(1).tap("RESOURCES").waitFor(2).scroll("listView", 1);
        assertTrue(phone.shows("Dashboard"));
        phone.tap("Demo video").waitFor(2);
        assertTrue(phone.screen().contains("WebViewShownOnDataFragment"));
        Intent player = phone.outside.get(phone.outside.size() - 1);
        assertEquals("video/*", player.getType());
        // a plain exhibitor has no silver header
        phone.back().waitFor(1).back().waitFor(1).scroll("list", 1).tap("Acme Audio").waitFor(3);
        // A plain exhibitor shows no share header.
        assertFalse(phone.shows("linearShare"));
    }

    @Test
    public void paidDetailTabsSocialFeedMediaAndPhotoGallery() {
        exhibitors().scroll("list", 5).tap("RoadStar").waitFor(3);
        // Each of the six tab titles must be visible; the title is the assertion message.
        for (String tab : new String[]{"ABOUT", "SOCIAL FEED", "PHOTOS", "INSTAGRAM", "MEDIA", "RESOURCES"}) {
            assertTrue(tab, phone.shows(tab));
        }
        // Opening the paid detail fetches the social feed once and stores one row for exhibitor
        // 105.
        assertEquals(1, requests("/exhibitor_social_feed").size());
        assertEquals(1, phone.sql("SELECT id FROM social_media_datas WHERE model='Exhibitor' AND foreign_id=105").size());
        // scrolling the About tab slides the shared header up over every tab
        phone.scroll("listView", 1).tap("SOCIAL FEED").waitFor(1);
        assertTrue(phone.shows("See the roadster at B301"));
        phone.tap("MEDIA").waitFor(1);
        assertTrue(phone.shows("RoadStar launch film"));
        // The PHOTOS tab's image opens the gallery fragment.
        phone.tap("PHOTOS").waitFor(2).tap("image").waitFor(2);
        assertTrue(phone.screen().contains("ExhibitorGalleryFragment"));
        // A touch on the pager comes before each read of the page counter.
        phone.touch("viewpager_gallery");
        assertEquals("1 of 2", text("txt_page_count"));
        // The next arrow moves the pager to index 1, and the counter then reads 2 of 2.
        phone.tap("img_next_arrow").waitFor(1);
        assertEquals(1, ((ViewPager) phone.find("viewpager_gallery")).getCurrentItem());
        phone.touch("viewpager_gallery");
        assertEquals("2 of 2", text("txt_page_count"));
        // Done closes the gallery.
        phone.tap("btn_done").waitFor(1);
        assertFalse(phone.screen().contains("ExhibitorGalleryFragment"));
    }

    @Test
    public void shareSendsTheTextWithTheShowHashtags() {
        exhibitors().scroll("list", 3).tap("Motorline").waitFor(3).tap("share_icon").waitFor(1);
        // The last outgoing intent is a chooser, and its EXTRA_INTENT holds the send intent with
        // the text.
        Intent chooser = phone.outside.get(phone.outside.size() - 1);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out Motorline at Demo Expo 2016. #DemoExpo #Expo2016",
                send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // Sharing also logs one Share activity for key 103.
        assertEquals(1, phone.sql("SELECT id FROM activities_logs WHERE action='Share' AND foreign_key='103'").size());
    }

    @Test
    public void aFollowedEventWithAnExhibitorsIdStarsNoExhibitorAndAFollowedSpeakerNoEvent() {
        // Adds a published event whose id, 101, equals the exhibitor key used for following
        // elsewhere.
        Backend.putRow("events", "{\"id\":101,\"name\":\"Late Session\",\"category_id\":1,\"track_id\":1,\"venue_id\":1,\"venue_map_id\":1,"
                + "\"room\":\"N1\",\"start_full\":\"2016-01-07 20:00:00\",\"end_full\":\"2016-01-07 21:00:00\",\"show_id\":1,\"is_published\":1}");
        // Each entry is id, model_name and foreign_key, so only model_name tells Event 101 apart
        // from Exhibitor 101.
        String[][] favourites = {{"900", "Event", "101"}, {"901", "Exhibitor", "103"}, {"902", "Speaker", "1"}, {"903", "Event", "2"}};
        for (String[] f : favourites) {
            Backend.putRow("favorites", "{\"id\":" + f[0] + ",\"user_id\":1,\"model_name\":\"" + f[1] + "\",\"foreign_key\":" + f[2]
                    + ",\"show_id\":1,\"deleted\":\"\"}");
        }
        // Logs in from settings, taps the login button on the top screen, then waits six seconds
        // so the server's favorites reach the app.
        mainScreen().tap("OK").allow().tap("OK").allow().tap("home").waitFor(1).tap("setting_lay").waitFor(2).tap("login").waitFor(1)
                .type("email_address", "alice@example.com").type("password", "alice123").tapTop("login").waitFor(6);
        drawer("exhibitors_lay").scroll("list", 1);
        // Only the Exhibitor favourite may star an exhibitor; the Event with the same key must
        // not.
        assertFalse(starred("Acme Audio"));
        phone.scroll("list", 3);
        assertTrue(starred("Motorline"));
        phone.scroll("list", 1).tap("Acme Audio").waitFor(3);
        // The detail checkbox agrees with the unstarred list row.
        assertFalse(((CheckBox) phone.find("checkBox1")).isChecked());
        phone.back().waitFor(1);
        drawer("schedule_lay").tap("Opening Keynote").waitFor(3);
        // The Speaker favourite must not check the keynote, while the Event 2 favourite checks the
        // workshop.
        assertFalse(((CheckBox) phone.find("event_check")).isChecked());
        phone.back().waitFor(1).tap("Audio Workshop").waitFor(3);
        assertTrue(((CheckBox) phone.find("event_check")).isChecked());
    }

    /** Whether the star of the list row that holds this text is checked. */
    private boolean starred(String text) {
        // Looks up the star among the views in the text's parent row and returns whether it is
        // checked.
        return ((CheckBox) ((View) phone.find(text).getParent()).findViewById(R.id.star)).isChecked();
    }
}
