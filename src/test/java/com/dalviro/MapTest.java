/*
 * Checks the hall maps, booth cards and directions, cesmaps booth links, the booth database
 * import, the venue map of an event's room and campaign notifications. It drives the app through
 * the Phone driver and asserts on views, toasts, the screen dump, backend requests and files the
 * app wrote. located brings the app to where the updated map config file exists and the booth
 * table holds B101, and most hall-map tests start from it; venueMap is the entry for the venue-map
 * tests. Before finding or tapping list rows the tests call layOutLists on every window root,
 * since rows exist only once their lists are laid out. The JavaScript the app sends to a hall map
 * is read back through js.
 */
package com.dalviro;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalviro.fragments.maps.PinView;
import com.dalviro.stub.Backend;
import com.radiusnetworks.campaigns.CampaignActivity;
import com.radiusnetworks.cesmobilemaps.data.DatabaseSQLiteImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hall maps, the booth card and directions, the map link, the booth data and map updates, venue maps, campaigns. */
public class MapTest extends AppTest {

    /** Hall B in the stand-in's map config (the app takes it over once the map update has run). */
    private static final String HALL_B = servedHallName("B");
    /** A beacon in hall B: its dot lands at map pixel (85,27), 13 m from booth B101's centre. */
    private static final String BEACON_B = "map_id=B latitude=40.00195 longitude=-74.9998";

    /** The main screen, location allowed, and the booth data and hall map updates done. */
    private void located() {
        // Main screen first, then two OK prompts and the location permission.
        mainScreen();
        phone.tap("OK").tap("OK").allow();
        // The Features Disabled dialog may or may not appear, so it is closed only when shown.
        if (phone.shows("Features Disabled")) {
            phone.tap("OK");
        }
        // Polls with up to 40 one-second waits until both the updated map config file and booth
        // B101 exist: the hall names come from that config and the booth tests need the imported
        // booths. The extra 2 seconds after let the screens settle.
        for (int i = 0; i < 40 && !(new File(phone.app().getFilesDir(), "map_config_updated.json").exists()
                && mapDb("SELECT booth_id FROM booth WHERE booth_id='B101'").length() > 0); i++) {
            phone.waitFor(1);
        }
        phone.waitFor(2);
    }

    private void hallMap(String hall) {
        // Opens the hall list from the drawer, picks a hall by its shown name and waits for its
        // map page.
        drawer("map_lay");
        phone.tap(hall).waitFor(3);
    }

    /**
     * Hall maps receive their JavaScript as javascript: URLs, so the last URL loaded into the
     * first WebView among the window roots is the last call sent; null when no window holds a
     * WebView.
     */
    private String js() {
        for (View root : phone.roots()) {
            WebView w = Phone.findWeb(root);
            if (w != null) {
                return shadowOf(w).getLastLoadedUrl();
            }
        }
        return null;
    }

    /** Lays out the lists on screen as a tall display would, so their rows exist. */
    private void layOutLists(View v) {
        // Only shown AdapterViews are measured, at exactly 1080 px wide and up to 20000 px tall,
        // then placed at their current left and top; that makes the adapter build rows for the
        // items that fit.
        if (v instanceof AdapterView && v.isShown()) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            v.layout(v.getLeft(), v.getTop(), v.getLeft() + 1080, v.getTop() + v.getMeasuredHeight());
        }
        // Recursion also enters the lists themselves, so lists nested in rows, or in any window,
        // get laid out too.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                layOutLists(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Taps the list row showing this text (a sticky-header list too). */
    private void tapRow(String text) {
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        // The found view is a text inside a row; climbing until the parent is the AdapterView
        // gives the row itself, the child that getPositionForView accepts.
        View v = phone.find(text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int pos = list.getPositionForView(v);
        // performItemClick with the row, its position and its id stands in for a finger; step then
        // lets the click's work run.
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        phone.step();
    }

    private String mapDb(String query) {
        // Opens the app's Schicka database read-only on each call; the finally block closes it
        // even when the query fails.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(phone.app().getDatabasePath("Schicka").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        StringBuilder b = new StringBuilder();
        try {
            // Only column 0 of each row is kept, joined by spaces: rows B101, B102 and B301 give
            // "B101 B102 B301", and no rows or a failed query give an empty string.
            Cursor c = db.rawQuery(query, null);
            while (c.moveToNext()) {
                b.append(c.getString(0)).append(' ');
            }
            c.close();
        } catch (RuntimeException e) {
            // the tables come with the first import
        } finally {
            db.close();
        }
        return b.toString().trim();
    }

    private static File served(String path) {
        return new File("stubs/server/files/" + path);
    }

    private static String servedHallName(String hall) {
        // Reads the served map config as UTF-8 JSON and returns the name under the hall's key; any
        // failure is rethrown unchecked, and since HALL_B is built from it, a missing file fails
        // the class when it loads.
        try {
            return new JSONObject(new String(Files.readAllBytes(served("maps/map_config.json").toPath()), "UTF-8"))
                    .getJSONObject(hall).getString("name");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void hallListShowsTheConfigsHallsUnderTheCurrentHallAndOpensOne() {
        located();
        // The beacon puts the user on hall B, so the list shows Current location with hall B's
        // name.
        phone.beacon(BEACON_B);
        drawer("map_lay");
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        assertTrue(phone.screen().contains("MapListFragment"));
        assertTrue(phone.shows("Hall A"));
        assertTrue(phone.shows("Current location"));
        assertEquals(HALL_B, ((TextView) phone.find("hallDescription")).getText().toString());
        phone.tap("Hall A").waitFor(3);
        assertTrue(phone.screen().contains("MapFragment"));
        // The chosen hall's name becomes the header title.
        assertEquals("Hall A", ((TextView) phone.find("home_text")).getText().toString());
    }

    @Test
    public void aGpsFixPlacesTheUserOnAHallOnlyWithinItsDepth() {
        located();
        LocationManager lm = (LocationManager) phone.app().getSystemService(Context.LOCATION_SERVICE);
        // 89 m south of hall B's north edge: within its 100 m width, past its 60 m depth
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.0012);
        fix.setLongitude(-74.9995);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        drawer("map_lay");
        // A fix past the hall's depth gives the list no current location.
        assertFalse(phone.shows("Current location"));
        // 11 m south of it: on hall B
        fix.setLatitude(40.0019);
        // The same Location is reported again with only its latitude and elapsed-time stamp
        // changed.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        drawer("map_lay");
        assertTrue(phone.shows("Current location"));
        assertEquals(HALL_B, ((TextView) phone.find("hallDescription")).getText().toString());
    }

    @Test
    public void hallMapLoadsFromTheCopiedFilesWithItsBoothsAndTheBeaconDot() {
        located();
        hallMap(HALL_B);
        String page = phone.pages.get(phone.pages.size() - 1);
        File maps = new File(phone.app().getFilesDir(), "maps");
        // The page is the map.html copied into filesDir/maps, opened as a file URL whose query
        // names the hall's image, B.png, and both files must exist on disk.
        assertTrue(page, page.startsWith("file://" + maps.getParent() + "/maps/map.html?") && page.contains("map-file=B.png"));
        assertTrue(new File(maps, "map.html").isFile() && new File(maps, "B.png").isFile());
        // the pavilion of hall B from the booth database is drawn last, with its name
        assertTrue(js(), js().startsWith("javascript:highlightPolygon(") && js().contains("\"P1\""));
        phone.beacon(BEACON_B);
        // With the beacon at map pixel (85,27), the map receives a setDotPosition call beginning
        // with those coordinates.
        assertTrue(js(), js().startsWith("javascript:setDotPosition(85,27,"));
    }

    @Test
    public void boothCardListsItsExhibitorsAndGivesDirectionsOrTheWrongHallToast() throws Exception {
        located();
        hallMap(HALL_B);
        phone.beacon(BEACON_B);
        // A tap at map point (20,20) lands on booth B101 and opens its card listing its
        // exhibitors.
        phone.js("userTapEvent", "20,20").waitFor(1);
        assertTrue(phone.shows("Booth B101"));
        tapRow("Acme Audio");
        phone.waitFor(2);
        assertTrue(phone.screen().contains("ExhibitorsDetailsFragment"));
        phone.back().waitFor(1);
        phone.tap("Get Directions").waitFor(1);
        // A second beacon report after Get Directions gives the direction view a position to
        // measure from.
        phone.beacon(BEACON_B);
        assertTrue(phone.find("direction_view").isShown());
        // 13 m from the booth's centre times about 3.28 feet per metre is 42.6, shown rounded as
        // 43 feet.
        assertEquals("43 feet", ((TextView) phone.find("distance_label")).getText().toString());
        // Either a dot or a route call is accepted as the last one sent.
        assertTrue(js(), js().startsWith("javascript:setDotPosition(") || js().startsWith("javascript:drawRoute("));
        // on another hall than the user's, a booth gets no directions
        phone.back().waitFor(1);
        // the map left behind gets no more location updates: a nearer beacon further on in hall B (taken after 5 s
        // on the wall clock) is fine
        Thread.sleep(5100);
        phone.beacon("minor=2 distance=0.5 map_id=B latitude=40.0019 longitude=-74.9997").waitFor(1);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        // Back on the hall list, which was laid out just above, hall L is opened by its served
        // name.
        phone.tap(servedHallName("L")).waitFor(3);
        phone.js("userTapEvent", "20,20").waitFor(1);
        assertTrue(phone.shows("Booth L201"));
        phone.screen();
        // The user is on hall B, so directions to a hall L booth are refused with a toast naming
        // hall L, and no direction view appears.
        phone.tap("Get Directions").waitFor(1);
        String screen = phone.screen();
        assertTrue(screen, screen.contains("toast: Directions are only shown when you are on " + servedHallName("L")));
        assertFalse(phone.shows("direction_view"));
    }

    @Test
    public void exhibitorUnderTheMapKeepsItsResourcesAfterAnotherOpensFromTheBoothCard() throws Exception {
        // Gives exhibitor 104 a feature titled Screen wall, so its detail screen visibly differs
        // from the first exhibitor's.
        Backend.putRow("show_features", "{\"id\":90,\"exhibitor_id\":104,\"show_id\":1,\"mediafile\":\"http://cdn.eventapp.example/users/104/wall.png\","
                + "\"media_type\":\"image\",\"title\":\"Screen wall\",\"created\":\"2015-12-01 10:00:00\",\"modified\":\"2016-01-02 10:00:00\"}");
        located();
        // From the exhibitors list, scrolls to and opens the first exhibitor, then its booth L201
        // row, which opens the map.
        drawer("exhibitors_lay").scroll("list", 3).tap("Motorline").waitFor(3).scroll("listView", 1).tap("Booth L201").waitFor(3);
        // The tap at (60,20) opens a booth card whose list holds the second exhibitor.
        phone.js("userTapEvent", "60,20").waitFor(1);
        tapRow("Vivid Screens");
        phone.waitFor(3);
        assertTrue(phone.shows("Screen wall"));
        // Three backs leave the second exhibitor, the booth card and the map; the first
        // exhibitor's detail must still show its own tabs and not the second one's feature.
        phone.back().waitFor(1).back().waitFor(1).back().waitFor(2);
        assertEquals("Motorline", ((TextView) phone.find("exhibitor_name")).getText().toString());
        assertTrue(phone.shows("Dashboard"));
        assertFalse(phone.shows("Screen wall"));
    }

    @Test
    public void exhibitorsBoothRowShowsItOnItsHallOnceTheBoothDataIsIn() throws Exception {
        // Booth B999 for exhibitor 105 is given hall B on the backend; later the map cannot
        // display it.
        Backend.putRow("booths", "{\"id\":90,\"exhibitor_id\":105,\"show_id\":1,\"boothnumber\":\"B999\",\"boothtype\":\"booth\","
                + "\"hall\":\"North Hall\",\"hallid\":\"B\",\"created\":\"2015-12-01 10:00:00\",\"modified\":\"2016-01-02 10:00:00\"}");
        // while the booth data import is held up, the booth row asks the user to wait
        synchronized (DatabaseSQLiteImpl.class) {
            // Every step up to the toast check runs while the lock is held, and only after the
            // block ends may the import go on.
            mainScreen();
            drawer("exhibitors_lay");
            for (View root : phone.roots()) {
                layOutLists(root);
            }
            phone.tap("RoadStar");
            phone.waitFor(2);
            for (View root : phone.roots()) {
                layOutLists(root);
            }
            phone.tap("Booth B301");
            assertEquals("Building database, please wait.", ShadowToast.getTextOfLatestToast());
            assertFalse(phone.screen().contains("MapFragment"));
        }
        // Then waits up to 40 seconds for the import to put B101 in the booth table.
        for (int i = 0; i < 40 && mapDb("SELECT booth_id FROM booth WHERE booth_id='B101'").isEmpty(); i++) {
            phone.waitFor(1);
        }
        phone.waitFor(2);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        phone.tap("Booth B999");
        // B999 shows as a booth row, but the map cannot show it, so a toast comes instead of the
        // map.
        assertEquals("Unable to display the booth", ShadowToast.getTextOfLatestToast());
        phone.tap("Booth B301").waitFor(3);
        assertTrue(phone.screen().contains("MapFragment"));
        for (int i = 0; i < 20 && (js() == null || !js().startsWith("javascript:scrollToPolygon")); i++) {
            phone.waitFor(1); // the map page loads once the map files are copied, on a thread of its own
        }
        // The map scrolls to booth B301's polygon, passed as an escaped coordinate string.
        assertTrue(js(), js().startsWith("javascript:scrollToPolygon(\"12\\u002e700000\\u002c50\\u002e799999 "));
        // Get directions finds this map under its tag
        phone.beacon(BEACON_B);
        // The tap at (20,60) opens B301's card; Get Directions must find this map even though it
        // was opened from an exhibitor's booth row.
        phone.js("userTapEvent", "20,60").waitFor(1);
        phone.tap("Get Directions").waitFor(1);
        phone.beacon(BEACON_B);
        assertTrue(phone.find("direction_view").isShown());
    }

    @Test
    public void mapLinkOpensTheHallOnItsBoothOrSaysWhatIsWrong() {
        located();
        // a booth on a hall the map config does not have
        phone.open("cesmaps://booth?booth_id=V100").waitFor(3);
        // V100's hall has no entry in the map config, so a toast comes and no map opens.
        assertEquals("Cannot load maps", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.screen(), phone.screen().contains("MapFragment"));
        phone.open("cesmaps://booth?booth_id=L201").waitFor(3);
        assertTrue(phone.screen().contains("MapFragment"));
        assertEquals(servedHallName("L"), ((TextView) phone.find("home_text")).getText().toString());
        // L201's link opens hall L's map and scrolls to its polygon.
        assertTrue(js(), js().startsWith("javascript:scrollToPolygon(\"12\\u002e700000\\u002c12\\u002e700000 "));
        phone.open("cesmaps://booth?booth_id=NOPE").waitFor(1);
        // An unknown booth id only brings a toast and leaves hall L's map open.
        assertEquals("Unable to find the booth with id NOPE", ShadowToast.getTextOfLatestToast());
        assertEquals(servedHallName("L"), ((TextView) phone.find("home_text")).getText().toString());
    }

    @Test
    public void boothDataFromTheDataHostReplacesTheBundledFiles() throws Exception {
        located();
        // Both files are fetched from the data host; their request counts must add up to 2.
        assertEquals(2, requests("GET files.example /exhibitor-data/booths.txt").size() + requests("GET files.example /exhibitor-data/exhibitors.txt").size());
        // the bundled files' booths (A100...) gave way to the data host's (B101...)
        assertEquals("", mapDb("SELECT booth_id FROM booth WHERE booth_id='A100'"));
        // Hall B's booths of type booth in id order, joined by spaces through mapDb.
        assertEquals("B101 B102 B301", mapDb("SELECT booth_id FROM booth WHERE hall_id='B' AND object_type='booth' ORDER BY booth_id"));
        assertEquals("Acme Audio", mapDb("SELECT name FROM exhibitor_booth LEFT JOIN exhibitor USING (exhibitor_id) WHERE booth_id='B101'"));
        // The downloaded booths file is kept byte for byte under map-updates.
        assertArrayEquals(Files.readAllBytes(served("exhibitor-data/booths.txt").toPath()),
                Files.readAllBytes(new File(phone.app().getFilesDir(), "map-updates/booths.txt").toPath()));
    }

    /** The event's location pin: the venue map of Opening Keynote (room N1 on North Hall). */
    private PinView venueMap() {
        // Reaches the event's detail through the schedule and taps its location row; the lists are
        // laid out before each tap so the rows exist.
        mainScreen();
        phone.tap("OK").tap("OK").allow();
        if (phone.shows("Features Disabled")) {
            phone.tap("OK");
        }
        drawer("schedule_lay");
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        phone.tap("Opening Keynote").waitFor(3);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        phone.tap("N1, North Hall").waitFor(5);
        return (PinView) phone.find("imageViewPin");
    }

    /** Lets the image view's zoom finish: it runs on the wall clock, which the driver's app time outruns. */
    private void zoomDone() throws InterruptedException {
        // 2.2 s of real sleep, then 0.2 s of driver time to run what the finished zoom posted.
        Thread.sleep(2200);
        phone.waitFor(0.2);
    }

    /** A finger on pin i where the map draws it. */
    private void tapPin(PinView map, int i) {
        // map.check holds each pin's corner in the view's coordinates; adding half the current pin
        // width and height gives the pin's centre.
        PointF corner = map.check.get(i);
        phone.touch("imageViewPin", corner.x + map.getCurrentPinWidth() / 2f, corner.y + map.getCurrentPinHeight() / 2f).waitFor(1);
    }

    /** The tooltips shown on the map, in order. */
    private String tooltips() {
        // Only children of fl tagged tool and shown count; their texts are joined with | in child
        // order, empty when there are none.
        ViewGroup fl = (ViewGroup) phone.find("fl");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < fl.getChildCount(); i++) {
            if ("tool".equals(fl.getChildAt(i).getTag()) && fl.getChildAt(i).isShown()) {
                b.append(b.length() > 0 ? "|" : "").append(((TextView) fl.getChildAt(i)).getText());
            }
        }
        return b.toString();
    }

    @Test
    public void eventsLocationPinShowsTheVenueMapWithItsPinsAndExhibitorsListFilterAndSearch() throws Exception {
        PinView map = venueMap();
        // the image from the CDN with the map's two pins, zoomed to the event's room with its tooltip
        assertEquals(1, requests("GET cdn.eventapp.example /venue-maps/1/north.png").size() > 0 ? 1 : 0);
        // 800 px is the width of the source image.
        assertEquals(800, map.getSWidth());
        assertEquals("North Hall", ((TextView) phone.find("txt_spinner")).getText().toString());
        zoomDone();
        // The map zooms to its maximum scale around the room, centred near (200,180) within 1 px.
        assertEquals(map.getMaxScale(), map.getScale(), 0.001);
        assertEquals(200, map.getCenter().x, 1);
        assertEquals(180, map.getCenter().y, 1);
        assertTrue(tooltips(), tooltips().startsWith("N1"));
        // a pin's tooltip names its exhibitor and opens its list; the star asks for a login, then marks it
        tapPin(map, 0);
        // Pin 0 belongs to a single exhibitor, so its tooltip is that exhibitor's name, which
        // opens its list.
        assertEquals("Acme Audio", tooltips());
        phone.tap("Acme Audio").waitFor(1);
        assertTrue(phone.screen().contains("ListOfPopUp"));
        assertEquals("North Hall N1", ((TextView) phone.find("home_text")).getText().toString());
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        // Starring while logged out opens the login screen and stores no favorite.
        phone.tap("star").waitFor(1);
        assertTrue(phone.screen().contains("SettingLoginFragment"));
        assertTrue(phone.sql("SELECT foreign_key FROM favorites WHERE model_name='Exhibitor'").isEmpty());
        phone.type("email_address", "alice@example.com").type("password", "alice123").tapTop("login").waitFor(6);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        phone.tap("star").waitFor(1);
        // After login the star saves exhibitor 101 as a favorite that is not deleted.
        assertEquals("[101]", phone.sql("SELECT foreign_key FROM favorites WHERE model_name='Exhibitor' AND deleted IS NULL").toString());
        phone.back().waitFor(1);
        // the list tab, then the category filter: Apply all leaves out the exhibitor of a sub-category only
        phone.tap("filter_btn").waitFor(1);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        assertTrue(phone.shows("BeatBuds") && phone.shows("Booth N102"));
        phone.tap("filter").waitFor(1);
        // Apply all then cancel closes the filter with every top category applied.
        phone.tap("apply_all").tap("cancel").waitFor(1);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        assertTrue(phone.shows("Acme Audio") && phone.shows("Motorline"));
        assertFalse(phone.shows("BeatBuds"));
        // Locate me: a booth found by its name goes back to the map on its pin; another hall's booth is not found
        phone.tap("image_btn").tap("search").waitFor(1);
        phone.type("locate_me", "S2").waitFor(2);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        assertFalse(phone.shows("RoadStar"));
        phone.type("locate_me", "N10").waitFor(2);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        assertTrue(phone.shows("BeatBuds"));
        // Tapping the N102 result closes Locate me and centres the map on its pin at (480,420).
        phone.tap("N102").waitFor(5);
        assertFalse(phone.screen().contains("MapSearchCategories"));
        zoomDone();
        assertEquals(480, map.getCenter().x, 1);
        assertEquals(420, map.getCenter().y, 1);
        assertEquals("You are here", tooltips());
        // the header's search finds an exhibitor by name
        phone.tap("search_icon").waitFor(1);
        // The search icon inside the action bar's custom view is clicked directly.
        View bar = phone.top().getActionBar().getCustomView();
        bar.findViewById(R.id.search_icon).performClick();
        phone.type("search", "Acme").waitFor(2);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        phone.tap("Acme Audio").waitFor(5);
        zoomDone();
        // Choosing the exhibitor moves the map back to its pin at x 200.
        assertEquals(200, map.getCenter().x, 1);
        assertEquals("You are here", tooltips());
    }

    @Test
    public void venueMapPinWithTwoExhibitorsTapsAwayFromPinsClearAllAndTheSavedImage() throws Exception {
        PinView map = venueMap();
        zoomDone();
        // a tap away from the pins shows no tooltip
        phone.touch("imageViewPin", 5, 5).waitFor(1);
        assertEquals("", tooltips());
        // the pin of two exhibitors says so and lists both
        map.setScaleAndCenter(map.getMaxScale(), new PointF(480, 420));
        phone.waitFor(0.2);
        tapPin(map, 1);
        // Pin 1 has two exhibitors, so its tooltip reads View Exhibitors instead of a name.
        assertEquals("View Exhibitors", tooltips());
        phone.tap("View Exhibitors").waitFor(1);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        assertTrue(phone.shows("BeatBuds") && phone.shows("Motorline"));
        phone.back().waitFor(1);
        // Clear all clears the categories a former Apply chose: then only the one ticked counts
        phone.tap("filter_btn").tap("filter").waitFor(1);
        // A first Apply all, so that Clear all below has a former choice to clear.
        phone.tap("apply_all").tap("cancel").waitFor(1);
        phone.tap("filter").waitFor(1);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        phone.tap("clear_all");
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        ((CheckBox) ((View) phone.find("Automotive").getParent()).findViewById(R.id.check)).toggle();
        phone.tap("cancel").waitFor(1);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        // With Automotive alone ticked, one exhibitor stays in the list and the other is left out.
        assertTrue(phone.shows("Motorline"));
        assertFalse(phone.shows("Acme Audio"));
        // the map opened again comes from the saved image, zoomed to the room as before
        phone.back().waitFor(1);
        // The request count taken before reopening must not grow, so the second map comes from the
        // saved image.
        int served = requests("/venue-maps/1/north.png").size();
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        phone.tap("N1, North Hall").waitFor(5);
        map = (PinView) phone.find("imageViewPin");
        assertEquals(served, requests("/venue-maps/1/north.png").size());
        zoomDone();
        assertEquals(800, map.getSWidth());
        assertEquals(200, map.getCenter().x, 1);
        assertTrue(tooltips(), tooltips().startsWith("N1"));
    }

    @Test
    public void venueMapStillShowsAfterThePhoneIsTurned() {
        venueMap();
        // Recreating the activity must keep the hall name and the 800 px image.
        phone.top().recreate();
        phone.waitFor(3);
        assertEquals("North Hall", ((TextView) phone.find("txt_spinner")).getText().toString());
        assertEquals(800, ((PinView) phone.find("imageViewPin")).getSWidth());
        // its Locate me screen too
        phone.tap("search").waitFor(1);
        // The Locate me screen is recreated too and must still search.
        phone.top().recreate();
        phone.waitFor(1).type("locate_me", "N10").waitFor(2);
        for (View root : phone.roots()) {
            layOutLists(root);
        }
        assertTrue(phone.shows("BeatBuds"));
    }

    @Test
    public void campaignPostsANotificationThatOpensTheCampaign() throws Exception {
        mainScreen();
        phone.tap("OK").tap("OK").allow();
        // The driver delivers campaign 7 with its title, message and HTML body, and the app posts
        // a notification from it.
        phone.campaign("7", "Happy hour", "Free drinks at booth B101", "<h1>Free drinks</h1>");
        assertTrue(phone.screen().contains("notification: Happy hour | Free drinks at booth B101"));
        phone.tapNotification();
        assertTrue(phone.top() instanceof CampaignActivity);
        assertEquals("Happy hour", phone.top().getTitle().toString());
        // The campaign's HTML is loaded as data into the activity's WebView.
        assertEquals("<h1>Free drinks</h1>", shadowOf(Phone.findWeb(phone.top().getWindow().getDecorView())).getLastLoadData().data);
    }

    @Test
    public void newerMapConfigAndMapFilesOnTheServerAreFetchedAndUsed() throws Exception {
        located();
        // The map config was fetched from the data host and saved as map_config_updated.json.
        assertFalse(requests("GET files.example /maps/map_config.json").isEmpty());
        assertTrue(new File(phone.app().getFilesDir(), "map_config_updated.json").isFile());
        // The expected hall B image is the served hall-B.png when present, else placeholder.png.
        File servedMap = served("maps/hall-B.png").isFile() ? served("maps/hall-B.png") : served("placeholder.png");
        assertArrayEquals(Files.readAllBytes(servedMap.toPath()),
                Files.readAllBytes(new File(phone.app().getFilesDir(), "maps/B.png").toPath()));
        drawer("map_lay");
        assertTrue(phone.shows(HALL_B));
        // The hall list uses the updated config's name for hall B, and that name becomes the map's
        // title.
        phone.tap(HALL_B).waitFor(3);
        assertEquals(HALL_B, ((TextView) phone.find("home_text")).getText().toString());
    }
}
