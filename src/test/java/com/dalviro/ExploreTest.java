package com.dalviro;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.stub.Backend;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Explore, global search and the web pages. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest extends AppTest {

    /**
     * Passes two OK-and-allow prompts on the main screen, then waits 2 seconds so the first data
     * load can fill the screens; the driver is returned for chaining.
     */
    private Phone start() {
        return mainScreen().tap("OK").allow().tap("OK").allow().waitFor(2);
    }

    /**
     * The grid sits inside a pull-to-refresh wrapper found by id; its inner GridView holds the
     * adapter whose count and item clicks the test uses.
     */
    private GridView grid() {
        return ((com.handmark.pulltorefresh.library.PullToRefreshGridView) phone.find("grid")).getRefreshableView();
    }

    @Test
    public void exploreGridOpensPostsAndSponsorFooterAndReloadsAfterPostsSync() {
        start();
        assertEquals(2, grid().getCount());
        assertTrue(phone.shows("Keynotes"));
        phone.tap("Meet RoadStar in the North Hall").waitFor(2);
        assertTrue(phone.screen().contains("ExhibitorPaidDetailFragmentActivity"));
        phone.back().waitFor(1).tap("Keynote tomorrow at 9").waitFor(2);
        assertTrue(phone.screen().contains("EventDetailFragmentActivity"));
        phone.back().waitFor(1);
        // The footer's sponsor comes from the SideMenuBottom banner request, and tapping the
        // footer opens that sponsor's exhibitor page.
        assertTrue(requests("/get_sponsor_banner/SideMenuBottom").size() > 0);
        phone.tap("footer_lay").waitFor(2);
        assertEquals("Private Internet Access", ((TextView) phone.find("exhibitor_name")).getText().toString());
        phone.back().waitFor(1);
        // Post 90 is published with a past publish time, so it joins the grid once Explore
        // reloads.
        Backend.putRow("posts", "{\"id\":90,\"publish_full\":\"2016-01-05 18:00:00\",\"type\":\"Explore\",\"position\":4,"
                + "\"headline\":\"Late news\",\"category_id\":1,\"reference_model\":\"Url\",\"reference_model_id\":\"http://news.example\","
                + "\"is_published\":1,\"show_id\":1}");
        // a post scheduled for later waits for its publish time
        Backend.putRow("posts", "{\"id\":91,\"publish_full\":\"2099-01-05 18:00:00\",\"type\":\"Explore\",\"position\":5,"
                + "\"headline\":\"Next year's lineup\",\"category_id\":1,\"reference_model\":\"Url\",\"reference_model_id\":\"http://news.example\","
                + "\"is_published\":1,\"show_id\":1}");
        // Reopening Explore from the drawer reloads the posts: the first 2 plus post 90 make 3,
        // while post 91 stays out until 2099.
        drawer("explore_lay");
        assertFalse(phone.shows("Next year's lineup"));
        assertEquals(3, grid().getCount());
        // Clicking the third item must open the web view screen, the one for a post whose
        // reference model is Url, as post 90's is.
        grid().performItemClick(null, 2, 2);
        phone.waitFor(2);
        assertTrue(phone.top() instanceof com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity);
    }

    @Test
    public void searchFillsTabsOpensDetailsAndSaysWhenNothingMatches() {
        start();
        // Search runs a few seconds after typing; "Ro" matches one exhibitor, so that tab's header
        // reads 1 RECORDS FOUND.
        drawer("search_layout").type("search", "Ro").waitFor(3);
        phone.tap("Exhibitors").waitFor(1);
        // Each tab has its own list under the same id, so the exhibitors list is reached through
        // the parent of its own header.
        ListView exhibitors = (ListView) ((android.view.View) phone.find("1 RECORDS FOUND").getParent()).findViewById(R.id.list);
        assertEquals(1, exhibitors.getCount());
        phone.tap("RoadStar").waitFor(2);
        assertTrue(phone.screen().contains("ExhibitorPaidDetailFragmentActivity"));
        // A query with no match must replace the old header, not leave it beside the new one.
        phone.back().waitFor(1).type("search", "zzzz").waitFor(3);
        assertTrue(phone.shows("NO RECORDS FOUND"));
        assertTrue(!phone.shows("1 RECORDS FOUND"));
        // the header's search icon opens the same search
        phone.type("search", "").tap("home").waitFor(1).tap("explore_lay").waitFor(2).tap("search_icon_lay").waitFor(1)
                .type("search", "Motor").waitFor(3).tap("Exhibitors").waitFor(1).tap("Motorline").waitFor(2);
        assertTrue(phone.screen().contains("ExhibitorsDetailsFragment"));
    }

    @Test
    public void quickTypingKeepsEachTabOnItsOwnResults() {
        start();
        // Six queries are typed with no wait between them, so earlier searches can still be
        // finishing when later ones start.
        drawer("search_layout").type("search", "R").type("search", "Ro").type("search", "Roa")
                .type("search", "Road").type("search", "RoadS").type("search", "RoadSt").waitFor(3);
        phone.tap("Exhibitors").waitFor(1);
        // RoadStar is an exhibitor, not an event or a speaker: it shows on one tab alone
        assertEquals(2, phone.screen().split("heading TextView \"RoadStar\"").length);
    }

    @Test
    public void searchWorksAfterThePhoneIsTurned() throws Exception {
        start();
        drawer("search_layout").type("search", "Ro").waitFor(3);
        phone.top().recreate();
        // after the process was killed in the background, the rebuilt search has no titles set by newInstance
        java.lang.reflect.Field titles = com.dalviro.fragments.explore.TabbedFragment.class.getDeclaredField("TITLES");
        titles.setAccessible(true);
        // Clearing the static TITLES field by reflection matches a fresh process, so the second
        // recreate rebuilds the tabs without it and search must still work.
        titles.set(null, null);
        phone.top().recreate();
        phone.waitFor(1).type("search", "Motor").waitFor(3).tap("Exhibitors").waitFor(1).tap("Motorline").waitFor(2);
        assertTrue(phone.screen().contains("ExhibitorsDetailsFragment"));
    }

    @Test
    public void drawerWebPagesGoBackForwardReloadAndHandMediaToAPlayer() {
        start();
        drawer("entertainment_matters_lay");
        WebView web = (WebView) phone.find("webview");
        // Each drawer entry loads its fixed page URL into the view with the webview id.
        assertEquals("http://conference.example/Events-Programs/Entertainment-Matters.aspx", shadowOf(web).getLastLoadedUrl());
        drawer("brand_matter_lay");
        web = (WebView) phone.find("webview");
        assertEquals("C Space", ((TextView) phone.find("home_text")).getText().toString());
        // A link inside the page is loaded in the same WebView instead of being handed out.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://conference.example/next");
        assertEquals("http://conference.example/next", shadowOf(web).getLastLoadedUrl());
        // Two history entries give the back and forward buttons somewhere to go; the shadow counts
        // each call.
        shadowOf(web).pushEntryToHistory("http://conference.example/Events-Programs/Advertising-Marketing");
        shadowOf(web).pushEntryToHistory("http://conference.example/next");
        // back1 calls goBack and previous calls goForward, as the two counts show.
        phone.tap("back1");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        phone.tap("previous");
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        phone.tap("refresh");
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // A URL ending in .mp3 leaves the app as an ACTION_VIEW intent typed audio/mpeg;
        // phone.outside collects the intents the app started, newest last.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://conference.example/talk.mp3");
        phone.step();
        Intent player = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("audio/mpeg", player.getType());
    }
}
