/*
 * Edits one note attached to an item identified by a numeric id and a type string, with a strip of
 * attached images. The local note and its images are loaded from the notes tables into the static
 * notesDBModel, which every later step reads and updates. Pressing back with non-empty text saves
 * the note locally and, when online, posts it to the server. The server's reply then drives one
 * image upload per stored image, and each upload reply writes the returned image URL back to the
 * images table. Camera or gallery picks come back through onActivityResult and are appended to the
 * strip.
 */
package com.dalviro.fragments.notes;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.dalviro.R;
import com.dalviro.activities.MainActivity;
import com.dalviro.core.BaseFragment;
import com.dalviro.database.notes.NotesImagesTableDB;
import com.dalviro.database.notes.NotesTableDB;
import com.dalviro.fragments.event.AboutOfEventDetailFragment;
import com.dalviro.fragments.event.EventDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.AboutOfExhibitorDetailFragment;
import com.dalviro.fragments.exhibitor.ExhibitorPaidDetailFragmentActivity;
import com.dalviro.fragments.exhibitor.ExhibitorsDetailsFragment;
import com.dalviro.fragments.speaker.SpeakerDetailFragmentActivity;
import com.dalviro.models.notes.NotesDBModel;
import com.dalviro.models.notes.NotesImageDBModel;
import com.dalviro.models.notes.SaveNotesModel;
import com.dalviro.models.notes.SavedNotesResponseModel;
import com.dalviro.models.notes.images.SaveNoteImageResponseModel;
import com.dalviro.models.notes.images.SendImageModel;
import com.dalviro.serveroperation.MyCallback;
import com.dalviro.utils.ActivityUtil;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.ImageUtility;
import com.dalviro.utils.Log4Android;
import com.dalviro.utils.UtilitySingleton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotesEditFragment extends BaseFragment {

    private HorizontalScrollView hScrollImages;
    private LinearLayout linGallery;
    private ImageUtility imageUtility;
    private EditText etNotes;
    private final static int PICK_IMAGE_CAMERA = 0;
    private final static int PICK_IMAGE_GALLERY = 11;
    private Uri outputFileUri;
    private NotesTableDB notesTableDB;
    private NotesImagesTableDB noteImagesDB;
    /**
     * Bundle key for the item type; onActivityCreated and the save paths read it again instead of
     * caching it.
     */
    private static String NOTE_TYPE = "NOTE_TYPE";
    private final static String NOTE_TYPE_ID = "NOTE_ID";
    /**
     * Receives focus before the text is read on back, so that focus is taken away from the text
     * field.
     */
    private View focusView;

    /**
     * The id is stored under the "NOTE_ID" key and the type under "NOTE_TYPE"; both are read back
     * through getArguments() throughout the fragment.
     */
    public static NotesEditFragment newInstance(Integer id, String noteType) {
        NotesEditFragment f = new NotesEditFragment();
        Bundle args = new Bundle(2);
        args.putInt(NOTE_TYPE_ID, id);
        args.putString(NOTE_TYPE, noteType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        // Built here, before onCreateView and any image pick, because onClick and onActivityResult
        // both rely on it.
        imageUtility = new ImageUtility(activity);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_edit_notes, view, false);

        etNotes = (EditText) v.findViewById(R.id.et_fragment_edit_notes);
        linGallery = (LinearLayout) v.findViewById(R.id.lin_fragment_edit_notes_images);
        hScrollImages = (HorizontalScrollView) v.findViewById(R.id.hscroll_fragment_edit_notes_images);

        focusView = v.findViewById(R.id.view_focus); //Dummy View for resetting focus


        return v;
    }


    @Override
    public void setHeader() {
        setActionBar();
        super.setHeader();
    }

    /**
     * The later calls clear the title and home flags set in the first call, so only the custom
     * header view stays visible.
     */
    private void setActionBar() {
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(showHeader());
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {


        // Database handles are fetched here rather than in onCreateView; every later save and
        // lookup uses these two fields.
        notesTableDB = getDBConnection().getNotesTableDB();
        noteImagesDB = getDBConnection().getNotesImagesTableDB();

        String type = getArguments().getString(NOTE_TYPE);

        // The note is looked up by the id and type from the arguments; null means no note exists
        // yet, and later steps create the model on demand.
        notesDBModel = notesTableDB.getNote(getArguments().getInt(NOTE_TYPE_ID), getArguments().getString(NOTE_TYPE));
        if (notesDBModel != null) {
            etNotes.setText(UtilitySingleton.GetText(notesDBModel.noteString));
            // Any old thumbnails are removed before UpdateImages rebuilds the strip from imgList.
            linGallery.removeAllViews();
            UpdateImages();
        } else {
            // With no stored note there are no images, so the strip is hidden until a picture is
            // added.
            hScrollImages.setVisibility(View.GONE);
        }

        super.onActivityCreated(savedInstanceState);
    }

    private View showHeader() {
        // Both header buttons send their clicks to this fragment's onClick, which tells them apart
        // by view id.
        View view = activity.getLayoutInflater().inflate(R.layout.header_action_bar_notes, null);
        view.findViewById(R.id.txt_header_edit_note_back).setOnClickListener(this);
        view.findViewById(R.id.txt_header_edit_note_add_photo).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_header_edit_note_back:

                // Focus is moved to the dummy view before the text is read.
                requestFocus(focusView, etNotes);
                String notes = etNotes.getText().toString().trim();
                int len = notes == null ? 0 : notes.length();
                // Empty or whitespace-only text saves nothing and only pops the back stack.
                if (len > 0) {
                    if (utilitySingleton.isOnline()) {

                        // The request carries the untrimmed text, while the emptiness check above
                        // used the trimmed copy.
                        SaveNotesModel model = new SaveNotesModel();
                        model.foreign_key = getArguments().getInt(NOTE_TYPE_ID);
                        model.type = getArguments().getString(NOTE_TYPE);
                        model.note_text = etNotes.getText().toString();
                        // Timestamp is the current epoch time in milliseconds, sent as a decimal
                        // string.
                        model.timestamp = (System.currentTimeMillis() + "");
                        if (notesDBModel == null)
                            notesDBModel = new NotesDBModel();
                        notesDBModel.noteString = etNotes.getText().toString();
                        notesDBModel.noteType = getArguments().getString(NOTE_TYPE);
                        notesDBModel.noteTypeId = getArguments().getInt(NOTE_TYPE_ID);

                        // Ids of images flagged deleted in the database (see DeleteImage) are sent
                        // so the server can drop them; if the lookup returns null, the deleted
                        // field is left unset.
                        List<NotesImageDBModel> deleted = notesTableDB.getDeletedImageList(notesDBModel);
                        if (deleted != null) {
                            model.deleted = new ArrayList<>();
                            for (NotesImageDBModel deletedImage : deleted)
                                model.deleted.add(deletedImage.imageId);
                        }

                        // Holds the id the server assigned on an earlier save, taken from the
                        // local note, or whatever the model's default is for a new note.
                        model.note_id = notesDBModel.noteId;


                        List<SaveNotesModel> notesList = new ArrayList<>();
                        notesList.add(model);
                        Gson gson = new Gson();
                        // The single request is wrapped in a list, so the body is a JSON array
                        // with one element.
                        String json = gson.toJson(notesList);

                        Log4Android.e(this, "Notes==>" + json);
                        try {
                            // The user id comes from the "id" preference, defaulting to -2. The
                            // callback reports to success with mode SAVE_NOTES. Any exception from
                            // parsing or the call is printed and then ignored.
                            getService2().
                                    SaveNoteService(Integer.parseInt(getHPreferences().getString("id", "-2")), utilitySingleton.getTypedInput(json),
                                            new MyCallback<SavedNotesResponseModel>(activity, this, false, v, GlobalVariables.SERVICE_MODE.SAVE_NOTES));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs online or offline; the local copy is always written with the
                    // offline-edited flag set to "true".
                    SaveDataToDB("true");
                    ActivityUtil.recordActivityLogModel(activity, application.getUserId_2(), "Note", getArguments().getString(NOTE_TYPE), String.valueOf(getArguments().getInt(NOTE_TYPE_ID)), "", "1");

                    ((MainActivity) getActivity()).backStack();
                    // Offline there will be no server callback, so the screens showing this note
                    // are refreshed here.
                    if (!utilitySingleton.isOnline()) {
                        RefreshNote();

                    }
                } else {
                    ((MainActivity) getActivity()).backStack();
                }
                break;

            // CameraGalleryIntent returns the URI the camera will write to; it is kept so
            // onActivityResult can find the photo.
            case R.id.txt_header_edit_note_add_photo:
                // showing camera / gallery chooser to pick a picture
                outputFileUri = imageUtility.CameraGalleryIntent(PICK_IMAGE_CAMERA, PICK_IMAGE_GALLERY);
                break;
            default:
                break;
        }
    }

    /**
     * Calls RefreshNote on each screen that shows notes. Note and speaker screens are top-level
     * fragments. The exhibitor and event "about" screens sit inside a detail fragment's child
     * manager, so that manager is searched too.
     */
    private void RefreshNote() {

        List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
        for (Fragment mFragment : fragmentList) {
            if (mFragment != null) {
                if (mFragment instanceof NotesViewFragment) {
                    ((NotesViewFragment) mFragment).RefreshNote();
                } else if (mFragment instanceof SpeakerDetailFragmentActivity) {
                    ((SpeakerDetailFragmentActivity) mFragment).RefreshNote();
                } else if (mFragment instanceof ExhibitorsDetailsFragment || mFragment instanceof ExhibitorPaidDetailFragmentActivity) {
                    // Either exhibitor detail type may host the about fragment, so both have their
                    // children checked.
                    List<Fragment> childFragmentList = mFragment.getChildFragmentManager().getFragments();
                    for (Fragment nFragment : childFragmentList) {
                        if (nFragment != null) {
                            if (nFragment instanceof AboutOfExhibitorDetailFragment) {
                                ((AboutOfExhibitorDetailFragment) nFragment).RefreshNote();
                            }
                        }
                    }
                } else if (mFragment instanceof EventDetailFragmentActivity) {
                    List<Fragment> childFragmentList = ((EventDetailFragmentActivity) mFragment).getChildFragmentManager().getFragments();
                    for (Fragment nFragment : childFragmentList) {
                        if (nFragment != null) {
                            if (nFragment instanceof AboutOfEventDetailFragment) {
                                ((AboutOfEventDetailFragment) nFragment).RefreshNote();
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Copies the editor text and arguments into the shared model, marks it with the given
     * offline-edited flag, and persists it with FillNote, which creates the model first if no note
     * existed.
     */
    private void SaveDataToDB(String isOfflineEdited) {
        if (notesDBModel == null)
            notesDBModel = new NotesDBModel();
        notesDBModel.noteString = etNotes.getText().toString();
        notesDBModel.noteType = getArguments().getString(NOTE_TYPE);
        notesDBModel.noteTypeId = getArguments().getInt(NOTE_TYPE_ID);
        notesDBModel.isOfflineEdited = isOfflineEdited;
        // Images still in imgList are kept, so their deleted flag is reset; deleted ones were
        // already removed from the list in DeleteImage.
        if (notesDBModel.imgList != null)
            for (NotesImageDBModel m : notesDBModel.imgList) {
                m.isDeleted = "false";
            }
        Log.e("NotesModelNoteId", notesDBModel.noteId + "--------");

        // Persists the note together with its image list.
        notesTableDB.FillNote(notesDBModel);


    }

    @Override
    public void success(Object object, Response response, GlobalVariables.SERVICE_MODE mode) {
        switch (mode) {
            case SAVE_NOTES: {

                SavedNotesResponseModel notesModel = (SavedNotesResponseModel) object;
                // Only a status of 1 with at least one returned note is handled, and only the
                // first returned note is used.
                if (notesModel.getStatus() == 1 && !notesModel.getData().isEmpty()) {

                    // The local row is found by the returned foreign key and type, and then takes
                    // the server note id and text.
                    NotesDBModel notesModel2 = notesTableDB.getNote(notesModel.getData().get(0).getForeignKey(),
                            notesModel.getData().get(0).getType());
                    Log.e("NotesDBModel", notesModel2 + "---------");
                    if (notesModel2 != null) {
                        notesModel2.noteId = notesModel.getData().get(0).getNoteId();
                        notesModel2.noteString = notesModel.getData().get(0).getText();
                    }
                    // Stored images are marked not-deleted before the note is written back.
                    if (notesModel2.imgList != null)
                        for (NotesImageDBModel m : notesModel2.imgList) {
                            m.isDeleted = "false";
                        }

                    notesTableDB.FillNote(notesModel2);
                    // Stored images are looked up by the server note id that was just written to
                    // the local row.
                    Cursor cr = noteImagesDB.getAllImagesList(notesModel.getData().get(0).getNoteId());
                    // With no images to upload the save is finished, so other screens are
                    // refreshed and this one is popped at once.
                    if (cr.getCount() == 0) {
                        try {
                            RefreshNote();
                            ((MainActivity) getActivity()).backStack();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    if (cr != null) {
                        for (int i = 0; i < cr.getCount(); i++) {

                            try {
                                Bitmap bm = null;

                                // Reads the image URI from the "notesimage" column at the cursor's
                                // current position and decodes it; the stream is closed whether or
                                // not decoding succeeds.
                                InputStream in = activity.getContentResolver().openInputStream(Uri.parse(cr.getString(cr.getColumnIndexOrThrow("notesimage"))));
                                try {
                                    bm = BitmapFactory.decodeStream(in);
                                } finally {
                                    closeStream(in);
                                }

                                // The bitmap is sent as a base64 string together with the server
                                // note id.
                                String ret = ImageUtility.get64BaseString(bm);
                                SendImageModel sendImageModel = new SendImageModel();
                                sendImageModel.image = ret;
                                sendImageModel.note_id = notesModel.getData().get(0).getNoteId();


                                // Each upload answers through success with mode SAVE_IMAGE; the
                                // cursor then moves to the next row.
                                getService2().
                                        SaveNoteImageService(utilitySingleton.getTypedInput(new Gson().toJson(sendImageModel)), new MyCallback<SaveNoteImageResponseModel>(activity, this, false, null, GlobalVariables.SERVICE_MODE.SAVE_IMAGE));
                                cr.moveToNext();
                                if (isAdded()) ((MainActivity) getActivity()).backStack();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        // After the uploads are started, other screens are refreshed and this
                        // screen is popped if it is still attached.
                        if (cr.getCount() > 0) {
                            RefreshNote();
                            if (isAdded()) ((MainActivity) getActivity()).backStack();
                        }
                        cr.close();
                    }


                }

            }

            break;

            case SAVE_IMAGE: {

                // Each upload reply replaces imgList with one entry holding the server image id
                // and URL, then writes that URL to the images table for the returned note id.
                SaveNoteImageResponseModel notesImagesModel = (SaveNoteImageResponseModel) object;

                if (notesDBModel == null)
                    notesDBModel = new NotesDBModel();
                notesDBModel.noteId = notesImagesModel.getData().getNoteId();
                notesDBModel.imgList = new ArrayList<>();

                NotesImageDBModel model = new NotesImageDBModel();
                model.imageId = notesImagesModel.getData().getId();
                model.urlString = notesImagesModel.getData().getUrl();

                notesDBModel.imgList.add(model);

                noteImagesDB.UpdateImageUrl(notesDBModel);

            }

            break;
            default:
                break;
        }
    }

    /**
     * Static, so one note model is shared by every instance of this class and outlives any single
     * fragment; it is set in onActivityCreated and read by the save, image and delete paths.
     */
    public static NotesDBModel notesDBModel;

    @Override
    public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE mode) {

    }

    /**
     * A null stream is ignored; a failure to close is printed and otherwise swallowed.
     */
    private static void closeStream(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the model and its image list when missing, so a picture can be added before the note
     * has any text.
     */
    private void AddNewImage(NotesImageDBModel notesImage) {
        if (notesDBModel == null)
            notesDBModel = new NotesDBModel();

        if (notesDBModel.imgList == null)
            notesDBModel.imgList = new ArrayList<>();

        notesDBModel.imgList.add(notesImage);

        UpdateImages();
    }

    /**
     * The index is the position shown in the strip, which matches imgList order. The image is
     * flagged and the note saved while the image is still in the list, so the flag reaches the
     * database. Only then is it removed from the list.
     */
    public void DeleteImage(int index) {
        NotesImageDBModel model = notesDBModel.imgList.get(index);
        model.isDeleted = "true";
        notesTableDB.FillNote(notesDBModel);

        // Rebuilding afterwards keeps the tags in step with the list: deleting index 1 of three
        // images leaves two views tagged 0 and 1.
        notesDBModel.imgList.remove(index);
        UpdateImages();
    }

    /**
     * Rebuilds the whole thumbnail strip from imgList. A local URI, set for new picks, is
     * preferred over a server URL, and entries with neither get an empty view. An empty or missing
     * list hides the strip.
     */
    private void UpdateImages() {
        if (notesDBModel != null && notesDBModel.imgList != null && !notesDBModel.imgList.isEmpty()) {
            // show scroll bar
            int side = getResources().getDimensionPixelSize(R.dimen.side_notes_images);

            hScrollImages.setVisibility(View.VISIBLE);

            linGallery.removeAllViews();

            int index = 0;
            for (NotesImageDBModel model : notesDBModel.imgList) {
                ImageView iv = new ImageView(activity);

                // Each thumbnail is a square whose side comes from the side_notes_images
                // dimension, with 5 pixels of space on the left and right.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, side);
                params.setMargins(5, 0, 5, 0);

                iv.setLayoutParams(params);
                if (model.uriString != null && !model.uriString.equalsIgnoreCase(""))
                    ImageUtility.LoadImage(activity, model.uriString, GlobalVariables.IMAGE_TYPE.URI, 0, side, side, 0, iv);
                else if (model.urlString != null && !model.urlString.equalsIgnoreCase(""))
                    ImageUtility.LoadImage(activity, model.urlString, GlobalVariables.IMAGE_TYPE.URL, 0, side, side, 0, iv);

                // The tag is the image's position in imgList, which the full-screen fragment
                // receives as its index.
                iv.setTag(index);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.addFragment(NotesImageFullFragment.newInstance((Integer) v.getTag()), true, 0, "NotesImageFullFragment", true);
                    }
                });
                linGallery.addView(iv);
                ++index;
            }
        } else {
            // hide scroll bar
            hScrollImages.setVisibility(View.GONE);
        }
    }

    /**
     * Counts results received in the current three-second window; only the first result in a
     * window is handled.
     */
    private int count = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for the two pick request codes are handled; everything else goes
        // straight to the superclass.
        if (resultCode == Activity.RESULT_OK && (requestCode == PICK_IMAGE_CAMERA || requestCode == PICK_IMAGE_GALLERY)) {
            // For example, two results 1 s apart: the first adds an image and sets count to 1, and
            // the second only raises it to 2. Once the first reset fires, count is 0 again.
            if (count == 0) {
                try {
                    switch (requestCode) {
                        case PICK_IMAGE_CAMERA:
                            // The camera wrote to the saved URI; that file is compressed and the
                            // URI is replaced by one for the compressed file's path.
                            outputFileUri = Uri.fromFile(new File(imageUtility.compressImage(outputFileUri.getPath())));
                            break;

                        case PICK_IMAGE_GALLERY:
                            // A gallery pick returns the chosen image's URI in the result intent.
                            outputFileUri = data.getData();
                            break;
                    }

                    // New picks carry only a local URI, which UpdateImages loads as a URI rather
                    // than as a server URL.
                    NotesImageDBModel modelMe = new NotesImageDBModel();
                    modelMe.uriString = outputFileUri.toString();

                    AddNewImage(modelMe);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            count++;
            // Each accepted result posts its own reset, so count returns to 0 three seconds after
            // that result.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    count = 0;
                }
            }, 3000);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
