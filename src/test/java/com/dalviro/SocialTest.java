/*
 * Robolectric tests for the social feed and the news and media tabs. Feed rows come from the stub
 * backend, and some tests add rows with Backend.putRow before the main screen opens. The feed test
 * goes through all of it: the All feed, the My feed while logged out and then logged in, and a
 * sync that brings a new post into the open list.
 */
package com.dalviro;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviro.database.DbSynchService;
import com.dalviro.stub.Backend;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SocialTest extends AppTest {

    /**
     * A ListView makes its child views only after layout, so this lays it out 5000 pixels tall to
     * hold every row; n is then the row's position from the top.
     */
    private View row(int n) {
        ListView list = (ListView) phone.find("listView");
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(n);
    }

    /**
     * Reads the text of one child view, looked up by resource id within a row.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void feedNewestFirstMyFeedFollowsExhibitorsAndASyncReloadsIt() {
        // A favourite linking user 1 (alice) to exhibitor 105; the logged-in My feed later shows
        // only that exhibitor's post.
        Backend.putRow("favorites", "{\"id\":900,\"user_id\":1,\"model_name\":\"Exhibitor\",\"foreign_key\":105,\"show_id\":1,\"deleted\":0}");
        mainScreen();
        drawer("social_media_lay");
        // Three stub posts, with the newest first.
        assertEquals(3, ((ListView) phone.find("listView")).getCount());
        View first = row(0);
        assertEquals("Demo Expo", text(first, R.id.user_name));
        assertEquals("@demoexpo", text(first, R.id.user_screen_name));
        // Post times show as relative ages.
        assertTrue(text(first, R.id.time).endsWith("ago"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.photo).getVisibility());
        // the link of the newest post and the tag of the next are coloured
        Spanned link = (Spanned) ((TextView) first.findViewById(R.id.text)).getText();
        // The first coloured span in the newest post must cover exactly its link.
        ForegroundColorSpan span = link.getSpans(0, link.length(), ForegroundColorSpan.class)[0];
        assertEquals("http://expo.example/photos", link.subSequence(link.getSpanStart(span), link.getSpanEnd(span)).toString());
        Spanned tag = (Spanned) ((TextView) row(1).findViewById(R.id.text)).getText();
        assertEquals("Badge pickup is in the lobby #DemoExpo", tag.toString());
        // A single span here, for the hashtag; the rest of the text stays plain.
        assertEquals(1, tag.getSpans(0, tag.length(), ForegroundColorSpan.class).length);
        // A post without media hides its photo view entirely.
        assertEquals(View.GONE, row(1).findViewById(R.id.photo).getVisibility());

        // "My" is empty while logged out
        phone.tap("txt_spinner").tap("My CES").waitFor(2);
        assertEquals(0, ((ListView) phone.find("listView")).getCount());

        // logged in, "My" shows the followed exhibitor's post
        drawer("setting_lay").tap("login").waitFor(1).type("email_address", "alice@example.com").type("password", "alice123")
                .tapTop("login").waitFor(6);
        drawer("social_media_lay").tap("txt_spinner").tap("My CES").waitFor(2);
        assertEquals(1, ((ListView) phone.find("listView")).getCount());
        assertEquals("RoadStar", text(row(0), R.id.user_name));

        // a new show post arrives with the next sync, and the open feed reloads
        phone.tap("txt_spinner").tap("International CES").waitFor(2);
        Backend.putRow("social_media_datas", "{\"id\":5,\"model\":\"Show\",\"foreign_id\":1,\"social_name\":\"Twitter\","
                + "\"created_at\":\"06/01/2016 09:00:00\",\"text\":\"Day two\",\"user_name\":\"Demo Expo\",\"user_screen_name\":\"demoexpo\","
                + "\"user_profile_image\":\"http://cdn.eventapp.example/users/1/expo.png\",\"media_type\":\"\",\"media_thumb_url\":\"\",\"media_url\":\"\"}");
        // A changed shows row is what the read sync fetches, after which the feed reloads.
        Backend.putRow("shows", "{\"id\":1}");
        // the sync timer's tick (a java.util.Timer in real time), reading the shows table
        phone.app().startService(new Intent(phone.app(), DbSynchService.class).putExtra("key_is_write", false)
                .putExtra("key_tables", new String[]{"shows"}));
        phone.step().waitFor(3);
        // The new post joins the three others and sits on top as the newest.
        assertEquals(4, ((ListView) phone.find("listView")).getCount());
        assertEquals("Day two", text(row(0), R.id.text));
    }

    @Test
    public void aPostEndingInAHashShowsItsRow() {
        // The post text ends in a bare # with no tag after it.
        Backend.putRow("social_media_datas", "{\"id\":6,\"model\":\"Show\",\"foreign_id\":1,\"social_name\":\"Twitter\","
                + "\"created_at\":\"05/01/2016 21:00:00\",\"text\":\"Workshop at 3: intro to C#\",\"user_name\":\"Demo Expo\",\"user_screen_name\":\"demoexpo\","
                + "\"user_profile_image\":\"http://cdn.eventapp.example/users/1/expo.png\",\"media_type\":\"\",\"media_thumb_url\":\"\",\"media_url\":\"\"}");
        mainScreen();
        drawer("social_media_lay");
        // The added post is listed along with the three stub posts.
        assertEquals(4, ((ListView) phone.find("listView")).getCount());
        assertEquals("Workshop at 3: intro to C#", text(row(0), R.id.text));
    }

    @Test
    public void newsAndMediaShowsItsThreeWebTabs() {
        mainScreen();
        drawer("news_and_media_lay");
        ViewPager pager = (ViewPager) phone.find("pager");
        // The adapter holds three tabs: press releases, blog and video.
        assertEquals(3, pager.getAdapter().getCount());
        StringBuilder urls = new StringBuilder();
        // On each page, reads the URL from every web view the pager holds (neighbouring pages are
        // kept as well), then swipes left. URLs repeat, which the contains checks allow.
        for (int page = 0; page < 3; page++) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                WebView web = (WebView) pager.getChildAt(i).findViewById(R.id.webview);
                urls.append(shadowOf(web).getLastLoadedUrl()).append(' ');
            }
            phone.swipe("pager", "left").waitFor(1);
        }
        // Three swipes left from the first tab end on the last one, index 2.
        assertEquals(2, pager.getCurrentItem());
        // The collected URLs double as the failure message.
        assertTrue(urls.toString(), urls.toString().contains("Press-Releases") && urls.toString().contains("/blog")
                && urls.toString().contains("youtube"));
    }
}
