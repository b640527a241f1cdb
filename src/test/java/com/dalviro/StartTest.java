/*
 * Drives the app from a cold launch through the splash, the five-page intro, the main screen and
 * every drawer item, using the phone and request helpers that AppTest supplies. Each test checks
 * three things: what a step writes to km.sqlite and the shared preferences, which backend requests
 * it records, and which activity or fragment ends up on top. Timing matters throughout. waitFor
 * gives the splash delay and background sync time to finish, and the OK/allow taps answer the two
 * permission dialogs before beacon or drawer checks.
 */
package com.dalviro;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dalviro.activities.MainActivity;
import com.dalviro.activities.prelogin.SplashScreenActivity;

import android.widget.TextView;

import com.radiusnetworks.scavengerhunt.DummyInitialActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launchCopiesTheDatabaseReportsTheInstallAndSyncs() {
        phone.launch();
        assertTrue(phone.top() instanceof SplashScreenActivity);
        assertTrue(phone.shows("splash_screen"));
        assertTrue(phone.app().getDatabasePath("km.sqlite").exists());
        // Eight units of waiting let the install report and the first sync pull finish before
        // their requests and rows are counted.
        phone.waitFor(8);
        assertEquals(1, requests("/device_install").size());
        assertTrue(phone.app().getSharedPreferences("dalviro_pref", Context.MODE_PRIVATE).getBoolean("PREF_IS_INSTALLED", false));
        assertFalse(requests("/mobile_sync_from_server").isEmpty());
        // event local times are computed from the show's zone once the events have arrived
        assertFalse(requests("").toString(), phone.sql("SELECT id FROM events").isEmpty());
        // Every event row must have both derived columns filled; a single null in either one fails
        // here.
        assertTrue(phone.sql("SELECT id FROM events WHERE mobile_start_full IS NULL OR start_time_index IS NULL").isEmpty());
        // a reply with status 1 stops later reports
        phone.launch().waitFor(3);
        // Still one request after the relaunch, which goes with the install flag checked above now
        // being true.
        assertEquals(1, requests("/device_install").size());
    }

    @Test
    public void withoutNetworkTheNoInternetToastShows() {
        ConnectivityManager cm = (ConnectivityManager) phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the launch must end with the no_internet string as the
        // latest toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        phone.launch();
        assertEquals(phone.app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void introPagerSkipOpensMainAndIsNotShownAgain() {
        phone.launch().waitFor(6);
        assertTrue(phone.shows("myViewPager"));
        // Five pages, so the next test needs four left swipes to reach the last one.
        assertEquals(5, ((android.support.v4.view.ViewPager) phone.find("myViewPager")).getAdapter().getCount());
        phone.tap("Skip");
        assertTrue(phone.top() instanceof MainActivity);
        // Back on the splash returns to the main screen; the splash's five seconds open no other one over it
        Activity main = phone.top();
        phone.launch().waitFor(1).back().waitFor(6);
        // assertSame demands the very same MainActivity object, so the relaunch neither finished
        // it nor stacked a new one over it.
        assertSame(main, phone.top());
        // A third launch, left the full splash delay, again ends on MainActivity rather than the
        // intro pager.
        phone.launch().waitFor(6);
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void introPagerLastPageOffersOkThatOpensMain() {
        phone.launch().waitFor(6);
        // Four swipes from the first page land on the fifth, where skip_ok reads OK instead of
        // Skip.
        for (int i = 0; i < 4; i++) {
            phone.swipe("myViewPager", "left");
        }
        assertEquals("OK", text("skip_ok"));
        phone.tap("OK");
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void mainScreenOpensExploreAndAskedPermissionsStartTheBeaconCode() {
        mainScreen();
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(phone.screen().contains("fragments: ExploreFragment"));
        assertEquals("Explore", ((TextView) phone.find("home_text")).getText().toString());
        assertFalse(requests("/get_sponsor_banner").isEmpty());
        assertTrue(phone.shows("ad_image"));
        // inject returns false before the dialogs are answered and true after, which is how the
        // test sees the beacon code start.
        assertFalse(com.radiusnetworks.campaignkit.CampaignKitManager.inject("1", "t", "m", "b"));
        // Two OK-then-allow rounds, one for each permission dialog in the order they appear.
        phone.tap("OK").allow().tap("OK").allow();
        assertTrue(com.radiusnetworks.campaignkit.CampaignKitManager.inject("1", "t", "m", "b"));
    }

    @Test
    public void drawerItemsOpenTheirScreensWithBadgesAndBackTwiceLeaves() {
        mainScreen().tap("OK").allow().tap("OK").allow().tap("home").waitFor(1);
        // The badge must equal the row count of notifications; for example, three rows must show
        // "3".
        assertEquals(String.valueOf(phone.sql("SELECT id FROM notifications").size()),
                ((TextView) phone.find("notification_circle")).getText().toString());
        phone.tap("home").waitFor(1);
        // Each pair is a drawer item id and the fragment class the screen description must list
        // after tapping it; two items share WebViewShownOnDataFragment.
        String[][] items = {{"search_layout", "TabbedFragment"}, {"exhibitors_lay", "ExhibitorsFragment"},
                {"schedule_lay", "ScheduleFragment"}, {"speakers_lay", "SpeakerFragment"}, {"map_lay", "MapListFragment"},
                {"notification_lay", "NotificationListFragment"}, {"social_media_lay", "SocialMediaFragment"},
                {"document_lay", "DocumentsFragment"}, {"notes_lay", "NotesFragment"},
                {"news_and_media_lay", "NewsAndMediaFragment"}, {"entertainment_matters_lay", "WebViewShownOnDataFragment"},
                {"brand_matter_lay", "WebViewShownOnDataFragment"}, {"setting_lay", "SettingsFragment"},
                {"about_lay", "AboutFragment"}, {"explore_lay", "ExploreFragment"}};
        for (String[] item : items) {
            drawer(item[0]);
            assertTrue(item[0], phone.screen().contains("fragments: " + item[1]));
        }
        // Scavenger hunt opens an activity rather than a fragment, so it is checked through the
        // top activity.
        drawer("scavengerhunt_lay");
        assertTrue(phone.top() instanceof DummyInitialActivity);
        phone.back().tap("achievements_lay");
        assertTrue(phone.shows("Coming Soon"));
        // The first back on the main screen only shows the exit toast; the second one leaves, so
        // no activity is left on top.
        phone.tap("Ok").back();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        phone.back();
        assertNull(phone.top());
    }
}
