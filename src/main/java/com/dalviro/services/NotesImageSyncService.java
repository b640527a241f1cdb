/*
 * Uploads notes saved offline, with the ids of their deleted images, to the server as one batch,
 * then moves on to an image step. onCreate takes the REST service, utility singleton and notes
 * table from the application object. onHandleIntent uses them to read offline notes and send them,
 * or goes straight to the image step when there are none. The reply comes back through the
 * RetrofitCallback methods, keyed by service mode.
 */
package com.dalviro.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.dalviro.core.MyApplication;
import com.dalviro.database.notes.NotesTableDB;
import com.dalviro.models.notes.NotesDBModel;
import com.dalviro.models.notes.NotesImageDBModel;
import com.dalviro.models.notes.SaveNotesModel;
import com.dalviro.models.notes.SavedNotesResponseModel;
import com.dalviro.serveroperation.MyCallback;
import com.dalviro.serveroperation.RestService;
import com.dalviro.serveroperation.RetrofitCallback;
import com.dalviro.utils.GlobalVariables;
import com.dalviro.utils.UtilitySingleton;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotesImageSyncService extends IntentService implements RetrofitCallback {
    private RestService service;
    private UtilitySingleton utilitySingleton;
    private NotesTableDB notesTableDB;

    public NotesImageSyncService() {
        super(NotesImageSyncService.class.getSimpleName());
    }

    // The application context is only available once the service is attached
    @Override
    public void onCreate() {
        super.onCreate();
        service = ((MyApplication) getApplicationContext()).getService();
        utilitySingleton = UtilitySingleton.getInstance(getApplicationContext());
        notesTableDB = ((MyApplication) getApplicationContext()).getDbConnections().getNotesTableDB();
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        SyncNotesWithoutIds();
    }

    /**
     * Builds one SaveNotesModel per offline note, copying type, foreign key, text and id, and adds
     * the ids of that note's images marked deleted; all notes go out in a single request.
     */
    private void SyncNotesWithoutIds() {
        List<NotesDBModel> notesDBModelList = notesTableDB.getAllOfflineNotes();
        if (!notesDBModelList.isEmpty()) {
            List<SaveNotesModel> saveNotesModels = new ArrayList<>();
            for (NotesDBModel notesDBModel : notesDBModelList) {
                SaveNotesModel saveNotesModel = new SaveNotesModel();
                saveNotesModel.foreign_key = notesDBModel.noteTypeId;
                saveNotesModel.type = notesDBModel.noteType;
                saveNotesModel.note_text = notesDBModel.noteString;
                saveNotesModel.note_id = notesDBModel.noteId;
                List<NotesImageDBModel> deleteImageList = notesTableDB.getDeletedImageList(notesDBModel);
                // When the lookup returns null, deleted is left unassigned here; a non-null empty
                // list still gives an empty deleted list.
                if (deleteImageList != null) {
                    saveNotesModel.deleted = new ArrayList<>();
                    for (NotesImageDBModel notesImageDBModel : deleteImageList) {
                        saveNotesModel.deleted.add(notesImageDBModel.imageId);
                    }
                }
                saveNotesModels.add(saveNotesModel);
            }
            Gson gson = new Gson();
            String noteToSendJson = gson.toJson(saveNotesModels);
            System.out.println("saveNotesModels==>" + noteToSendJson);
            // getUserId_2 must be a numeric string, or Integer.valueOf throws
            // NumberFormatException and nothing is sent; the SAVE_ALL_NOTES tag routes the reply
            // to the matching case in success or failure.
            service.SaveNoteService(Integer.valueOf(((MyApplication) getApplicationContext()).getUserId_2()), utilitySingleton.getTypedInput(noteToSendJson), new MyCallback<>(getApplicationContext(), this, true, null, "", GlobalVariables.SERVICE_MODE.SAVE_ALL_NOTES));
        } else {
            SyncNotesImages();
        }

    }

    private void SyncNotesImages() {

    }

    @Override
    public <T> void success(T model, Response response, GlobalVariables.SERVICE_MODE service_mode) {
        switch (service_mode) {
            case SAVE_ALL_NOTES:
                SavedNotesResponseModel savedNotesResponseModel = (SavedNotesResponseModel) model;
                // Only status 1 with non-empty data stores the returned notes and continues to the
                // image step; any other reply ends the run here.
                if (savedNotesResponseModel.getStatus() == 1) {
                    if (!savedNotesResponseModel.getData().isEmpty()) {
                        notesTableDB.FillAllNotes(savedNotesResponseModel.getData(), "false");
                        SyncNotesImages();
                    }
                }
                break;
        }
    }

    @Override
    public void failure(RetrofitError retrofitError, GlobalVariables.SERVICE_MODE service_mode) {
        switch (service_mode) {
            case SAVE_ALL_NOTES:
                // A failed upload still proceeds to the image step.
                SyncNotesImages();
                break;
        }
    }
}
