/*
 * Drives a three-tab pager in which each page is a NotesChildListFragment built for one note type.
 * getItem turns a page position into a type string, creates the fragment and records it in a
 * position-keyed map that callers read through getAddedFragmentMap, while titles gives both the
 * tab labels and the page count.
 */
package com.dalviro.adaptors.notes;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalviro.fragments.notes.NotesChildListFragment;

import java.util.HashMap;
import java.util.Map;

public class NotesAdapter extends FragmentStatePagerAdapter {

    private String[] titles = {"EVENTS", "EXHIBITORS", "SPEAKERS"};
    /**
     * Holds the latest fragment created for each position; a later getItem call for the same
     * position overwrites the earlier entry.
     */
    private Map<Integer, NotesChildListFragment> map = null;

    public NotesAdapter(FragmentManager fm) {
        super(fm);
        map = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        String noteType = "";
        switch (position) {
            case 0:
                noteType = "events";
                break;
            case 1:
                noteType = "exhibitorads";
                break;
            case 2:
                noteType = "Speakers";
                break;
            // Positions outside 0 to 2 fall back to the events type, though getCount limits the
            // pager to three pages.
            default:
                noteType = "events";
                break;
        }
        NotesChildListFragment notesChildListFragment = NotesChildListFragment.newInstance(noteType);
        map.put(position, notesChildListFragment);
        return notesChildListFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    public Map<Integer, NotesChildListFragment> getAddedFragmentMap() {
        return map;
    }
}
