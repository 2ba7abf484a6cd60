/*
 * Drives MainActivity under Robolectric and checks the screen it shows first and where each of its
 * five buttons leads. Wherever content can arrive after setup returns, the test polls with
 * waitFor. Fragment screens are looked up in content_frame through either the support or the
 * platform fragment manager. Buttons that leave the activity are checked by passing the expected
 * activity class to next.
 */
package com.example.kanyahosakul.government;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithNewsCategories() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list view is polled for rather than read at once, because it can still be absent
        // right after setup returns.
        waitFor(() -> main.findViewById(R.id.main_compaint_listView) != null);
        ListView list = (ListView) main.findViewById(R.id.main_compaint_listView);
        assertArrayEquals(new String[]{"ข่าวประชาสัมพันธ์", "กิจกรรมเทศบาล"}, rows(list, R.id.gut_name_textview));
        assertEquals("ข่าวสาร/ประชาสัมพันธ์", main.getTitle().toString());
    }

    @Test
    public void eachButtonReachesItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.contact_button).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListContact);
        assertEquals("สายด่วนฉุกเฉิน", main.getTitle().toString());

        main.findViewById(R.id.map_button).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof TabMapFragment);
        // The map fragment lives in the platform manager, so an empty frame in the support manager
        // shows that the contact list was removed rather than left underneath.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.content_frame));

        main.findViewById(R.id.news_button).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TravelActivity);
        assertNull(main.getFragmentManager().findFragmentById(R.id.content_frame));
        // Going back to the news screen must drop both the platform map fragment and its MapView
        // from the view tree.
        assertTrue(main.findViewById(R.id.mapView) == null);

        main.findViewById(R.id.complaint_button).performClick();
        next(main, ListActivity.class);
        main.findViewById(R.id.product_button).performClick();
        next(main, ListProduct2.class);
    }
}
