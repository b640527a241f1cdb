package com.dalviro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalviro.activities.MainActivity;
import com.dalviro.customviews.SpinnerNavItem;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.database.Query;
import com.dalviro.fragments.document.DocumentDetailFragment;
import com.dalviro.fragments.document.DownloadPDFDocumentFragment;
import com.dalviro.fragments.settings.SettingLoginFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * App-wide helpers: text, toasts, keyboard, network, dates, screen sizes, images, the login
 * prefs and a few dialogs. getInstance(Context) keeps the application context for the helpers
 * and, when given an Activity, remembers it as the current screen (addFragment, SetClickListener).
 */
public class UtilitySingleton {

    private static final String TAG = UtilitySingleton.class.getSimpleName();
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** Format of sync stamps and of the database's date-times. */
    private static final String DB_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** Layouts and backgrounds are drawn for a screen this many pixels wide (bg_720). */
    private static final float REFERENCE_WIDTH = 720f;

    private static UtilitySingleton instance;
    private static WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    private Context context;

    public UtilitySingleton() {
    }

    public static synchronized UtilitySingleton getInstance() {
        if (instance == null) {
            instance = new UtilitySingleton();
        }
        return instance;
    }

    public static synchronized UtilitySingleton getInstance(Context context) {
        getInstance();
        if (context != null) {
            instance.context = context.getApplicationContext();
            if (context instanceof Activity) {
                currentActivity = new WeakReference<Activity>((Activity) context);
            }
        }
        return instance;
    }

    /** The context given last, or the current screen. */
    private Context context() {
        Activity activity = currentActivity.get();
        return context != null ? context : activity;
    }

    // ---------------------------------------------------------------- text

    /** Never null: null and the text "null" give "". */
    public static String GetText(String text) {
        return text == null || text.equals("null") ? "" : text;
    }

    /** Replaces every literal occurrence of pattern (no regular expression). */
    public static String replacePattern(String source, String pattern, String value) {
        return source.replace(pattern, value);
    }

    public static String replacePattern(String source, String pattern, int value) {
        return replacePattern(source, pattern, String.valueOf(value));
    }

    /** Whole text of a stream as UTF-8; the stream is closed. */
    public static String convertStreamToString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The body of a reply as text, or null when there is none. */
    public static String getResponse(Response response) {
        if (response == null || response.getBody() == null) {
            return null;
        }
        try {
            return convertStreamToString(response.getBody().in());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A JSON request body. */
    public TypedInput getTypedInput(String json) {
        return new TypedByteArray("application/json; charset=UTF-8", json.getBytes(UTF_8));
    }

    /** Local table of a server model key, e.g. "EventsSpeaker" gives "events_speakers". */
    public static String getTableName(String modelKey) {
        if ("ShowMediaData".equals(modelKey)) {
            return Query.TABLE_SOCIAL_MEDIA_DATA;
        }
        return new Constants().returnTableName(modelKey);
    }

    /** MIME type from the file extension of url, or "" when unknown. */
    public static String getMimeType(String url) {
        String extension = url == null ? null : MimeTypeMap.getFileExtensionFromUrl(url);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
        return type == null ? "" : type;
    }

    /** Integer value of text (spaces ignored), or -1 when it is not a number. */
    public int getInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** A favourite row exists when its key is not empty. */
    public boolean getFavBool(String favId) {
        return favId != null && favId.trim().length() > 0 && !favId.equals("null");
    }

    /** ... and it is not marked deleted. */
    public boolean getFavBool(String favId, String deleted) {
        return getFavBool(favId) && !"1".equals(deleted);
    }

    public boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public void ThrowRuntimeException(String message) {
        throw new RuntimeException(message);
    }

    // ---------------------------------------------------------------- toasts, keyboard, clicks

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void ShowToast(String message) {
        showToast(context(), message);
    }

    public void ShowToast(int resId) {
        showToast(context(), context().getString(resId));
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideSoftKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** The current screen, which must be a View.OnClickListener, listens to the views with these ids. */
    public void SetClickListener(int[] ids) {
        Activity activity = currentActivity.get();
        for (int id : ids) {
            View view = activity.findViewById(id);
            if (view != null) {
                view.setOnClickListener((View.OnClickListener) activity);
            }
        }
    }

    public void SetClickListener(View parent, View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = parent.findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /** Adds the fragment over the current MainActivity's content. */
    public void addFragment(Fragment fragment, boolean addToBackStack, int transition, String tag,
                            boolean isBottomUpAnimation) {
        Activity activity = currentActivity.get();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).addFragment(fragment, addToBackStack, transition, tag, isBottomUpAnimation);
        }
    }

    // ---------------------------------------------------------------- network and device

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isOnline() {
        return isNetworkAvailable(context());
    }

    private static int screenLayoutSize(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isTablet(Context context) {
        return screenLayoutSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** "Small", "Normal", "Large", "Xlarge" or "Undefined". */
    public static String getScreenSize(Context context) {
        switch (screenLayoutSize(context)) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "Small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "Normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "Large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "Xlarge";
            default:
                return "Undefined";
        }
    }

    public static int dpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(int px) {
        return Math.round(px / android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen width against the 720-pixel-wide design. */
    public double getScaleFactor() {
        DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        return metrics.widthPixels / REFERENCE_WIDTH;
    }

    /** Logs the Base64 SHA-1 hash of the app's signing key (as registered with social SDKs). */
    public static void getAppKeyHash(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Makes a list inside a scroll view as tall as all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    // ---------------------------------------------------------------- dates

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (zone != null) {
            format.setTimeZone(zone);
        }
        return format;
    }

    /** value read in pattern as UTC time (a zone in the text wins), or null when it does not match. */
    public static Date getUTCDate(String pattern, String value) {
        try {
            return format(pattern, TimeZone.getTimeZone("UTC")).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /** value read in pattern on the device's clock, or null when it does not match. */
    public Date getDate(String value, String pattern) {
        try {
            return format(pattern, null).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /** The UTC wall-clock time now, as a date on the device's clock (to compare with getDate). */
    public Date getcurrentUTCDate(String pattern) {
        return getDate(format(pattern, TimeZone.getTimeZone("UTC")).format(new Date()), pattern);
    }

    /** value read in pattern as a time in the zone timeZoneId (e.g. the show's "America/Los_Angeles"). */
    public Date getTimeBasedTimeZone(String value, String pattern, String timeZoneId) {
        try {
            return format(pattern, TimeZone.getTimeZone(timeZoneId)).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /** Now, in seconds since 1970. */
    public long getCurrentTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** Now in UTC, "yyyy-MM-dd HH:mm:ss": the stamp a sync stores in master_setting.last_sync. */
    public static String getCurrentSyncTime() {
        return format(DB_PATTERN, TimeZone.getTimeZone("UTC")).format(new Date());
    }

    /** A "yyyy-MM-dd HH:mm:ss" time moved 10 minutes back (unchanged when it does not parse). */
    public String getTimeBefore10minutes(String time) {
        Date date = getDate(time, DB_PATTERN);
        if (date == null) {
            return time;
        }
        return format(DB_PATTERN, null).format(new Date(date.getTime() - 10 * 60 * 1000L));
    }

    /** How long before now then was, e.g. "5 mins ago"; "" when a date is missing. */
    public String twoDatesBetweenTime(Date now, Date then) {
        if (now == null || then == null) {
            return "";
        }
        return twoDatesBetweenSecTime(now.getTime() / 1000, then.getTime() / 1000);
    }

    /** The same for a social post's "dd/MM/yyyy HH:mm:ss" created_at, kept in UTC when isUTC. */
    public String twoDatesBetweenTime(String createdAt, boolean isUTC) {
        String pattern = "dd/MM/yyyy HH:mm:ss";
        return twoDatesBetweenTime(isUTC ? getcurrentUTCDate(pattern) : new Date(), getDate(createdAt, pattern));
    }

    /** The same for two times in seconds. */
    public String twoDatesBetweenSecTime(long now, long then) {
        long seconds = Math.max(0, now - then);
        if (seconds < 60) {
            return "Just now";
        }
        long value;
        String unit;
        if (seconds < 3600) {
            value = seconds / 60;
            unit = "min";
        } else if (seconds < 86400) {
            value = seconds / 3600;
            unit = "hour";
        } else if (seconds < 30 * 86400L) {
            value = seconds / 86400;
            unit = "day";
        } else if (seconds < 365 * 86400L) {
            value = seconds / (30 * 86400L);
            unit = "month";
        } else {
            value = seconds / (365 * 86400L);
            unit = "year";
        }
        return value + " " + unit + (value == 1 ? "" : "s") + " ago";
    }

    /** date rewritten from one pattern to another, or date itself when it does not parse. */
    public static String scheduleFormattedDate(String date, String fromPattern, String toPattern) {
        try {
            return format(toPattern, null).format(format(fromPattern, null).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /** Day label of a database date-time, e.g. "Wednesday, January 06"; never empty. */
    public static String scheduleFormattedDate(String dbDateTime) {
        if (dbDateTime == null || dbDateTime.length() == 0) {
            return " ";
        }
        return scheduleFormattedDate(dbDateTime, DB_PATTERN, "EEEE, MMMM dd");
    }

    // ---------------------------------------------------------------- section indexers

    /** Label start_time_index has for an hour of the day: 0 "12AM", 9 "09AM", 12 "12PM", 15 "3PM". */
    private static String hourLabel(int hour) {
        if (hour == 0) {
            return "12AM";
        } else if (hour < 12) {
            return (hour < 10 ? "0" : "") + hour + "AM";
        } else if (hour == 12) {
            return "12PM";
        }
        return (hour - 12) + "PM";
    }

    /** Alphabet for MyAlphabetIndexer: the first characters of the labels, each once, in order. */
    public static String getAlphabetList(String[] labels) {
        StringBuilder alphabet = new StringBuilder();
        for (String label : labels) {
            if (label != null && label.length() > 0 && alphabet.indexOf(label.substring(0, 1)) < 0) {
                alphabet.append(label.charAt(0));
            }
        }
        return alphabet.toString();
    }

    /** The same for the hours (0-23) the schedule holds. */
    public static String getScheduleAlphabetIndexer(List<Integer> hours) {
        List<String> labels = new ArrayList<String>();
        if (hours != null) {
            for (Integer hour : hours) {
                if (hour != null) {
                    labels.add(hourLabel(hour));
                }
            }
        }
        return getAlphabetList(labels.toArray(new String[labels.size()]));
    }

    /** Section titles as text. */
    public static Object[] getSectionArray(Object[] sections) {
        String[] array = new String[sections == null ? 0 : sections.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = String.valueOf(sections[i]);
        }
        return array;
    }

    // ---------------------------------------------------------------- data

    /** Header spinner of the exhibitor list: "All Exhibitors", "My Exhibitors", then the top categories. */
    public static ArrayList<SpinnerNavItem> getExhibitorSpinner(Context context) {
        ArrayList<SpinnerNavItem> items = new ArrayList<SpinnerNavItem>();
        items.add(new SpinnerNavItem("All Exhibitors"));
        items.add(new SpinnerNavItem("My Exhibitors"));
        Cursor c = MyDatabaseHelper.getInstance(context, MyDatabaseHelper.READ_MODE).getData(Query.categories_listing);
        if (c != null) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                items.add(new SpinnerNavItem(c.getString(0), c.getString(1)));
            }
            c.close();
        }
        return items;
    }

    /** Position of the category in getExhibitorSpinner, or 0 (All Exhibitors). */
    public static int getExhibitorSpinner(Context context, String categoryId) {
        ArrayList<SpinnerNavItem> items = getExhibitorSpinner(context);
        for (int i = 2; i < items.size(); i++) {
            if (categoryId.trim().equals(items.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    /** Unread notifications, counted as the drawer badge counts them. */
    public int getNotificationCountValue(Context context) {
        Cursor c = MyDatabaseHelper.getInstance(context, MyDatabaseHelper.READ_MODE).getData(
                "SELECT COUNT(*) FROM notifications NO LEFT JOIN notifications_users NOU ON (NO.id=NOU.notification_id) LEFT JOIN favorites F ON (NO.id=F.foreign_key AND F.model_name='Notification') where (notification_id is null or notification_id ='')");
        int count = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    /** Address prefix of a kind of image on the show's CDN, ending in "/". */
    public String getImageUrls(GlobalVariables.IMAGE_URL_MODES mode) {
        String folder;
        switch (mode) {
            case USER:
                folder = "/users/";
                break;
            case SPEAKER:
                folder = "/speakers/";
                break;
            case EVENT:
                folder = "/events/";
                break;
            default:
                folder = "/posts/";
                break;
        }
        String cdn = context().getSharedPreferences("dalviro_pref", Context.MODE_PRIVATE).getString("PREF_CDN_URL", "");
        if (cdn.length() == 0) {
            Cursor c = MyDatabaseHelper.getInstance(context(), MyDatabaseHelper.READ_MODE).getData(
                    "SELECT cdn_url FROM shows where id=1");
            if (c != null) {
                if (c.moveToFirst() && c.getString(0) != null) {
                    cdn = c.getString(0);
                }
                c.close();
            }
        }
        return cdn + folder;
    }

    /** Stores the signed-in user (all "" signs out) in MyUserLoginPreferences. */
    public void setUserDataPref(Context context, String id, String first_name, String occupation, String phone_2,
                                String created, String phone_1, String email, String company, String badge_number,
                                String last_name, String modified, String user_id, String status,
                                String is_first_login, String date) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MyUserLoginPreferences", Context.MODE_PRIVATE).edit();
        editor.putString("id", id);
        editor.putString("first_name", first_name);
        editor.putString("occupation", occupation);
        editor.putString("phone_2", phone_2);
        editor.putString("created", created);
        editor.putString("phone_1", phone_1);
        editor.putString("email", email);
        editor.putString("company", company);
        editor.putString("badge_number", badge_number);
        editor.putString("last_name", last_name);
        editor.putString("modified", modified);
        editor.putString("user_id", user_id);
        editor.putString("status", status);
        editor.putString("is_first_login", is_first_login);
        editor.putString("date", date);
        editor.commit();
    }

    /** Opens the login screen; without the header it comes up from the bottom as a pop-up. */
    public void popupLoginScreen(MainActivity activity, boolean isHeader) {
        activity.addFragment(new SettingLoginFragment(isHeader), true, 0, "SettingLogin", !isHeader);
    }

    /**
     * Asks for the password of a protected document category (mode "list") or document
     * ("detail"). The right one is remembered (sync_flag 1) and the category or document opens.
     */
    public void showDialog(final String password, int position, final String id, final String name,
                           final Context context, final String mode) {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint("Password");
        input.setId(com.dalviro.R.id.password);
        new AlertDialog.Builder(context)
                .setTitle(name.trim())
                .setMessage("This document is password protected.")
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!input.getText().toString().trim().equals(password == null ? "" : password.trim())) {
                            showToast(context, "Incorrect password");
                            return;
                        }
                        openProtected(context, mode, id.trim(), name.trim());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void openProtected(Context context, String mode, String id, String name) {
        MyDatabaseHelper helper = MyDatabaseHelper.getInstance(context, MyDatabaseHelper.WRITE_MODE);
        ContentValues values = new ContentValues();
        values.put("sync_flag", 1);
        boolean isList = "list".equals(mode);
        helper.getWritableDatabase(context, MyDatabaseHelper.WRITE_MODE)
                .update(isList ? "categories" : "documents", values, "id=?", new String[]{id});
        MainActivity activity = (MainActivity) context;
        if (isList) {
            activity.addFragment(new DocumentDetailFragment(id, name), true, 0, "DocumentDetail");
            return;
        }
        Cursor c = helper.getWritableDatabase(context, MyDatabaseHelper.WRITE_MODE).rawQuery(
                "SELECT dir, name FROM attachments WHERE model='Document' AND foreign_key=?", new String[]{id});
        if (c.moveToFirst()) {
            activity.addFragment(new DownloadPDFDocumentFragment(name, c.getString(0) + "/" + c.getString(1)),
                    true, 0, "DocumentDetail");
        }
        c.close();
    }

    // ---------------------------------------------------------------- files and images

    /** The app's own folder for downloads and photos; it exists. */
    public String getAppDirectory() {
        File dir = context().getExternalFilesDir(null);
        if (dir == null) {
            dir = context().getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public Uri CameraGalleryIntent(int cameraRequest, int galleryRequest, Activity activity) {
        return new ImageUtility(activity).CameraGalleryIntent(cameraRequest, galleryRequest);
    }

    public String compressImage(String path) {
        return new ImageUtility(context()).compressImage(path);
    }

    public Bitmap decodeSampledBitmapFromResource(String path, int width, int height) {
        return ImageUtility.decodeSampledBitmap(path, width, height);
    }

    /** A blurred copy: two box-blur passes each way, radius pixels wide. */
    public Bitmap fastblur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, h, w, w, 1, radius);
            boxBlur(temp, pixels, w, h, 1, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs each of lines lines of length len (line i starts at i * lineStride, items step apart). */
    private static void boxBlur(int[] src, int[] dst, int lines, int len, int lineStride, int step, int r) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStride;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + Math.min(len - 1, Math.max(0, i)) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[start + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                int out = src[start + Math.max(0, i - r) * step];
                int in = src[start + Math.min(len - 1, i + r + 1) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
