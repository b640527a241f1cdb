/*
 * Robolectric tests that drive the settings, about and achievements screens from the main screen's
 * drawer, the way a user would. They cover login checks, profile edits, logout, the web links, the
 * intro pager, sharing and the database download. Each test opens the main screen and picks a
 * drawer entry, then checks three things: the saved login preferences, the requests the stub
 * backend recorded, and rows queried from the app's database.
 */
package com.dalviro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.dalviro.activities.MainActivity;
import com.dalviro.activities.prelogin.SplashScreenActivity;
import com.dalviro.fragments.extras.WebViewShownOnDataFragmentActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Fills both login fields, taps the login button of the top activity and waits. It returns the
     * phone so that calls can chain.
     */
    private Phone logIn(String email, String password) {
        return phone.type("email_address", email).type("password", password).tapTop("login").waitFor(5);
    }

    /**
     * Reads the login preferences file again on every call, so assertions see whatever the app
     * committed last.
     */
    private SharedPreferences prefs() {
        return phone.app().getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void loginRefusesABadEmailAndAWrongPasswordThenLogsInEditsTheProfileAndLogsOut() {
        mainScreen();
        drawer("setting_lay").tap("login").waitFor(1);
        // a bad e-mail is refused before anything is sent
        logIn("alice-at-example", "alice123");
        // The error view turns visible for the malformed address.
        assertEquals(View.VISIBLE, phone.find("invalid_msg").getVisibility());
        // No /login request was recorded, so the address was refused on the device.
        assertTrue(requests("/login").isEmpty());
        // a wrong password is refused by the server
        logIn("alice@example.com", "wrong99");
        // Exactly one request, so the wrong password reached the backend while the bad address
        // added none.
        assertEquals(1, requests("/login").size());
        assertEquals(View.VISIBLE, phone.find("invalid_msg").getVisibility());
        // An empty id means no login was stored; the empty default doubles as logged out.
        assertEquals("", prefs().getString("id", ""));

        logIn("alice@example.com", "alice123");
        // The stub user alice has id 1, stored as the string "1".
        assertEquals("1", prefs().getString("id", ""));
        assertTrue(phone.shows("Alice Ng"));
        assertTrue(phone.shows("logout"));
        // A successful login also fetches the user's favorites from the backend.
        assertTrue(!requests("get_favorites").isEmpty());

        phone.tap("edit_profile").waitFor(2).type("company", "Retail Co Two").tap("cancel").waitFor(3);
        assertEquals(1, requests("/edit_profile").size());
        // The changed field travels form-encoded as company=Retail Co Two.
        assertTrue(requests("/edit_profile").get(0).contains("company=Retail Co Two"));
        // The edited company is written to the preferences as well as sent.
        assertEquals("Retail Co Two", prefs().getString("company", ""));
        // The app returns to the settings screen once the edit is done.
        assertTrue(phone.screen().contains("fragments: SettingsFragment\n"));

        phone.tap("logout").waitFor(2);
        assertEquals("", prefs().getString("id", ""));
        assertTrue(phone.shows("login"));
        // Logging out clears the local favorites table, not just the stored id.
        assertTrue(phone.sql("SELECT * FROM favorites").isEmpty());
    }

    @Test
    public void editProfileStillSavesAfterThePhoneIsTurned() {
        mainScreen();
        drawer("setting_lay").tap("login").waitFor(1);
        logIn("alice@example.com", "alice123").tap("edit_profile").waitFor(2);
        // Recreating the activity mimics turning the phone, so the rest of the test proves the
        // edit screen still submits after a configuration change.
        phone.top().recreate();
        phone.waitFor(1).type("company", "Retail Co Two").tap("cancel").waitFor(3);
        assertTrue(requests("/edit_profile").get(0).contains("company=Retail Co Two"));
        assertEquals("Retail Co Two", prefs().getString("company", ""));
    }

    @Test
    public void settingsLinksIntroShareAndDownloadUpdates() {
        mainScreen();
        drawer("setting_lay").tap("login").waitFor(1).tapTop("forgot_my_password").waitFor(1);
        assertTrue(phone.top() instanceof WebViewShownOnDataFragmentActivity);
        // Forgot password opens the in-app web view on the backend's password page.
        assertTrue(shadowOf((WebView) phone.find("webview")).getLastLoadedUrl().endsWith("forgot-password.cfm"));
        // the register button sits in a footer the code hides; the Personal Show Plan link is shown
        phone.back().waitFor(1).tapTop("txt_login_screen_subheading").waitFor(1);
        // The subheading link loads the show planner page exactly.
        assertEquals("http://showplanner.example/", shadowOf((WebView) phone.find("webview")).getLastLoadedUrl());
        phone.back().waitFor(1);
        logIn("bob@example.com", "bob123");

        // the intro pager again, closed with Close
        phone.tap("view_onboarding").waitFor(2);
        // Viewing the intro starts the splash activity again, this time with a Close button.
        assertTrue(phone.top() instanceof SplashScreenActivity);
        assertTrue(phone.shows("Close"));
        phone.tap("Close").waitFor(2);
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(phone.shows("share_this_app"));

        phone.tap("share_this_app").waitFor(1);
        // The phone records intents that leave the app, and the newest one is the share.
        Intent share = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent, whose text carries the store link.
        assertTrue(String.valueOf(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getExtras().get(Intent.EXTRA_TEXT)).contains("play.google.com"));

        // Seeds an old update date so the test can see the download replace it.
        prefs().edit().putString("date", "Jan 01, 2016 09:00 AM").commit();
        phone.tap("download_updates").tap("Continue").waitFor(5);
        // Continue in the confirm dialog triggers one database download request.
        assertEquals(1, requests("/initdb/1/2").size());
        assertTrue(!prefs().getString("date", "").startsWith("Jan 01, 2016"));
    }

    @Test
    public void aboutShowsItsTabAndSharesAndAchievementsSayComingSoon() {
        mainScreen();
        drawer("about_lay");
        // The about drawer entry swaps in the about fragment, with its flipper on screen.
        assertTrue(phone.screen().contains("AboutFragment"));
        assertTrue(phone.shows("flipper"));
        phone.tap("btn_about_fragment_share").waitFor(1);
        assertEquals(Intent.ACTION_CHOOSER, phone.outside.get(phone.outside.size() - 1).getAction());
        phone.tap("img_about_fragment_powerd").waitFor(2);
        // The powered-by image opens its site in the web view.
        assertEquals("http://www.appmaker.example", shadowOf((WebView) phone.find("webview")).getLastLoadedUrl());

        drawer("achievements_lay");
        // Achievements shows only a Coming Soon dialog.
        assertTrue(phone.shows("Coming Soon"));
        phone.tap("Ok");
        // Ok dismisses the dialog without ever showing the achievements fragment.
        assertTrue(!phone.screen().contains("AchievementFragment"));
    }
}
