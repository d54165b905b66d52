// Stand-in for Google Maps' CameraUpdate (not served): a camera move, as CameraUpdateFactory describes it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    /**
     * The new target, or null when bounds give it.
     */
    final LatLng target;
    /**
     * The new zoom, or NaN to keep the current one.
     */
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
