// Stand-in for Google Maps' SupportMapFragment (not served): a fragment with an empty view holding a GoogleMap stand-in.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty layout, unlike Google Maps, whose fragment shows a map view.
        return new FrameLayout(inflater.getContext());
    }

    /**
     * The same map for the fragment's whole life; null while the fragment has no view.
     */
    public GoogleMap getMap() {
        return getView() != null ? map : null;
    }
}
