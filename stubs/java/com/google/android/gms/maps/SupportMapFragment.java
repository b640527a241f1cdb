/*
 * Stand-in for Google Play services maps' com.google.android.gms.maps.SupportMapFragment (not
 * served by any registry). A renderer stand-in: a support-v4 Fragment with an empty view whose
 * GoogleMap keeps markers and camera state but draws nothing.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Deprecated
    public final GoogleMap getMap() {
        if (map == null && getView() != null) {
            map = new GoogleMap();
        }
        return map;
    }
}
