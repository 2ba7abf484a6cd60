// Stand-in for Google Play services' maps (not served by any registry here): only what TabMapFragment calls.
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;
    public final float hue;

    public Marker(MarkerOptions options) {
        this.options = options;
        this.hue = options.icon.hue;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void showInfoWindow() {
    }
}
