/*
 * Plays the Android system around the app under Robolectric. launch starts the manifest's launcher
 * activity. step, which ends every action, then drains the main looper, starts requested services,
 * pushes or pops activities on a private controller stack, finishes web page loads and logs
 * intents meant for other apps in outside. waitFor advances app time in short slices, drawing a
 * frame and firing due alarms between them. Lookups by resource entry name or exact text walk the
 * top activity's window and every showing dialog, and the touch methods act on what they find. run
 * turns a text script into the same calls, and sql and sqlIn read the app's SQLite files
 * read-only.
 */
package com.dalviro;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a phone, for the run driver and the tests: it starts the launcher activity,
 * runs the activities, services, alarms and broadcasts the app asks for, answers the system dialogs,
 * camera and picker, delivers push messages, and reports what the screen shows. It supplies no class,
 * layout or data of the app.
 */
public class Phone {

    /**
     * Receives host messages and the script echo.
     */
    public final PrintStream out;
    /**
     * Controllers of the running activities in back-stack order. The last one is in front, and
     * top(), step and open all use this order.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * One controller per service class name, reused by later starts until that service stops
     * itself.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * How many toasts screen() has already reported, so each toast is listed only once.
     */
    private int toastsSeen = 0;
    /**
     * Start ids passed to onStartCommand, counting up from 1.
     */
    private int serviceIds = 0;
    /**
     * Action of the permission-request intent. step leaves such requests for allow instead of
     * logging them as outside.
     */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /** The intents the app sent outside itself (share, mail, browser, player...). */
    public final List<Intent> outside = new ArrayList<>();

    /**
     * Elapsed time when this phone was made. fireDueAlarms adds the app time passed since then to
     * the real wall clock.
     */
    private final long elapsedAtStart = android.os.SystemClock.elapsedRealtime();

    public Phone(PrintStream out) {
        this.out = out;
    }

    public Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher intent from the manifest, as a phone's home screen sends it. */
    public Phone launch() {
        // The media provider stub must be registered before anything asks to start the camera. The
        // first activity matching MAIN plus LAUNCHER in the app's package is started.
        mediaScanner();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(app(), found.get(0).activityInfo.name);
        start(intent);
        return step();
    }

    public Activity top() {
        // Returns null when no activity is running.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            // The class comes from the intent's explicit component. The current front activity is
            // paused and stopped before the new one is built and set up (created, started and
            // resumed), in the order the system uses.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the main looper and background work run for the given seconds of app time. */
    public Phone waitFor(double seconds) {
        // Up to 60 seconds the slices are 100 ms; beyond that they are 5 s, to keep the count
        // small. For example, waitFor(3) runs 30 slices of 100 ms and waitFor(120) runs 24 slices
        // of 5 s. waitFor(0.01) rounds to 0, and Math.max still runs one slice.
        long stepMs = seconds > 60 ? 5000 : 100;
        long steps = Math.max(1, Math.round(seconds * 1000 / stepMs));
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            frame();
            fireDueAlarms();
            try {
                // idleFor only moves the main looper's clock. The short real sleep lets background
                // threads, such as network work, make progress too.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared.
                Thread.currentThread().interrupt();
            }
            step();
        }
        return this;
    }

    /** Fires the alarms whose time has come, as the system's alarm service does. */
    private void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Iterates over a copy, because firing an alarm can change the list of scheduled alarms.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            boolean wall = alarm.type == android.app.AlarmManager.RTC || alarm.type == android.app.AlarmManager.RTC_WAKEUP;
            long elapsed = android.os.SystemClock.elapsedRealtime();
            // the app's wall clock is the real one: it moves on with the app time that waits let pass
            if (alarm.triggerAtTime <= (wall ? System.currentTimeMillis() + elapsed - elapsedAtStart : elapsed)) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /** Draws the screen once, as the display does each frame; scrolling and sliding views move on. */
    private void frame() {
        Activity a = top();
        View root = a == null ? null : a.getWindow().getDecorView();
        // Draws only once the window has a size, into a throwaway bitmap. Drawing is what moves
        // scroll and slide animations forward.
        if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Runs what the app asked the system for since the last step. */
    public Phone step() {
        // Each round can start new work, such as a service starting an activity. Rounds repeat
        // until one finds nothing new, with a cap of 20 so that work that keeps restarting cannot
        // hang the run.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean more = false;
            Intent svc;
            while ((svc = shadowOf((android.app.Application) app()).getNextStartedService()) != null) {
                runService(svc);
                more = true;
            }
            more |= finishPageLoads();
            Activity top = top();
            if (top != null) {
                // At most one new activity is taken per round. Explicit intents into this app's
                // package are pushed on the stack. Other intents are logged as outside, except
                // permission, camera and picker requests, which allow and pick answer.
                Intent next = shadowOf(top).getNextStartedActivity();
                if (next != null && next.getComponent() != null && isOurs(next)) {
                    start(next);
                    more = true;
                } else if (next != null && !REQUEST_PERMISSIONS.equals(next.getAction())
                        && !MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())
                        && !Intent.ACTION_PICK.equals(next.getAction()) && !Intent.ACTION_GET_CONTENT.equals(next.getAction())) {
                    outside.add(next);
                    out.println("(host) opens outside the app: " + describe(next));
                }
                // The top() == top check skips popping when this round has just pushed a new
                // activity over the finishing one. Popping destroys the front controller and
                // restarts and resumes the one below.
                if (top.isFinishing() && stack.size() > 0 && top() == top) {
                    ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
                    c.pause().stop().destroy();
                    if (!stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    more = true;
                }
            }
            if (!more) {
                break;
            }
        }
        return this;
    }

    private boolean isOurs(Intent intent) {
        // Compares the component's package with the app's own package, so an explicit intent to
        // another app counts as outside.
        return intent.getComponent().getPackageName().equals(app().getPackageName());
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            // A new controller is created the first time, and again after the service stopped
            // itself. Each start delivers the intent with flags 0 and the next start id.
            if (c == null || shadowOf(c.get()).isStoppedBySelf()) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, c);
            }
            c.withIntent(intent).startCommand(0, ++serviceIds);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private String describe(Intent intent) {
        // One log line: the action, then the data Uri and each extra as key=value.
        StringBuilder b = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            b.append(' ').append(intent.getData());
        }
        if (intent.getExtras() != null) {
            for (String k : intent.getExtras().keySet()) {
                b.append(' ').append(k).append('=').append(intent.getExtras().get(k));
            }
        }
        return b.toString();
    }

    // ---- what the screen shows

    public List<View> roots() {
        // The top activity's window comes first, followed by each showing dialog. Later entries
        // lie over earlier ones, which find and tapTop rely on.
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /**
     * A text snapshot with one line per item: the activity class, its visible fragments, the view
     * tree, new toasts, scheduled alarms and posted notifications. Tests look for substrings such
     * as a fragment's simple name.
     */
    public String screen() {
        StringBuilder b = new StringBuilder();
        Activity a = top();
        b.append("activity: ").append(a == null ? "none" : a.getClass().getName()).append('\n');
        if (a instanceof FragmentActivity) {
            b.append("fragments:");
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible()) {
                    b.append(' ').append(f.getClass().getSimpleName());
                }
            }
            b.append('\n');
        }
        for (View root : roots()) {
            // Every root after the first one is a dialog and gets a header line.
            if (root != roots().get(0)) {
                b.append("dialog:\n");
            }
            dump(root, b, 1);
        }
        List<android.widget.Toast> toasts = shadowOf((android.app.Application) app()).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            b.append("toast: ").append(ShadowToast.getTextOfLatestToast() == null ? "" : textOf(toasts.get(i))).append('\n');
        }
        toastsSeen = toasts.size();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Intervals are printed in seconds: an alarm repeating every 900000 ms prints "every
            // 900 s".
            b.append("alarm: ").append(describe(shadowOf(alarm.operation).getSavedIntent())).append(" every ").append(alarm.interval / 1000).append(" s\n");
        }
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            b.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        return b.toString();
    }

    private String textOf(android.widget.Toast t) {
        // Tries the text the shadow recorded first, then a custom toast view that is itself a
        // TextView, then its android.R.id.message child. If none is found it returns the string
        // "null".
        CharSequence s = org.robolectric.util.ReflectionHelpers.getField(shadowOf(t), "text");
        if (s == null && t.getView() instanceof TextView) {
            s = ((TextView) t.getView()).getText();
        }
        if (s == null && t.getView() != null) {
            View v = t.getView().findViewById(android.R.id.message);
            s = v instanceof TextView ? ((TextView) v).getText() : null;
        }
        return String.valueOf(s);
    }

    private void dump(View v, StringBuilder b, int depth) {
        // An invisible view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        String text = null;
        if (v instanceof TextView) {
            text = String.valueOf(((TextView) v).getText());
        } else if (v instanceof ImageView) {
            text = ((ImageView) v).getDrawable() == null ? "[no image]" : "[image]";
        } else if (v instanceof WebView) {
            text = String.valueOf(shadowOf((WebView) v).getLastLoadedUrl());
            if (text.equals("null") && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) {
                text = "data: " + shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
            }
            if (text.equals("null") && shadowOf((WebView) v).getLastLoadData() != null) {
                text = "data: " + shadowOf((WebView) v).getLastLoadData().data;
            }
        } else if (v instanceof AdapterView || v instanceof ViewPager) {
            text = v instanceof ViewPager ? "page " + ((ViewPager) v).getCurrentItem()
                    : ((AdapterView<?>) v).getCount() + " rows";
        }
        // Only views with an app id or non-empty text get a line. Indentation grows only below a
        // printed id, so plain containers add no depth; for example, an id'd list inside two
        // id-less layouts is indented one step.
        if (id != null || (text != null && text.length() > 0)) {
            for (int i = 0; i < depth; i++) {
                b.append("  ");
            }
            b.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (text != null) {
                b.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            b.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), b, id == null ? depth : depth + 1);
            }
        }
    }

    private String idName(View v) {
        // Ids whose top byte is 0x7f belong to the app's own resources. Framework ids and views
        // without an id return null, as does any id the resources cannot name.
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The visible view with this id name or this text. */
    public View find(String idOrText) {
        // Dialogs are searched before the activity, so a view in a dialog wins over a same-named
        // view beneath it. The first depth-first match is returned. If nothing matches, the method
        // throws with a screen dump.
        for (View root : reverse(roots())) {
            View v = find(root, idOrText);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no visible view '" + idOrText + "' on\n" + screen());
    }

    private List<View> reverse(List<View> list) {
        List<View> r = new ArrayList<>(list);
        java.util.Collections.reverse(r);
        return r;
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text must equal the whole TextView text: "Welcome" does not match "Welcome to …".
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), key);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Like find, but answers false instead of throwing.
     */
    public boolean shows(String idOrText) {
        for (View root : roots()) {
            if (find(root, idOrText) != null) {
                return true;
            }
        }
        return false;
    }

    // ---- the touch screen

    public Phone tap(String idOrText) {
        View v = find(idOrText);
        // Climbs from the matched view (often a label) to its nearest clickable ancestor, stopping
        // at a direct child of a list.
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        // A list row without its own click listener becomes an item click at the row's adapter
        // position, which reaches the list's OnItemClickListener.
        if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
        return step();
    }

    /** Types into the topmost visible text field of that id (a screen below may use the id for another view). */
    public Phone type(String id, String text) {
        // Searches from the top root down. The first EditText among the matches receives the text,
        // and setText runs the field's text watchers.
        for (View root : reverse(roots())) {
            List<View> found = new ArrayList<>();
            collect(root, id, found);
            for (View v : found) {
                if (v instanceof EditText) {
                    ((EditText) v).setText(text);
                    return step();
                }
            }
        }
        throw new AssertionError("no visible text field '" + id + "' on\n" + screen());
    }

    public Phone check(String id) {
        ((CompoundButton) find(id)).toggle();
        return step();
    }

    public Phone item(String id, int n) {
        return itemIn(id, n);
    }

    public Phone swipe(String id, String way) {
        ViewPager p = (ViewPager) find(id);
        // "left" moves to the next page and any other word to the previous one.
        p.setCurrentItem(p.getCurrentItem() + ("left".equals(way) ? 1 : -1));
        return step();
    }

    public Phone back() {
        // Sends back to the front activity. If it finishes, step pops it and resumes the one
        // below.
        top().onBackPressed();
        return step();
    }

    // ---- the system's part

    /** Grants what the app asked for, as the permission dialog's Allow does. */
    public Phone allow() {
        Activity a = top();
        // Only peeks first, so that a camera or picker request is left untouched for pick. The
        // request is then taken off the queue and every asked permission is granted.
        ShadowActivity.IntentForResult req = shadowOf(a).peekNextStartedActivityForResult();
        if (req == null || !REQUEST_PERMISSIONS.equals(req.intent.getAction())) {
            out.println("(host) no permission request");
            return this;
        }
        shadowOf(a).getNextStartedActivityForResult();
        String[] names = req.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf((android.app.Application) app()).grantPermissions(names);
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]);
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, result);
        out.println("(host) allowed " + java.util.Arrays.toString(names));
        return step();
    }

    /** The camera or picker that the app opened answers with this image file. */
    public Phone pick(String file) throws Exception {
        Activity a = top();
        // Consumes the next for-result request. From this line, the local out refers to the
        // camera's target Uri, which hides the log field.
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        if (req == null) {
            out.println("(host) no camera or picker is open");
            return this;
        }
        Intent data = new Intent();
        Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A camera request names an output file: the image is copied there and the result carries
        // no data, as camera apps return it. A picker request gets the file's Uri as its data.
        if (out != null) {
            copy(new java.io.FileInputStream(file), new FileOutputStream(out.getPath()));
            data = null;
        } else {
            data.setData(Uri.fromFile(new File(file)));
        }
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
        return step();
    }

    private static void copy(InputStream in, OutputStream o) throws java.io.IOException {
        // Copies in 8 KB blocks until read returns -1 and closes both streams.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            o.write(buf, 0, n);
        }
        in.close();
        o.close();
    }

    /** A GCM message as the push service delivers it to the app's receiver. */
    public Phone push(String title, String desc, String nid) {
        // An explicit broadcast to the app's GCM receiver carrying the title, desc and nid extras
        // that the message uses. step then runs whatever the receiver starts.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.setComponent(new ComponentName(app(), "com.dalviro.gcm.GcmBroadcastReceiver"));
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("nid", nid);
        intent.putExtra("message_type", "gcm");
        app().sendBroadcast(intent);
        return step();
    }

    /** Taps the newest notification, as the shade does. */
    public Phone tapNotification() throws Exception {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the last posted notification. An activity PendingIntent is started directly on the
        // stack; any other kind is sent and then handled by step. Throws if nothing has been
        // posted.
        List<Notification> all = shadowOf(nm).getAllNotifications();
        PendingIntent pi = all.get(all.size() - 1).contentIntent;
        Intent intent = shadowOf(pi).getSavedIntent();
        if (pi.isActivity()) {
            start(intent);
        } else {
            pi.send();
        }
        return step();
    }

    /** Calls the page's JavaScript interface, as the page would. */
    public Phone js(String name, String... args) throws Exception {
        WebView web = null;
        // Uses the first shown WebView across all roots. The bridge registered as "Android" must
        // exist on it.
        for (View root : roots()) {
            web = web != null ? web : findWeb(root);
        }
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        for (Method m : bridge.getClass().getMethods()) {
            // The first public method with this name and argument count is called. Each string
            // argument is converted to the parameter's type: int, double, float, boolean, or left
            // as a string. For example, "js setScore 5" passes Integer 5.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    values[i] = t == int.class ? Integer.valueOf(args[i]) : t == double.class ? Double.valueOf(args[i])
                            : t == float.class ? Float.valueOf(args[i]) : t == boolean.class ? Boolean.valueOf(args[i]) : args[i];
                }
                m.setAccessible(true);
                m.invoke(bridge, values);
                return step();
            }
        }
        throw new AssertionError("no JavaScript method " + name);
    }

    /** The first WebView shown under v, or null. */
    static WebView findWeb(View v) {
        // Only a WebView that is actually shown counts; its subtree is searched depth-first.
        if (v instanceof WebView && v.isShown()) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** A beacon in range, as the beacon SDK reports it: KEY=VALUE pairs (uuid, major, minor, distance, kit attributes). */
    public Phone beacon(String pairs) {
        Map<String, String> attrs = new HashMap<>();
        // Whitespace separates the pairs and the first '=' separates key from value. uuid, major,
        // minor and distance are taken out with defaults; major and minor default to 1 and
        // distance to 1.0. Every remaining pair becomes a kit attribute; for example, "minor=7
        // room=Hall" gives minor "7" and the attributes {room=Hall}.
        for (String kv : pairs.trim().split("\\s+")) {
            attrs.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        String uuid = attrs.containsKey("uuid") ? attrs.remove("uuid") : "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";
        String major = attrs.containsKey("major") ? attrs.remove("major") : "1";
        String minor = attrs.containsKey("minor") ? attrs.remove("minor") : "1";
        double distance = Double.parseDouble(attrs.containsKey("distance") ? attrs.remove("distance") : "1.0");
        // inject returns false while ranging is not running. The host then only logs a message.
        if (!com.radiusnetworks.proximity.proximitykit.BeaconAdapter.inject(uuid, major, minor, distance, attrs)) {
            out.println("(host) beacon ranging is not running");
        }
        return step();
    }

    /** A campaign, as the campaign SDK reports it. */
    public Phone campaign(String id, String title, String message, String body) {
        // inject returns false while the campaign kit is not running. The host then only logs a
        // message.
        if (!com.radiusnetworks.campaignkit.CampaignKitManager.inject(id, title, message, body)) {
            out.println("(host) campaigns are not running");
        }
        return step();
    }

    /** A screenshot of the current screen. */
    public Phone png(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        // At least 1 by 1, so a window without a size still gives a valid PNG.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        FileOutputStream o = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        o.close();
        out.println("(host) saved " + file + " " + bmp.getWidth() + "x" + bmp.getHeight());
        return this;
    }

    /** Reads the app's database. */
    public List<String> sql(String query) {
        // km.sqlite is the main database. Notes live in DalviRo.db and are read through sqlIn.
        return sqlIn("km.sqlite", query);
    }

    /** Reads another of the app's databases, e.g. DalviRo.db (notes). */
    public List<String> sqlIn(String database, String query) {
        // Opened read-only, so queries cannot change the app's data. Each row is its columns
        // joined by " | ", and a null column prints as "null"; for example "Offline thought |
        // true".
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(database).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        List<String> rows = new ArrayList<>();
        Cursor c = db.rawQuery(query, null);
        while (c.moveToNext()) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                b.append(i == 0 ? "" : " | ").append(c.getString(i));
            }
            rows.add(b.toString());
        }
        c.close();
        db.close();
        return rows;
    }

    // ---- the run driver's command loop

    public void run(BufferedReader in) throws Exception {
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Blank lines and lines starting with '#' are skipped.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            // The line is split into at most three words, so the third word keeps its spaces, and
            // rest is everything after the first space. For example, "type et_fragment_edit_notes
            // Mixer demo" types "Mixer demo".
            String[] w = line.split("\\s+", 3);
            String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
            try {
                switch (w[0]) {
                    case "launch": launch(); break;
                    case "wait": waitFor(Double.parseDouble(w[1])); break;
                    case "show": out.print(screen()); break;
                    case "tap": tap(rest); break;
                    case "tap-top": tapTop(rest); break;
                    case "itemin": itemIn(w[1], Integer.parseInt(w[2])); break;
                    case "dbsql": for (String r : sqlIn(w[1], w[2])) out.println(r); break;
                    case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "check": check(w[1]); break;
                    case "item": item(w[1], Integer.parseInt(w[2])); break;
                    case "swipe": swipe(w[1], w[2]); break;
                    case "back": back(); break;
                    case "allow": allow(); break;
                    case "pick": pick(rest); break;
                    case "push": {
                        // Splits on '|' with limit -1, so empty fields are kept; a missing
                        // description or id becomes "".
                        String[] p = rest.split("\\|", -1);
                        push(p[0], p.length > 1 ? p[1] : "", p.length > 2 ? p[2] : "");
                        break;
                    }
                    case "notification": tapNotification(); break;
                    case "js": {
                        String[] a = w.length > 2 ? w[2].split("\\s+") : new String[0];
                        js(w[1], a);
                        break;
                    }
                    case "beacon": beacon(rest); break;
                    case "campaign": {
                        // Needs all four fields; with fewer, the index error is caught below and
                        // printed as failed.
                        String[] c = rest.split("\\|", -1);
                        campaign(c[0], c[1], c[2], c[3]);
                        break;
                    }
                    case "open": open(rest); break;
                    case "png": png(rest); break;
                    case "scroll": scroll(w[1], Integer.parseInt(w[2])); break;
                    case "sql": for (String r : sql(rest)) out.println(r); break;
                    case "server": com.dalviro.stub.Backend.putRow(w[1], w[2]); break;
                    // With one argument the touch goes to the view's centre; otherwise x and y are
                    // read from the third word.
                    case "touch": {
                        if (w.length < 3) {
                            touch(w[1]);
                        } else {
                            touch(w[1], Float.parseFloat(w[2].split("\\s+")[0]), Float.parseFloat(w[2].split("\\s+")[1]));
                        }
                        break;
                    }
                    default: out.println("unknown command: " + w[0]);
                }
            } catch (Throwable t) {
                // A failing command is printed and the script goes on with the next line.
                out.println("failed: " + t);
            }
        }
    }

    /** Taps the topmost of the visible views with this id name or text (the one drawn last, e.g. on a screen added over another), as a finger does. */
    public Phone tapTop(String idOrText) {
        // Matches are gathered in draw order across all roots, so the last one is drawn on top.
        // With no match it falls back to tap, which throws with a screen dump.
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, idOrText, found);
        }
        if (found.isEmpty()) {
            return tap(idOrText);
        }
        View v = found.get(found.size() - 1);
        // Unlike tap, this climbs through lists too and always uses performClick, with no
        // item-click path.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        return step();
    }

    /**
     * Pre-order walk: a parent comes before its children and earlier siblings before later ones,
     * matching draw order. Invisible subtrees are skipped.
     */
    private void collect(View v, String key, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), key, found);
            }
        }
    }

    // ---- the web engine's part

    private final Map<WebView, String> pagesLoaded = new java.util.WeakHashMap<>();
    /** The pages the web engine finished loading, in order. */
    public final List<String> pages = new ArrayList<>();

    /** Finishes the page loads the app started in its web views, as the web engine does (not javascript: calls). */
    private boolean finishPageLoads() {
        // Reports whether any page was finished, so that step runs another round.
        boolean any = false;
        for (View root : roots()) {
            any |= finishPageLoads(root);
        }
        return any;
    }

    private boolean finishPageLoads(View v) {
        boolean any = false;
        if (v instanceof WebView) {
            WebView w = (WebView) v;
            String url = shadowOf(w).getLastLoadedUrl();
            android.webkit.WebViewClient client = shadowOf(w).getWebViewClient();
            // Each new URL gets onPageStarted and onPageFinished exactly once. URLs starting with
            // "javascript:" are skipped, and so are WebViews without a client.
            if (url != null && !url.startsWith("javascript:") && client != null && !url.equals(pagesLoaded.get(w))) {
                pagesLoaded.put(w, url);
                pages.add(url);
                client.onPageStarted(w, url, null);
                client.onPageFinished(w, url);
                any = true;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                any |= finishPageLoads(((ViewGroup) v).getChildAt(i));
            }
        }
        return any;
    }

    /** A link the user follows outside the app (VIEW intent with this URI), as the system delivers it to the app's activity. */
    public Phone open(String uri) {
        // The app's first activity that accepts a browsable VIEW of this Uri receives it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            out.println("(host) no activity of the app opens " + uri);
            return this;
        }
        intent.setClassName(app(), found.get(0).activityInfo.name);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            // An instance already on the stack whose launch mode is not the standard one gets the
            // intent through onNewIntent, after every activity above it is destroyed. Otherwise a
            // new instance is started.
            if (c.get().getClass().getName().equals(found.get(0).activityInfo.name)
                    && found.get(0).activityInfo.launchMode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                c.pause().newIntent(intent).resume();
                return step();
            }
        }
        start(intent);
        return step();
    }

    /** Row N of the first list inside the view ID (of a pager: in its current page), e.g. the list a StickyListHeadersListView wraps. */
    public Phone itemIn(String id, int n) {
        View v = find(id);
        // For a pager, the page whose left edge equals the scroll offset is the one in view, as in
        // the rows() helper of the notes tests.
        for (int i = 0; v instanceof ViewPager && i < ((ViewPager) v).getChildCount(); i++) {
            View page = ((ViewPager) v).getChildAt(i);
            if (page.getLeft() == v.getScrollX()) {
                v = page;
            }
        }
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>(java.util.Collections.singleton(v));
        // Breadth-first search for the first AdapterView, which finds the inner list of a wrapper
        // such as a sticky-header list.
        while (!(v instanceof AdapterView) && !todo.isEmpty()) {
            v = todo.poll();
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                todo.add(((ViewGroup) v).getChildAt(i));
            }
        }
        AdapterView<?> list = (AdapterView<?>) v;
        // Measures 1080 px wide and up to 20000 px tall, then lays the list out, so that the rows
        // exist as child views before one is picked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Children are counted from the first visible position. For example, row 5 with position 3
        // first is child 2.
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        // A row with its own listener is clicked. Any other row becomes an item click at adapter
        // position n.
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, n, list.getItemIdAtPosition(n));
        }
        return step();
    }

    /**
     * The system's media provider, as far as starting the camera needs it: the framework asks it to
     * scan the camera's output file; it indexes nothing and hands back the file's own Uri.
     */
    private void mediaScanner() {
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // call() answers any method with the file Uri of the path given in arg. Queries and all
        // other operations return null or 0.
        android.content.ContentProvider media = new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
                android.os.Bundle b = new android.os.Bundle();
                b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return b;
            }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        };
        media.attachInfo(app(), info);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }


    /** Scrolls a list (a sticky-header list too) until row N is at the top, as a finger does. */
    public Phone scroll(String id, int n) {
        View v = find(id);
        // setSelection must reach the list inside a sticky-header wrapper.
        if (v instanceof se.emilsjolander.stickylistheaders.StickyListHeadersListView) {
            v = ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) v).getWrappedList();
        }
        ((AdapterView<?>) v).setSelection(n);
        // The short wait lets the list lay out at its new position.
        return waitFor(0.2);
    }

    /** A finger tap in the middle of the view, for views that read touches, not clicks. */
    public Phone touch(String id) {
        View v = find(id);
        // Taps the centre of the view: width/2 and height/2 in its own pixels.
        return touch(id, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** A finger taps the view ID at (x, y) of the view's own pixels: down, up, and the time a single tap takes to count. */
    public Phone touch(String id, float x, float y) {
        View v = find(id);
        // Down and up share the same down time, with up 50 ms later. Both events go straight to
        // the view, not through its parents.
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // The half-second wait lets the single-tap timeout pass so the tap counts.
        return waitFor(0.5);
    }
}
