// Stand-in for Google Maps' BitmapDescriptor (not served by Maven): it names the marker's image.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
