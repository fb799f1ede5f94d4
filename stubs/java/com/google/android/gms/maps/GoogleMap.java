// Stand-in for Google Maps' GoogleMap (not served by Maven): a renderer is not rebuilt, so each
// marker and camera move is written as text on the placeholder view.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    private final TextView view;

    GoogleMap(TextView view) {
        this.view = view;
    }

    /**
     * Returns no Marker, unlike the library.
     */
    public void addMarker(MarkerOptions options) {
        view.append("Marker " + options.title + " at " + options.position + "\n");
    }

    public void animateCamera(CameraUpdate update) {
        view.append("Camera at " + update.target + ", zoom " + update.zoom + "\n");
    }
}
