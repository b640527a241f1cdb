package com.dalviro.database;

import android.app.IntentService;
import android.content.Intent;

import com.dalviro.core.MyApplication;
import com.dalviro.utils.UtilitySingleton;

/**
 * Each intent is handled off the main thread. It starts a notes fetch, and the upload of notes
 * edited offline, only when a network is available.
 */
public class NotesSynchService extends IntentService
{


    public NotesSynchService()
    {
        super("NotesSynchService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if(intent != null)
        {
            // When offline, the intent is dropped without any retry.
            if(UtilitySingleton.isNetworkAvailable(getApplicationContext()))
            {
                NotesSynch synch = new NotesSynch();
                synch.fetchNotes(getApplicationContext(), (MyApplication) getApplication());
                startService(new Intent(getApplicationContext(), com.dalviro.services.NotesImageSyncService.class));
            }
        }
    }
}
