package com.dalviro.customviews;

import android.database.Cursor;
import android.widget.AlphabetIndexer;

/**
 * Section index of a day's schedule over the "start_time_index" column, one section per character
 * of the given alphabet.
 */
public class MyAlphabetIndexer extends AlphabetIndexer {

    public MyAlphabetIndexer(Cursor cursor, int sortedColumnIndex, String alphabet) {
        super(cursor, sortedColumnIndex, alphabet);
    }
}
