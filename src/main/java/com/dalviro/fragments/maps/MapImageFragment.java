/*
 * Shows one venue map image with tappable pins for its map notes, plus a second tab listing
 * exhibitors, all read from the local SQLite database through MyDatabaseHelper. The constructor
 * puts its arguments in a Bundle, onCreate reads them back, onCreateView wires the tab, search and
 * filter buttons, and onActivityCreated calls fillListData and then fillData. fillData either
 * loads the cached map file or starts ImageDownloader; both paths turn each note's fractional x
 * and y into pixel pin points, hand them to PinView and call initialiseImage to attach tap and
 * zoom handling. The order of mapImageListModels must match the pin order in pinView.check and
 * pinView.sPin, because taps and booth lookups use one index for all of them. Delayed zoom and
 * tooltip work runs on a Handler whose callbacks are cleared in onDestroyView.
 */
package com.dalviro.fragments.maps;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.adaptors.others.MapExhibitorList;
import com.dalviro.core.BaseFragment;
import com.dalviro.customviews.SpinnerNavItem;
import com.dalviro.database.MyDatabaseHelper;
import com.dalviro.models.maps.MapImageListModel;
import com.dalviro.models.maps.MapImageShortExhibitorModel;
import com.dalviro.models.maps.VenueDetailListData;
import com.dalviro.utils.GlobalVariables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MapImageFragment extends BaseFragment {
    ImageView image_btn, filter_btn, back, filter, search;
    /**
     * Static, so every instance shares whichever layout the most recent onCreateView assigned;
     * searches and pin taps hide it.
     */
    public static RelativeLayout relExhibitorList;
    /**
     * True until the first touch on the map, which then sets the base scale that the pin show and
     * hide threshold is measured from.
     */
    boolean flag_start = true;
    boolean isShowImage;
    PinView pinView;
    View view;
    Animation animZoomIn;
    Animation animZoomOut;
    LinearLayout strip, top;
    RelativeLayout first, second;
    private ArrayList<VenueDetailListData> arrayVenueDetailList;
    StickyListHeadersListView list;
    ArrayList<ExhibitorDataList> arrayExhibitorDataLists;
    /**
     * scale is the base zoom the pin visibility threshold is computed from, and lastGetScale is
     * the zoom seen at the last pin update, so pins are redrawn only when the zoom has changed.
     */
    float scale = 0f, lastGetScale = 0f;
    public FrameLayout fl;
    private String name;
    /**
     * Pin positions in source image pixels, in the same order as mapImageListModels.
     */
    ArrayList<PointF> pinPoints;

    private ArrayList<VenueDetailListData> arrayVenueDetailListData;
    /**
     * Notes parsed from the JSON stored in mapnotes.name; index i here is pin i in PinView.
     */
    private List<MapImageListModel> mapImageListModels;

    public MapImageFragment() {
        super();
    }

    /**
     * Passes null booth and name, so onResume does not zoom to any booth.
     */
    public MapImageFragment(String id, String text, ArrayList<VenueDetailListData> arrayList) {
        this(id, text, arrayList, null, null);
    }

    /**
     * Values go into the arguments Bundle rather than fields, so they are restored when the
     * framework recreates the fragment through the empty constructor.
     */
    public MapImageFragment(String id, String text, ArrayList<VenueDetailListData> arrayList, String booth, String name) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("text", text);
        args.putSerializable("arrayList", arrayList);
        args.putString("booth", booth);
        args.putString("name", name);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the keys written by the argument constructor; a fragment built with the empty
        // constructor and no arguments has none to read here.
        id = getArguments().getString("id");
        text = getArguments().getString("text");
        arrayVenueDetailList = (ArrayList<VenueDetailListData>) getArguments().getSerializable("arrayList");
        booth = getArguments().getString("booth");
        name = getArguments().getString("name");
    }

    /**
     * Venue map id as text. It is parsed with Integer.parseInt in several places, so it must hold
     * an integer, and fillData overwrites it with the position it loads.
     */
    public String id;
    private String text;
    private String categoryFilterArray;
    private String booth;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created on attach so the note query in onCreateView has a list to fill; fillData later
        // replaces it.
        this.mapImageListModels = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_image, container,
                false);

        fl = (FrameLayout) view.findViewById(R.id.fl);
        pinView = (PinView) view.findViewById(R.id.imageViewPin);

        // Gives the pin view a non-null tag. removeViewFromLayout calls getTag().toString() on
        // each frame child, and only tooltips carry the tag "tool".
        pinView.setTag("Nothing");
        relExhibitorList = (RelativeLayout) view.findViewById(R.id.rel_exibitor_list);
        back = (ImageView) view.findViewById(R.id.back);
        filter = (ImageView) view.findViewById(R.id.filter);
        search = (ImageView) view.findViewById(R.id.search);
        image_btn = (ImageView) view.findViewById(R.id.image_btn);
        filter_btn = (ImageView) view.findViewById(R.id.filter_btn);
        first = (RelativeLayout) view.findViewById(R.id.first);
        second = (RelativeLayout) view.findViewById(R.id.second);
        list = (StickyListHeadersListView) view.findViewById(R.id.list);

        // Each mapnotes row holds a note as JSON in its name column. The loop reads column 0
        // before it moves, so it relies on getData returning the cursor already on its first row.
        final Cursor c = MyDatabaseHelper.getInstance(activity, 0).getData("select name from mapnotes where venue_map_id = " + id);
        if (c != null) {
            for (int i = 0; i < c.getCount(); i++) {
                this.mapImageListModels.add(new Gson().fromJson(c.getString(0), MapImageListModel.class));
                c.moveToNext();
            }
            c.close();
        }

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).backStack();
            }
        });
        // List tab: hides the map panel and search, and shows the exhibitor list panel and the
        // filter button.
        filter_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                image_btn.setImageResource(R.drawable.map_tab_off);
                filter_btn.setImageResource(R.drawable.list_tab_on);
                first.setVisibility(View.GONE);
                filter.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
                second.setVisibility(View.VISIBLE);
            }
        });
        // Map tab: the reverse of the list tab. showHereOnImage applies the same visibility
        // settings.
        image_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                image_btn.setImageResource(R.drawable.map_tab_on);
                filter_btn.setImageResource(R.drawable.list_tab_off);
                first.setVisibility(View.VISIBLE);
                filter.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
                second.setVisibility(View.GONE);
            }
        });
        // Clears tooltips and the popup list first, then stacks MapSearchCategories over the
        // content frame with a back-stack entry, so Back returns to this map.
        search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                removeViewFromLayout();
                if (relExhibitorList.getVisibility() == View.VISIBLE)
                    relExhibitorList.setVisibility(View.GONE);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                transaction.add(R.id.content_frame, new MapSearchCategories("LocateMe", id), "MapSearchCategories");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Passes the last category string given to fillListData, so the filter screen opens with
        // the current selection.
        filter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MapFilterScreen mapFilterScreen = new MapFilterScreen();
                mapFilterScreen.setArguments(getFragmentBundle("k_ids", categoryFilterArray));
                ((MainActivity) getActivity()).addFragment(mapFilterScreen,
                        true, 0, "MapFilterScreen");
            }
        });
        return view;
    }

    @Override
    public void setHeader() {
        // Builds one spinner item per venue and a title from text, the first venue's name, "---"
        // and the parsed id; for example text "Hall", first name "North" and id "7" give "Hall
        // North---7". arrayVenueDetailList must be non-empty, because get(0) is read.
        getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        final ArrayList<SpinnerNavItem> navArray = new ArrayList<>();
        for (int i = 0; i < arrayVenueDetailList.size(); i++) {
            navArray.add(new SpinnerNavItem(arrayVenueDetailList.get(i).getName(), arrayVenueDetailList.get(i).getVid()));
        }
        getActivity().getActionBar().setCustomView(((MainActivity) getActivity()).showHeader(getActivity(), text
                + " " + arrayVenueDetailList.get(0).getName() + "---" + Integer.parseInt(id), "", navArray, MainActivity.maps_fragment_int, MainActivity.ACTIONBAR_MODE.BACK));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
        getActivity().getActionBar().setHomeButtonEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        super.setHeader();
    }

    @Override
    public void success(Object model, Response response, GlobalVariables.SERVICE_MODE service_mode) {

    }

    @Override
    public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE service_mode) {

    }

    @Override
    public void onResume() {
        // On the cached-image path fillData has already set the pins during onActivityCreated, so
        // the booth can be located now. On the download path ImageDownloader repeats this call
        // once the image is saved.
        if (booth != null)
            showHereOnImage(booth, name);
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        animZoomIn = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in);
        animZoomOut = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_out);

        // An empty string means no category filter.
        fillListData("");
        fillData(Integer.parseInt(id));

        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Rebuilds the exhibitor list. An empty string runs the unfiltered join, grouped by exhibitor
     * and booth and ordered by name. Any other value is a category list with one trailing
     * separator character that substring removes, for example "3,5," becomes "3,5". Columns 0 to 3
     * are booth, name, exhibitor id and favorite id. A thrown exception leaves the old adapter in
     * place.
     */
    public void fillListData(String array) {
        try {
            this.categoryFilterArray = array;
            Cursor c;
            if (array.length() == 0) {
                c = MyDatabaseHelper.getInstance(activity, 0).getData(
                        "SELECT MN.note booth,EI.name,EI.exhibitor_id,FAV.id,EI.is_cell_highlighted favid FROM mapnotes MN LEFT JOIN mapnotes_users MNU ON (MN.id = MNU.mapnote_id) LEFT JOIN exhibitor_informations EI ON (EI.exhibitor_id=MNU.exhibitor_id) LEFT JOIN favorites FAV ON (FAV.model_name='Exhibitor' AND FAV.foreign_key=EI.exhibitor_id) LEFT JOIN categories_exhibitors CEE ON (CEE.exhibitor_id=EI.exhibitor_id) WHERE EI.name != '' GROUP BY EI.exhibitor_id,booth ORDER BY EI.name ASC");
            } else {
                c = MyDatabaseHelper.getInstance(activity, 0)
                        .getFilterCategoriesList(
                                array.substring(0, array.length() - 1));
            }
            arrayExhibitorDataLists = new ArrayList<>();

            for (int i = 0; i < c.getCount(); i++) {
                ExhibitorDataList el = new ExhibitorDataList();

                // Fields default to "", so null columns leave an empty string rather than null.
                if (c.getString(0) != null)
                    el.booth = c.getString(0);

                // A null or empty name becomes a single space.
                if (c.getString(1) != null && !c.getString(1).isEmpty())
                    el.name = c.getString(1);
                else
                    el.name = " ";

                if (c.getString(2) != null)
                    el.e_id = c.getString(2);

                if (c.getString(3) != null)
                    el.favid = c.getString(3);

                arrayExhibitorDataLists.add(el);
                c.moveToNext();
            }
            c.close();
            // A new adapter is set on every call instead of updating the old one.
            list.setAdapter(new MapExhibitorList(getActivity(), arrayExhibitorDataLists));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    File dir;

    /**
     * Loads the venue map row for position, makes it the current id and rebuilds the note list.
     * Only the first returned venue row's directory and image name are used for the map file.
     */
    public void fillData(int position) {
        try {
            this.id = position + "";
            // A fresh list, so calls from refreshUI do not add each note a second time.
            this.mapImageListModels = new ArrayList<>();
            final Cursor c = MyDatabaseHelper.getInstance(activity, 0).getData("SELECT VM.id,VM.name, ATT.model,ATT.dir,ATT.name imageName FROM venue_maps VM LEFT JOIN attachments ATT ON (ATT.foreign_key=VM.id AND ATT.model='VenueMap' AND ATT.attachment_type='MappingImage') where VM.id =" + position);
            this.arrayVenueDetailListData = new ArrayList<>();
            for (int i = 0; i < c.getCount(); i++) {
                VenueDetailListData venueDetailListData = new VenueDetailListData();
                venueDetailListData.setVid(c.getString(0));
                venueDetailListData.setName(c.getString(1));
                venueDetailListData.setModel(c.getString(2));
                venueDetailListData.setDir(c.getString(3));
                venueDetailListData.setImage_name(c.getString(4));
                this.arrayVenueDetailListData.add(venueDetailListData);
                c.moveToNext();
            }
            c.close();

            final Cursor c1 = MyDatabaseHelper.getInstance(activity, 0).getData("select name from mapnotes where venue_map_id = " + position);

            for (int i = 0; i < c1.getCount(); i++) {
                final MapImageListModel mapImageListModel = new Gson().fromJson(c1.getString(0), MapImageListModel.class);
                this.mapImageListModels.add(mapImageListModel);
                c1.moveToNext();
            }
            c1.close();

            // The map is cached as CESMOBILE/<image name> on external storage; a file of zero
            // length is treated as missing and downloaded again.
            dir = new File(Environment.getExternalStorageDirectory(), "CESMOBILE/" + this.arrayVenueDetailListData.get(0).getImage_name());

            if (dir.exists() && dir.length() > 0) {
                pinView.setImage(ImageSource.uri(dir.toString()));
                pinPoints = new ArrayList<>();
                // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, which
                // is enough to scale the note coordinates.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(dir.toString(), options);
                int ximage = options.outWidth;
                int yimage = options.outHeight;

                // Note coordinates are fractions of the image size; for example x 0.25 and y 0.5
                // on a 2000 by 1000 image give a pin at (500, 500).
                for (MapImageListModel mapImageListModel : this.mapImageListModels) {
                    final double x = mapImageListModel.getX();
                    final double y = mapImageListModel.getY();
                    final double newx = x * ximage;
                    final double newy = y * yimage;
                    pinPoints.add(new PointF(((float) newx), ((float) newy)));
                }

                // Records the view's scale as both the base and the last-seen zoom before the
                // first touch resets them.
                scale = pinView.getScale();
                lastGetScale = scale;
                pinView.setPin(pinPoints, false);
                pinView.setScaleAndCenter(1.5f, new PointF(400, 400));
                initialiseImage();
            } else {
                // The URL is getURL(5) followed by the image directory, "/" and the image name.
                // The downloader saves the file and then repeats the pin setup below.
                new ImageDownloader(this.arrayVenueDetailListData.get(0).getImage_name())
                        .execute(new String[]{MyDatabaseHelper.getInstance(activity, 0).getURL(5) + this.arrayVenueDetailListData.get(0).getDir() + "/" + this.arrayVenueDetailListData.get(0).getImage_name()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One row for the exhibitor list adapter; every field defaults to "".
     */
    public class ExhibitorDataList {
        public String booth = "";
        public String name = "";
        public String e_id = "";
        public String favid = "";
    }

    /**
     * Downloads the map on a background thread, then saves and displays it on the UI thread. The
     * blocking progress dialog is shown as soon as the task is constructed and is dismissed in the
     * finally block of onPostExecute.
     */
    private class ImageDownloader extends AsyncTask<String, Bitmap, Bitmap> {

        String image_name;
        private ProgressDialog dialog;

        public ImageDownloader(String image_name) {
            this.image_name = image_name;
            dialog = new ProgressDialog(getActivity());
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.customprogressdialog);
        }

        @Override
        protected Bitmap doInBackground(String... param) {
            return downloadBitmap(param[0]);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            try {
                // mkdir creates only the last directory level and its result is not checked; a
                // failure surfaces as an exception when the file is opened.
                File dir = new File(Environment.getExternalStorageDirectory(), "CESMOBILE/");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                final String str = dir.toString() + "/" + image_name;
                if (result == null) {
                    return;
                }
                final OutputStream stream = new FileOutputStream(str);
                // The bitmap is re-encoded as JPEG at quality 100 under the original name. If the
                // download returned null nothing is written, and the finally still dismisses the
                // dialog.
                try {
                    result.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                } finally {
                    stream.close();
                }

                // Same pin conversion as fillData, but without the initial setScaleAndCenter. It
                // calls showHereOnImage itself, because onResume ran before the download finished.
                pinView.setImage(ImageSource.uri(str));
                pinPoints = new ArrayList<>();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(str, options);
                int ximage = options.outWidth;
                int yimage = options.outHeight;

                for (MapImageListModel mapImageListModel : mapImageListModels) {
                    final double x = mapImageListModel.getX();
                    final double y = mapImageListModel.getY();
                    final double newx = ximage * x;
                    final double newy = yimage * y;
                    pinPoints.add(new PointF(((float) newx), ((float) newy)));
                }

                pinView.setPin(pinPoints, false);
                initialiseImage();
                if (booth != null)
                    showHereOnImage(booth, name);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }

        /**
         * Returns null for any status other than 200, for an empty entity, or on any exception,
         * which also aborts the request. The stream is closed and the entity consumed before
         * returning, and the connection manager is always shut down, so each call uses a fresh
         * client.
         */
        private Bitmap downloadBitmap(String url) {
            final DefaultHttpClient client = new DefaultHttpClient();
            final HttpGet getRequest = new HttpGet(url);

            try {
                final HttpResponse response = client.execute(getRequest);
                final int statusCode = response.getStatusLine().getStatusCode();

                if (statusCode != HttpStatus.SC_OK) {
                    return null;
                }

                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = entity.getContent();
                        return BitmapFactory.decodeStream(inputStream);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        entity.consumeContent();
                    }
                }
            } catch (Exception e) {
                getRequest.abort();
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
            return null;

        }
    }

    /**
     * Installs a gesture detector for taps and double taps, and a touch listener that shows or
     * hides pins by zoom level before passing each event to the detector. It runs each time a map
     * image is set.
     */
    private void initialiseImage() {

        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                System.out.println("pointCheck ========> Raw X==>" + (int) e.getX() + ", Raw Y" + (int) e.getY());

                // Until the image has loaded there are no pin positions to test, so the tap only
                // shows a toast.
                if (pinView.isReady()) {
                    try {
                        if (relExhibitorList.getVisibility() == View.VISIBLE)
                            relExhibitorList.setVisibility(View.GONE);
                        int loop_value = 0;
                        // loop_value walks pinView.check in step with the notes. Each hit box
                        // starts at the pin's point and extends by the current pin size. For
                        // example, a pin at (100, 200) with a 40 by 60 pin gives the box (100,
                        // 200) to (140, 260), so a tap at (120, 230) selects it.
                        for (final MapImageListModel mapImageListModel : mapImageListModels) {
                            System.out.println("pointCheck ========>" + "mapImageListModels index==>" + loop_value + " ,mapImageListModel.getNote=" + mapImageListModel.getNote());

                            final int extendX = (int) pinView.check.get(loop_value).x + pinView.getCurrentPinWidth();
                            final int extendY = (int) pinView.check.get(loop_value).y + pinView.getCurrentPinHeight();
                            final Rect rect = new Rect(
                                    (int) pinView.check.get(loop_value).x,
                                    (int) pinView.check.get(loop_value).y,
                                    extendX,
                                    extendY
                            );
                            System.out.println("pointCheck ========>" + " rect==>" + rect.toShortString());

                            // The first matching pin wins and the handler returns true even when
                            // none of its exhibitors are found.
                            if (rect.contains((int) e.getX(), (int) e.getY())) {
                                final List<MapImageShortExhibitorModel> mapImageShortExhibitorModels = new ArrayList<>();
                                for (final String exhibiId : mapImageListModel.getExhibIds()) {
                                    // One query per exhibitor id on the note. Columns 0 to 6 are
                                    // booth, name, exhibitor id, favorite id, image directory,
                                    // image name and note; nullable text columns become "".
                                    final Cursor c = MyDatabaseHelper.getInstance(activity, 0).getExhibitorListInFragment(exhibiId, id);
                                    if (c.getCount() > 0) {
                                        final MapImageShortExhibitorModel mapImageShortExhibitorModel = new MapImageShortExhibitorModel();
                                        mapImageShortExhibitorModel.setBooth(c.getString(0));
                                        mapImageShortExhibitorModel.setName(c.getString(1));
                                        mapImageShortExhibitorModel.setExhibitor_id(c.getInt(2));

                                        if (c.getString(4) != null)
                                            mapImageShortExhibitorModel.setDir(c.getString(4));
                                        else
                                            mapImageShortExhibitorModel.setDir("");

                                        if (c.getString(5) != null)
                                            mapImageShortExhibitorModel.setImg_name(c.getString(5));
                                        else
                                            mapImageShortExhibitorModel.setImg_name("");

                                        if (c.getString(3) != null)
                                            mapImageShortExhibitorModel.setFavid(c.getString(3));
                                        else
                                            mapImageShortExhibitorModel.setFavid("");

                                        if (c.getString(6) != null)
                                            mapImageShortExhibitorModel.setNote(c.getString(6));
                                        else
                                            mapImageShortExhibitorModel.setNote("");

                                        mapImageShortExhibitorModels.add(mapImageShortExhibitorModel);
                                    }
                                    c.close();
                                }

                                // The tooltip shows the exhibitor's name when there is one
                                // exhibitor, and "View Exhibitors" when there are several.
                                if (!mapImageShortExhibitorModels.isEmpty()) {
                                    String str = mapImageShortExhibitorModels.get(0).getName();
                                    if (mapImageShortExhibitorModels.size() > 1)
                                        str = "View Exhibitors";
                                    final LinearLayout.LayoutParams imParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                    final TextView im = new TextView(getActivity());
                                    im.setTag("tool");

                                    im.setPadding(
                                            (int) getResources().getDimension(R.dimen.margin_1_5x),
                                            (int) getResources().getDimension(R.dimen.margin_1x),
                                            (int) getResources().getDimension(R.dimen.margin_1_5x),
                                            (int) getResources().getDimension(R.dimen.margin_1x)
                                    );
                                    im.setGravity(Gravity.CENTER_HORIZONTAL);

                                    im.setText(str);
                                    im.setTextSize(0, getResources().getDimension(R.dimen.txt_6x));
                                    im.setBackgroundResource(R.drawable.tooltip);
                                    im.setX(pinView.check.get(loop_value).x);
                                    im.setY(pinView.check.get(loop_value).y);
                                    // Stores the pin index on the view so the layout listener
                                    // below can find the pin again.
                                    im.setTag(R.integer.key_pin_index, loop_value);

                                    im.setLayoutParams(imParams);

                                    final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(im, "scaleY", new float[]{0.0f, 1.0f});
                                    scaleYAnimator.setDuration(700);
                                    final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(im, "scaleX", new float[]{0.0f, 1.0f});
                                    scaleXAnimator.setDuration(700);
                                    final AnimatorSet set = new AnimatorSet();
                                    set.playTogether(scaleYAnimator, scaleXAnimator);
                                    // Tapping the tooltip removes it and opens ListOfPopUp with
                                    // every exhibitor found for this pin.
                                    im.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            removeViewFromLayout();
                                            final ListOfPopUp listOfPopUp = new ListOfPopUp(mapImageShortExhibitorModels);
                                            ((MainActivity) getActivity()).addFragment(listOfPopUp, true, 0, "ListOfPopUp");
                                        }
                                    });
                                    set.start();
                                    fl.addView(im);
                                    // Center the tooltip above the pin once its size is known
                                    im.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            final int loop = (int) im.getTag(R.integer.key_pin_index);
                                            int height = im.getHeight();
                                            int width = im.getWidth();
                                            // Worked example: a 200-pixel-wide tooltip with a
                                            // 40-pixel pin gives width 100 - 20 = 80, so x = pinX
                                            // + 6 - 80 (40 / 6 is 6 in integer division) and y =
                                            // pinY minus the tooltip height. The listener removes
                                            // itself, so this positioning runs once.
                                            width /= 2;
                                            width = width - (pinView.getCurrentPinWidth() / 2);
                                            im.setX(pinView.check.get(loop).x + (pinView.getCurrentPinWidth() / 6) - width);
                                            im.setY(pinView.check.get(loop).y - height);
                                            im.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        }
                                    });
                                }
                                return true;
                            }
                            loop_value++;
                        }
                        return true;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Loading image", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                try {
                    if (pinView.isReady()) {
                        if (relExhibitorList.getVisibility() == View.VISIBLE)
                            relExhibitorList.setVisibility(View.GONE);
                        // A double tap above scale 1.0 hides the pins; otherwise it records the
                        // scale and shows them. It returns false, so the detector does not consume
                        // the event.
                        if (pinView.getScale() > 1.0) {
                            pinView.setPin(new ArrayList<PointF>(), false);
                        } else {
                            lastGetScale = pinView.getScale();
                            pinView.setPin(pinPoints, false);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Image loading", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return false;
            }

        });
        pinView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                removeViewFromLayout();

                // The first touch sets the base scale to 0.5, so from then on pins show only above
                // a zoom of 0.75.
                if (flag_start) {
                    scale = 0.5f;
                    lastGetScale = scale;
                    flag_start = false;
                }
                // Pins are shown only above 1.5 times the base scale
                if (pinView.getScale() > scale + (scale / 2)) {
                    // A change of zoom in either direction records the new scale and redraws the
                    // pins at it.
                    if (lastGetScale != pinView.getScale()) {
                        if (lastGetScale > pinView.getScale()) {
                            lastGetScale = pinView.getScale();
                            pinView.setPin(pinPoints, false);
                        } else {
                            lastGetScale = pinView.getScale();
                            pinView.setPin(pinPoints, false);
                        }
                    }
                } else {
                    // Below the threshold the pins are cleared whenever the zoom differs from the
                    // last recorded one; lastGetScale is not updated on this branch.
                    if (lastGetScale != pinView.getScale()) {
                        pinView.setPin(new ArrayList<PointF>(), false);
                    }
                }
                // Every touch reaches the gesture detector after the pin update, so taps are still
                // recognised.
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

    }

    /**
     * Walks the children backwards because removing a child shifts the indices of those after it.
     * Each tooltip starts a zoom-out animation and is then removed from the frame at once.
     */
    private void removeViewFromLayout() {
        for (int i = fl.getChildCount() - 1; i >= 0; i--) {
            View v = fl.getChildAt(i);
            if (v.getTag().toString().equals("tool")) {
                final AnimatorSet zoomAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.anim.zoom_out);
                zoomAnimation.setTarget(v);
                zoomAnimation.start();
                fl.removeView(v);
            }
        }
    }

    /**
     * Switches to the map tab, finds the first note whose note text equals booth, and uses its
     * index for both sPin (the zoom center) and check (the tooltip position). Two seconds later it
     * animates to maximum scale over two seconds with no interruption, then adds a tooltip showing
     * name. If no note matches, only the tab switch happens.
     */
    public void showHereOnImage(String booth, final String name) {
        try {
            image_btn.setImageResource(R.drawable.map_tab_on);
            filter_btn.setImageResource(R.drawable.list_tab_off);
            first.setVisibility(View.VISIBLE);
            filter.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);
            second.setVisibility(View.GONE);
            int i = 0;
            boolean flagBreak = false;
            for (MapImageListModel mapImageListModel : mapImageListModels) {
                // Before the match, each note only advances i. The matching note sets the flag and
                // falls through to schedule the zoom, after which the method returns.
                if (booth.equals(mapImageListModel.getNote())) {
                    flagBreak = true;
                } else if (!flagBreak) {
                    i++;
                    continue;
                } else {
                    return;
                }

                final float xPos = pinView.sPin.get(i).x;
                final float yPos = pinView.sPin.get(i).y;
                // Kept in a field for the delayed runnables, so a later call overwrites it before
                // an earlier call's tooltip is placed.
                index = i;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pinView.isReady()) {
                            final float maxScale = pinView.getMaxScale();
                            final float minScale = pinView.getMinScale();
                            // The three steps end at maxScale; for example min 0.5 and max 3 give
                            // 2.5, then 3.
                            float scale = minScale;
                            scale = maxScale - minScale;
                            scale = scale + minScale;
                            final PointF center = new PointF(xPos, yPos);
                            Log.d(TAG, "Get initial x of pin: " + xPos);
                            Log.d(TAG, "Get initial y of pin: " + yPos);
                            Log.d(TAG, "Get initial y of pin: " + yPos);
                            pinView.animateScaleAndCenter(scale, center)
                                    .withDuration(2000)
                                    .withEasing(1)
                                    .withInterruptible(false)
                                    .start();

                            // Runs 2100 ms after the zoom starts, 100 ms after its 2000 ms
                            // animation ends, so check holds the pin's position at the final zoom.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final LinearLayout.LayoutParams imParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                    final TextView im = new TextView(getActivity());
                                    im.setTag("tool");
                                    im.setText(name);
                                    im.setBackgroundResource(R.drawable.tooltip);

                                    Log.d(TAG, "pointCheck ========> " + " Get x of pin: " + pinView.check.get(index).x);
                                    Log.d(TAG, "pointCheck ========> " + " Get y of pin: " + pinView.check.get(index).y);
                                    Log.d(TAG, "pointCheck ========>" + " Get y of pin index: " + index);

                                    im.setPadding(
                                            (int) getResources().getDimension(R.dimen.margin_1_5x),
                                            (int) getResources().getDimension(R.dimen.margin_1x),
                                            (int) getResources().getDimension(R.dimen.margin_1_5x),
                                            (int) getResources().getDimension(R.dimen.margin_1x)
                                    );
                                    im.setGravity(Gravity.CENTER_HORIZONTAL);
                                    im.setTextSize(0, getResources().getDimension(R.dimen.txt_6x));

                                    // A first position offset up and left by a margin; the layout
                                    // listener below replaces it once the tooltip's size is known.
                                    im.setX((pinView.check.get(index).x) - ((int) getResources().getDimension(R.dimen.margin_10x)));
                                    im.setY((pinView.check.get(index).y) - ((int) getResources().getDimension(R.dimen.margin_10x)));
                                    im.setLayoutParams(imParams);

                                    int j = 0;
                                    for (PointF pointCheck : pinView.check) {
                                        System.out.println("pointCheck ========>" + " index==>" + j + " ," + pointCheck.x + ", " + pointCheck.y);
                                        j++;
                                    }

                                    final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(im, "scaleY", new float[]{0.0f, 1.0f});
                                    scaleYAnimator.setDuration(700);
                                    final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(im, "scaleX", new float[]{0.0f, 1.0f});
                                    scaleXAnimator.setDuration(700);
                                    final AnimatorSet set = new AnimatorSet();
                                    set.playTogether(scaleYAnimator, scaleXAnimator);
                                    set.start();
                                    fl.addView(im);

                                    im.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            int height = im.getHeight();
                                            int width = im.getWidth();
                                            width /= 2;
                                            width = width - (pinView.getCurrentPinWidth() / 2);
                                            im.setX(pinView.check.get(index).x + (pinView.getCurrentPinWidth() / 6) - width);
                                            im.setY(pinView.check.get(index).y - height);
                                            im.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        }
                                    });
                                }
                            }, 2100);
                        }
                    }
                }, 2000);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int index = 0;
    /**
     * Created when the fragment is constructed; onDestroyView clears all its callbacks, so the
     * pending zoom and tooltip runnables never touch a destroyed view.
     */
    private final Handler handler = new Handler();
    private static final String TAG = MapImageFragment.class.getSimpleName();

    private void setIcon(TextView im, PointF pins) {
        PointF vPin = sourceToViewCoord(pins);
        float vX = vPin.x - 10;
        // Shifts the computed point left by 10 and up by 29 pixels.
        float vY = vPin.y - 29;
        im.setX(vX);
        im.setY(vY);
    }

    private PointF sourceToViewCoord(PointF pins) {
        return sourceToViewCoord(pins.x, pins.y);
    }

    public final PointF sourceToViewCoord(float sx, float sy) {
        // Scales the source point by the base scale and then adds fixed dp offsets; for example
        // scale 0.5, sx 400 at density 2.0 gives 200 + 440 = 640.
        float vx = (scale * sx) + dipToPixels(this.getActivity(), 220);
        float vy = (scale * sy) + dipToPixels(this.getActivity(), 150);
        return new PointF(vx, vy);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        destroy();
    }

    public void destroy() {
        // Looks for a SupportMapFragment in the frame container and removes it unless the activity
        // is finishing.
        SupportMapFragment f = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.fl);
        if (!getActivity().isFinishing() && f != null)
            getFragmentManager().beginTransaction().remove(f).commit();
    }

    /**
     * Converts dp to pixels with the screen density; for example 220 dp at density 2.0 is 440
     * pixels.
     */
    public float dipToPixels(Context aContext, float dipValue) {
        DisplayMetrics metrics = aContext.getResources().getDisplayMetrics();
        float pixelValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
        return pixelValue;
    }

    @Override
    public void refreshUI() {
        // Reloads the exhibitor list with no category filter and then reloads the map and pins for
        // the current id.
        fillListData("");
        fillData(Integer.parseInt(this.id));
    }
}
