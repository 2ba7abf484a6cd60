/*
 * Shows one hotline from the extras it is started with and opens its location in the maps app.
 * onCreate copies the text extras into the views. It loads the photo with Picasso unless the extra
 * is the text "null", and it keeps the coordinates in fields for the map button's listener.
 */
package com.example.kanyahosakul.government;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * One hotline, from the extras that ListContact sends. The button opens its place in the maps app.
 */
public class ContactDetail extends AppCompatActivity {

    String Latitude, Longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);

        Intent i = getIntent();
        Latitude = i.getStringExtra("Latitude");
        Longitude = i.getStringExtra("Longitude");
        setTitle(i.getStringExtra("Name"));

        ((TextView) findViewById(R.id.name_textView)).setText(i.getStringExtra("Name"));
        ((TextView) findViewById(R.id.detail_textView)).setText(i.getStringExtra("Detail"));
        ((TextView) findViewById(R.id.phone1_textView)).setText(i.getStringExtra("PhoneNumber1"));
        ((TextView) findViewById(R.id.phone2_textView)).setText(i.getStringExtra("PhoneNumber2"));

        String Image = i.getStringExtra("Image");
        // The text "null" marks a hotline without a photo; the image view then keeps whatever the
        // layout gives it.
        if (!Image.equals("null")) {
            Picasso.with(getApplication())
                    .load(Image)
                    .placeholder(R.drawable.gallery)
                    .error(R.drawable.ic_error)
                    .into((ImageView) findViewById(R.id.contact_imageView));
        }

        findViewById(R.id.map_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Latitude 13.761, Longitude 100.498 and the title set from Name above, the q
                // parameter becomes "loc:13.761,100.498 (name)", a pin labelled with the hotline's
                // name.
                String geoUri = "http://maps.google.com/maps?q=loc:" + Latitude + "," + Longitude + " (" + getTitle() + ")";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                // Pins the intent to the maps app rather than letting any browser handle the link.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            }
        });
    }
}
