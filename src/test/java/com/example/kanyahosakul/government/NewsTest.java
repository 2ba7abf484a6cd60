/*
 * Checks the news and public relations flow. This covers the category list that MainActivity and
 * TravelActivity2 fill, saving a tapped category, and the items screen ListTravel. It also covers
 * ListTravel's detail screen, which hands a place to the maps app. Loads are held and then
 * released through holdLoads so the screens can be seen before their data arrives.
 */
package com.example.kanyahosakul.government;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends AppTestBase {

    @Test
    public void tappingACategorySavesItAndOpensItsItems() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.main_compaint_listView) != null);
        // Row 1 is the second category, which the assertions below expect to have Id 5.
        tapRow((ListView) main.findViewById(R.id.main_compaint_listView), 1);

        // The category is stored as an int, yet passed on below as the string extra "5".
        assertEquals(5, main.getSharedPreferences("ComplaintCategory", Context.MODE_PRIVATE).getInt("sComplaintCategory", 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ListTravel.class.getName(), intent.getComponent().getClassName());
        assertEquals("กิจกรรมเทศบาล", intent.getStringExtra("Title"));
        assertEquals("5", intent.getStringExtra("Category"));
    }

    @Test
    public void categoriesLoadWhileTheirScreenShows() throws Exception {
        // Loads are held before either activity is built, so both lists stay unfilled while the
        // request is pending.
        Runnable release = holdLoads();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TravelActivity2 twin = Robolectric.buildActivity(TravelActivity2.class).setup().get();
        waitFor(() -> main.findViewById(R.id.main_compaint_listView) != null);
        ListView list = (ListView) main.findViewById(R.id.main_compaint_listView);
        ListView twinList = (ListView) twin.findViewById(R.id.main_compaint_listView);
        assertTrue(loading());
        // Until data arrives there is no adapter at all, not an empty one.
        assertNull(list.getAdapter());
        assertNull(twinList.getAdapter());

        release.run();
        // Once released, each of the two screens fills with the same two categories.
        assertArrayEquals(new String[]{"ข่าวประชาสัมพันธ์", "กิจกรรมเทศบาล"}, rows(list, R.id.gut_name_textview));
        assertArrayEquals(new String[]{"ข่าวประชาสัมพันธ์", "กิจกรรมเทศบาล"}, rows(twinList, R.id.gut_name_textview));
    }

    @Test
    public void itemsScreenClosesItsDialogWithIt() throws Exception {
        assertLoadDialogClosesWithScreen(ListTravel.class, new Intent().putExtra("Category", "4").putExtra("Title", "ข่าวประชาสัมพันธ์"));
    }

    @Test
    public void itemsOfACategoryOpenOneWithItsPlaceInTheMapsApp() throws Exception {
        // Category and Title go in as strings. The items screen shows Title as its own title and
        // uses Category to pick its items, as the assertions below show.
        Intent intent = new Intent().putExtra("Category", "4").putExtra("Title", "ข่าวประชาสัมพันธ์");
        ListTravel items = Robolectric.buildActivity(ListTravel.class, intent).setup().get();
        ListView list = (ListView) items.findViewById(R.id.travel_listView);
        assertArrayEquals(new String[]{"งานประชาสัมพันธ์", "งานประปา"}, rows(list, R.id.gut_name_textview));
        assertEquals("ข่าวประชาสัมพันธ์", items.getTitle().toString());

        tapRow(list, 0);
        TravelDetail detail = next(items, TravelDetail.class);
        assertEquals("งานประชาสัมพันธ์", ((TextView) detail.findViewById(R.id.title_textVie)).getText().toString());
        assertEquals("ขอเชิญร่วมงานลอยกระทงเทศบาล ณ สวนสาธารณะ วันที่ 15 พฤศจิกายน",
                ((TextView) detail.findViewById(R.id.Detail_ttextView)).getText().toString());

        // The button starts an ACTION_VIEW intent bound to the Google Maps package. Its q
        // parameter carries the item's coordinates 13.76,100.51 after "loc:", followed by a fixed
        // label.
        detail.findViewById(R.id.travel_btn).performClick();
        Intent maps = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        assertEquals("loc:13.76,100.51 (Label which you want)", maps.getData().getQueryParameter("q"));
    }
}
