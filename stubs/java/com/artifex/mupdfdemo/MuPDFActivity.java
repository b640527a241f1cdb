/*
 * Stand-in for MuPDF's viewer activity, com.artifex.mupdfdemo.MuPDFActivity (not served by any
 * registry). A renderer stand-in: instead of the PDF's pages it shows the file's name and size,
 * in a screen built in code. It takes ACTION_VIEW with the file path as data (a plain path, no
 * scheme needed) and the extra "name" as its title.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            setTitle(name);
        }
        Uri uri = getIntent().getData();
        TextView text = new TextView(this);
        if (uri == null || uri.getPath() == null) {
            text.setText("No document");
        } else {
            File file = new File(uri.getPath());
            text.setText(file.exists()
                    ? file.getName() + "\n" + file.length() + " bytes"
                    : file.getName() + "\nCannot open document");
        }
        setContentView(text);
    }
}
