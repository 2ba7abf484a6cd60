/*
 * Hosts the app's main screens in one frame. The news and hotline buttons put a support-library
 * fragment there through showFragment, and the map button puts the platform TabMapFragment there
 * through showMap. The complaint and product buttons start whole activities instead. Because two
 * fragment managers share the frame, each swap first removes whatever the other manager left in
 * it.
 */
package com.example.kanyahosakul.government;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The start: a row of buttons, one a screen, over a frame that shows one fragment at a time. The
 * news/PR categories show first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.news_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new TravelActivity(), "ข่าวสาร/ประชาสัมพันธ์");
            }
        });
        findViewById(R.id.contact_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new ListContact(), "สายด่วนฉุกเฉิน");
            }
        });
        findViewById(R.id.map_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMap();
            }
        });
        findViewById(R.id.complaint_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ListActivity.class));
            }
        });
        findViewById(R.id.product_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ListProduct2.class));
            }
        });

        // On recreation the support manager restores the shown fragment itself; adding one again
        // here would put a second fragment on top of it.
        if (savedInstanceState == null) {
            showFragment(new TravelActivity(), "ข่าวสาร/ประชาสัมพันธ์");
        }
    }

    // The fragments read their title from the argument "titel".
    private void showFragment(Fragment fragment, String title) {
        // A map shown earlier lives in the platform manager, which a replace on the support
        // manager cannot see. It is removed explicitly, or it would stay under the new fragment.
        android.app.Fragment map = getFragmentManager().findFragmentById(R.id.content_frame);
        if (map != null) {
            getFragmentManager().beginTransaction().remove(map).commit();
        }
        Bundle bundle = new Bundle();
        bundle.putString("titel", title);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    // TabMapFragment is a platform fragment, so the support fragment leaves the frame first.
    private void showMap() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        // The map fragment gets no title argument, so the title is set here instead.
        setTitle("แผนที่");
        getFragmentManager().beginTransaction().replace(R.id.content_frame, new TabMapFragment()).commit();
    }
}
