/*
 * Fetches every note for the current user from the server and stores the reply in the local
 * database. fetchNotes saves the context and sends a getAllNotes request for the application's
 * second user id, handing this object to the callback with mode GET_ALL_NOTES. success unpacks the
 * speaker, event and exhibitor lists from the NotesModel data. It persists each item, then stamps
 * that item's attachments with its foreignKey and type and persists them too. failure only shows a
 * toast. Both callbacks read the context field that fetchNotes sets, so fetchNotes must run first.
 */
package com.dalviro.database;

import android.content.Context;
import android.widget.Toast;

import com.dalviro.core.MyApplication;
import com.dalviro.models.dbsynch.NotesModel;
import com.dalviro.serveroperation.MyCallback;
import com.dalviro.serveroperation.RestService;
import com.dalviro.serveroperation.RetrofitCallback;
import com.dalviro.utils.GlobalVariables;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotesSynch implements RetrofitCallback
{
    /**
     * Set only by fetchNotes, and read later by both callbacks for the database helper and the
     * toast.
     */
    private Context context;

    public void fetchNotes(Context context, MyApplication application)
    {
        this.context = context;
        RestService userService = application.getNotesService();

        // This object and the GET_ALL_NOTES mode go into the callback, so the reply comes back to
        // success, whose switch then picks the notes branch.
        userService.getAllNotes(application.getUserId_2(),
                new MyCallback<>(
                        context,
                        this,
                        false,
                        null,
                        "",
                        GlobalVariables.SERVICE_MODE.GET_ALL_NOTES
                )
        );
    }

    @Override
    public <T> void success(T showObject, Response response, GlobalVariables.SERVICE_MODE mode)
    {
        // A null reply body stores nothing.
        if(showObject != null)
        {
            // GET_ALL_NOTES is the only case handled; any other mode stores nothing.
            switch (mode)
            {
                case GET_ALL_NOTES:
                    // A payload of any other type is dropped without notice.
                    if(showObject instanceof NotesModel)
                    {
                        NotesModel object = (NotesModel) showObject;
                        NotesModel.Data data = object.data;
                        if(data != null)
                        {
                            List<NotesModel.Speaker> spList = data.speaker;
                            List<NotesModel.Event> eList = data.event;
                            List<NotesModel.Exhibitor> exList = data.exhibitor;

                            // A missing list counts as size zero, so that section is skipped
                            // rather than throwing; for example, with speaker null and three
                            // events, only the event loop runs.
                            int spSize = (spList == null ? 0 : spList.size());
                            int eSize = (eList == null ? 0 : eList.size());
                            int exSize = (exList == null ? 0 : exList.size());

                            if(spSize > 0)
                            {
                                for(NotesModel.Speaker item : spList)
                                {
                                    // The note itself is stored before its attachments, which take
                                    // their link values from it.
                                    item.persist(MySQLiteHelper.getInstance(context));

                                    List<NotesModel.Attachment> aList = item.attachments;
                                    int aSize = (aList == null ? 0 : aList.size());
                                    if(aSize > 0)
                                    {
                                        for(NotesModel.Attachment attachment : aList)
                                        {
                                            // Each attachment is given its parent's foreignKey and
                                            // type before it is stored, so the saved row points
                                            // back to the speaker note it came with.
                                            attachment.typeId = item.foreignKey;
                                            attachment.noteType = item.type;
                                            attachment.persist(MySQLiteHelper.getInstance(context));
                                        }
                                    }
                                }
                            }

                            if(eSize > 0)
                            {
                                for(NotesModel.Event item : eList)
                                {
                                    // Same steps as for speakers, applied to event notes and their
                                    // attachments.
                                    item.persist(MySQLiteHelper.getInstance(context));

                                    List<NotesModel.Attachment> aList = item.attachments;
                                    int aSize = (aList == null ? 0 : aList.size());
                                    if(aSize > 0)
                                    {
                                        for(NotesModel.Attachment attachment : aList)
                                        {
                                            attachment.typeId = item.foreignKey;
                                            attachment.noteType = item.type;
                                            attachment.persist(MySQLiteHelper.getInstance(context));
                                        }
                                    }
                                }
                            }

                            if(exSize > 0)
                            {
                                for(NotesModel.Exhibitor item : exList)
                                {
                                    // Same steps again for exhibitor notes and their attachments.
                                    item.persist(MySQLiteHelper.getInstance(context));

                                    List<NotesModel.Attachment> aList = item.attachments;
                                    int aSize = (aList == null ? 0 : aList.size());
                                    if(aSize > 0)
                                    {
                                        for(NotesModel.Attachment attachment : aList)
                                        {
                                            attachment.typeId = item.foreignKey;
                                            attachment.noteType = item.type;
                                            attachment.persist(MySQLiteHelper.getInstance(context));
                                        }
                                    }
                                }
                            }

                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void failure(RetrofitError error, GlobalVariables.SERVICE_MODE mode)
    {
        // Every failure shows the same message, whatever the error or mode.
        Toast.makeText(context, "Waiting for server to Response", Toast.LENGTH_LONG).show();
    }
}
