package com.dalviro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import com.dalviro.core.MyApplication;
import com.dalviro.database.Query;
import com.dalviro.utils.ActivityUtil;

/**
 * Shares a text through the apps the user picks. Extras: "e_name" the text, HTML allowed, with an
 * optional subject before "::"; "s_event_name" and "s_event_id" the model and id being shared
 * (the app itself when absent). Each share is logged once as a "Share" activity.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String text = intent.getStringExtra("e_name");
        text = text == null ? "" : text;
        String subject = "";
        int separator = text.indexOf("::");
        if (separator >= 0) {
            subject = text.substring(0, separator);
            text = text.substring(separator + 2);
        }
        String model = intent.getStringExtra("s_event_name");
        String id = intent.getStringExtra("s_event_id");

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (subject.length() > 0) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        send.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
        ActivityUtil.recordActivityLogModel(this, ((MyApplication) getApplication()).getUserId_2(), Query.TYPE_SHARE,
                model == null ? Query.SHOW : model, id == null ? "1" : id, "", "1");
        startActivity(Intent.createChooser(send, "Share via"));
        finish();
    }
}
