/*
 * Hosts a Google MapView that marks the device position and the complaint tickets of the category
 * stored in SharedPreferences, and opens the Info screen when a ticket's info window is tapped.
 * onCreateView forwards creation to the MapView, reads the category id, and calls
 * setUpMapIfNeeded, which obtains the map once and runs setUpMap. setUpMap clears the map, adds a
 * red marker for the GPS position, then fetches the tickets on the calling thread and adds a blue
 * marker for each one. Markers carry the ticket id in their snippet. The lifecycle overrides pass
 * each callback on to the MapView.
 */
package com.example.kanyahosakul.government;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.example.kanyahosakul.government.commonclass.GPSTracker;
import com.example.kanyahosakul.government.commonclass.ReadJSON;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMapFragment extends Fragment {

    //***** Google Map ******
    private GoogleMap mMap;
    MapView mMapView;
    private Marker mMarker;
    /**
     * Only ever "all" in this class, so setUpMap moves the camera to the GPS position whenever one
     * is known.
     */
    private String groupMember = "all";
    String locationId,locationName,locationTitle;
    double lat,lng;
    double Mylat,Mylng;
    private Button tabMapfilterbutton;
    private int Id,IsYEC,IsVIP;

    String title;
    GPSTracker gps;
    String webservicepath;

    ProgressDialog pDialog;
    ReadJSON readJson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tab_map_fragment,container,false);

        webservicepath =  getResources().getString(R.string.path_webservice);
        //*** Check Android Version ***
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Gets the MapView from the XML layout and creates it
        mMapView = (MapView) view.findViewById(R.id.mapView);
        // MapView needs the host lifecycle forwarded: onCreate here, plus onResume, onPause,
        // onDestroy and onLowMemory below.
        mMapView.onCreate(savedInstanceState);

        // Called here as well as in this fragment's onResume, so the map draws when the view is
        // first created.
        mMapView.onResume();

        // Written by TravelActivity's list click handler; the default 0 is used when nothing was
        // stored, and it then becomes the category segment of the request URL.
        SharedPreferences info = getActivity().getSharedPreferences("ComplaintCategory", Context.MODE_PRIVATE);
        Id = info.getInt("sComplaintCategory", 0);

        // Must run before the listener below is attached, because this is the call that assigns
        // mMap.
        setUpMapIfNeeded();

        //ก่ารคลิ๊กบน infowinddow
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
        {
            @Override
            public void onInfoWindowClick(Marker marker)
            {
                Log.d("marker", marker.getTitle() + "/"
                        + marker.getSnippet());

                String snippet = marker.getSnippet();


                // "0" is the marker of the current location
                if(!snippet.equals("0"))
                {
                    // Any other snippet is a ticket id set in setUpMap; Info receives it as
                    // LocationId, and the host activity finishes, so Back does not return to this
                    // map.
                    Intent intent = new Intent(getActivity(), Info.class);
                    intent.putExtra("LocationId", snippet);
                    startActivity(intent);
                    getActivity().finish();
                }
            }


        });
        return view;
    }
    //******* SHOW MAP **************************
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the MapView.
            mMap = mMapView.getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                // Runs before the red marker below is added, because setUpMap calls mMap.clear()
                // and would remove anything added earlier.
                setUpMap();

                // Reads the position again after setUpMap's blocking fetch; when a location is
                // available, a red marker is added and the camera settles on it at zoom 12.
                gps = new GPSTracker(getActivity().getApplicationContext());

                // check if GPS enabled
                if(gps.canGetLocation()) {
                    Mylat = gps.getLatitude();
                    Mylng = gps.getLongitude();

                    //Create mMarker โลเคอนปัจจุบัน
                    mMarker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(Mylat, Mylng))
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                            .title("My Location").snippet("0"));
                    //Show Location on Map เลื่อนแผนที่
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Mylat, Mylng), 12));

                } else {
                    // can't get location
                    // GPS or Network is not enabled
                    Toast.makeText(getActivity().getApplicationContext(), "กรุณาเปิด GPS", Toast.LENGTH_LONG).show();

                    // Without a location, the camera falls back to a fixed coordinate at zoom 5, a
                    // much wider view than the zoom 12 used around the device.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.736717, 100.523186), 5));
                }
            }
        }
    }

    /**
     * Rebuilds the whole marker set: clear removes earlier markers, then the GPS marker and one
     * marker per ticket are added. The fetch blocks the calling thread; with Id 3 the request is
     * webservicepath + "GetTicketOrderByCompliantCate/3".
     */
    private void setUpMap() {

        mMap.clear();

        gps = new GPSTracker(getActivity());

        // check if GPS enabled
        if(gps.canGetLocation()){

            Mylat = gps.getLatitude();
            Mylng = gps.getLongitude();

            //Create mMarker โลเคอนปัจจุบัน
            mMarker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Mylat, Mylng))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                    .title("My Location").snippet("0"));

            //Show Location on Map เลื่อนแผนที่
            if(groupMember.equals("all"))
            {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Mylat, Mylng), 12));
            }
        }else{
            Toast.makeText(getActivity(), "กรุณาเปิด GPS", Toast.LENGTH_LONG).show();
        }

        //// setup Marker รูปหมุดทั้งหมด
        String url = webservicepath + "GetTicketOrderByCompliantCate/" + Id;
        readJson = new ReadJSON();

        String jsonString = readJson.getHttpGet(url);

        try
        {
            JSONObject jsonRootObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonRootObject.getJSONArray("GetTicketOrderByCompliantCateResult");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);



                // Each ticket is parsed inside its own try, so an item that lacks a field or whose
                // coordinates don't convert to doubles is skipped while the others still get
                // markers.
                try
                {
                    lat = jsonObject.getDouble("Lastitude");
                    lng = jsonObject.getDouble("Longitude");


                    locationId = jsonObject.getString("Id");
                    locationName = jsonObject.getString("OwnerName");
                    locationTitle = jsonObject.getString("OwnerName");

                    // The snippet carries the ticket id that the info-window handler forwards to
                    // Info.
                    mMarker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(lat, lng))
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                            .title(locationName).snippet(locationId));
                } catch (Exception e)
                {

                }
            }

            //Show Marker
            if (mMarker != null) {
                // mMarker holds the last marker added: the last ticket parsed, or the red
                // own-location marker if no ticket was added. For tickets A, B and C, the window
                // for C opens.
                mMarker.showInfoWindow();
            }

        } catch (JSONException e)
        {
            // A malformed or missing root object drops every ticket marker but keeps the
            // own-location marker already added.
            e.printStackTrace();
        } //*** END SETUP Marker ***


    }

    @Override
    public void onResume()
    {
        super.onResume();
        mMapView.onResume();

        // Checked on every resume; when Play services is not usable, getErrorDialog is asked for a
        // dialog for that error code, with request code 1.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext());

        if(errorCode != ConnectionResult.SUCCESS)
        {
            GooglePlayServicesUtil.getErrorDialog(errorCode,getActivity(),1);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mMapView.onPause();

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mMapView.onDestroy();

    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    //ปุ่ม Back on Fragement
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the host activity, and the key is still passed to the activity's own
        // onKeyDown, whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            getActivity().finish();
        }

        return super.getActivity().onKeyDown(keyCode, event);
    }

}
