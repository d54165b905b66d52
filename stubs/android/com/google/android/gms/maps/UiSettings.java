// Stand-in for Google Maps' UiSettings (not served): the map's controls, drawing nothing.
package com.google.android.gms.maps;

/**
 * Every setter ignores its argument here, unlike Google Maps, which changes the map's controls.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
