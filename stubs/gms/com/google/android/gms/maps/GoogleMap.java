// Stand-in for Google Play services' maps (not served by any registry here): only what TabMapFragment
// calls. It draws no map: it keeps its markers and camera, and its MapView lists the markers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView mapView;
    CameraUpdate camera;
    OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void clear() {
        mapView.removeAllViews();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mapView.addRow(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }
}
