package com.dalviro.customviews;

import android.content.Context;
import android.widget.TextView;

/**
 * The text view the detail screens add for categories, tracks and locations. The app ships no light
 * font, so it keeps the default typeface.
 */
public class CustomTextViewLight extends TextView {

    public CustomTextViewLight(Context context) {
        super(context);
    }
}
