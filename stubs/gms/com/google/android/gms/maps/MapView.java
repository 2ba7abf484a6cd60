// Stand-in for Google Play services' maps (not served by any registry here): only what TabMapFragment
// calls. It draws no map: each marker is a row with its title in the marker's colour; tapping the row
// is tapping the marker's info window.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class MapView extends LinearLayout {

    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public GoogleMap getMap() {
        return map;
    }

    void addRow(final Marker marker) {
        TextView row = new TextView(getContext());
        row.setPadding(16, 16, 16, 16);
        row.setText(marker.getTitle());
        row.setTextColor(Color.HSVToColor(new float[]{marker.hue, 1, 1}));
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        addView(row);
    }

    public void onCreate(android.os.Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
