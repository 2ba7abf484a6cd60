// Stand-in for Google Play services' maps (not served by any registry here): only what TabMapFragment calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
