/*
 * Displays one item from intent extras: the title from OwnerName, the text from ComplaintDetail
 * and the picture from ImageURL. The button opens a maps view at the Lastitude and Longitude
 * extras. onCreate reads every value once, and the click listener later uses the coordinates
 * captured then.
 */
package com.example.kanyahosakul.government;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kanyahosakul.government.commonclass.ReadJSON;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class TravelDetail extends AppCompatActivity {

    private ReadJSON readJson;
    private ArrayList<HashMap<String, String>> MyArrListTotal = new ArrayList();
    ImageView pic_imageView;

    TextView title_textVie, Detail_ttextView;

   String OwnerName;
   String ComplaintDetail,ImageURL;
   String Lastitude,Longitude;
    String webservicepath;
    Button travel_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail);

        // Allows every operation on the main thread while this screen runs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        //----------------------------------------------------------------------------------
        //set webservicepath
        webservicepath= getResources().getString(R.string.path_webservice);
        //------------------------------------------------------------------------------------
        pic_imageView = (ImageView)findViewById(R.id.pic_imageView);

        title_textVie = (TextView) findViewById(R.id.title_textVie);
        Detail_ttextView =(TextView) findViewById(R.id.Detail_ttextView);
        travel_btn =(Button) findViewById(R.id.travel_btn);
        //----------------------------------------------------------------------------------

        Intent i = getIntent();

        // Receiving the Data
        OwnerName = i.getStringExtra("OwnerName");
        ComplaintDetail = i.getStringExtra("ComplaintDetail");

        // Coordinates arrive as strings and go into the map query unchanged; a missing extra
        // becomes the text null there.
        Lastitude = i.getStringExtra("Lastitude");
        Longitude = i.getStringExtra("Longitude");
        ImageURL = i.getStringExtra("ImageURL");


        title_textVie.setText(OwnerName);
        Detail_ttextView.setText(ComplaintDetail);

        // When ImageURL is the text "null" no load starts; otherwise the download drawable shows
        // both while loading and on failure.
        if (!ImageURL.equals("null")) {
            try {
                Picasso.with(getApplication())
                        .load(ImageURL)
                        .placeholder(R.drawable.download)
                        .error(R.drawable.download)
                        .into(pic_imageView);
            } catch (Exception e) {
            }
        }


        travel_btn.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Builds a loc: query of lat,lng followed by a fixed label. For example, 13.7 and
                // 100.5 give q=loc:13.7,100.5 (Label which you want).
                String geoUri = "http://maps.google.com/maps?q=loc:" + Lastitude + "," + Longitude + " (Label which you want)";

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));

                // Pins the intent to the maps app's activity class, so startActivity throws
                // ActivityNotFoundException if that app is not installed.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

                startActivity(intent);

            }

        });
    }
}
