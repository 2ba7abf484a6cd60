/*
 * Shows the same detail layout as TravelDetail, filled from intent extras. A tap on the picture
 * opens ShowFullSizePhoto with the image URL, and the button opens a maps view at the passed
 * coordinates. Every value is read once in onCreate and captured by both listeners.
 */
package com.example.kanyahosakul.government;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.kanyahosakul.government.commonclass.ShowFullSizePhoto;
import com.squareup.picasso.Picasso;

public class ViewDetailActivity extends AppCompatActivity {

    ImageView pic_imageView;
    TextView title_textVie, Detail_ttextView ;
    String Id,OwnerName;
    String ComplaintDetail,ImageURL;
    String Lastitude,Longitude;
    Button travel_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_detail);

        pic_imageView = (ImageView)findViewById(R.id.pic_imageView);
        title_textVie = (TextView) findViewById(R.id.title_textVie);
        Detail_ttextView = (TextView) findViewById(R.id.Detail_ttextView);
        travel_btn = (Button) findViewById(R.id.travel_btn);

        Intent i = getIntent();

        // Receiving the Data
        Id = i.getStringExtra("Id");
          OwnerName = i.getStringExtra("OwnerName");
        ComplaintDetail = i.getStringExtra("ComplaintDetail");
        ImageURL = i.getStringExtra("ImageURL");
        Lastitude = i.getStringExtra("Lastitude");
        Longitude = i.getStringExtra("Longitude");

        // Displaying Received data
        title_textVie.setText(OwnerName);
        Detail_ttextView.setText(ComplaintDetail);

        // The text "null" stands for no image, and then nothing loads; otherwise the download
        // drawable covers both loading and failure.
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
        pic_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowFullSizePhoto showFullSizePhoto = new ShowFullSizePhoto();
                // Hands over the URL string as received, with this activity as the context for the
                // full-size view.
                showFullSizePhoto.ShowPhoto(ImageURL, ViewDetailActivity.this);
            }
        });

        travel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Coordinates are joined into the query as text, so a missing extra appears as
                // null in the URI.
                String geoUri = "http://maps.google.com/maps?q=loc:" + Lastitude + "," + Longitude + " (Label which you want)";

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));

                // Targets the maps app's activity directly, so no chooser appears and the launch
                // needs that app installed.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);

            }
        });


    }
}
