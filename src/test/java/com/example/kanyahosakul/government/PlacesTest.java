/*
 * Checks the places guide. ListProduct2 lists place categories, a tapped category opens
 * SubListProduct with its places, and a tapped place opens ViewDetailActivity, whose photo opens a
 * dialog with a full-size image. The tests also check that list rows reused for other items show
 * no image from the wrong row, and that the loading dialog closes with its screen. Finally they
 * check the no-data text for an empty category and for a stopped web service.
 */
package com.example.kanyahosakul.government;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import webservice.WebService;

public class PlacesTest extends AppTestBase {

    @Test
    public void categoriesOpenTheirPlacesAndAPlaceItsPhoto() throws Exception {
        ListProduct2 categories = Robolectric.buildActivity(ListProduct2.class).setup().get();
        ListView list = (ListView) categories.findViewById(R.id.news_listView);
        assertArrayEquals(new String[]{"ร้านอาหาร", "ตลาด/ร้านค้า", "ของฝาก"}, rows(list, R.id.name_textView));

        tapRow(list, 0);
        SubListProduct places = next(categories, SubListProduct.class);
        // The tapped category's name becomes the title of the places screen.
        assertEquals("ร้านอาหาร", places.getTitle().toString());
        ListView placeList = (ListView) places.findViewById(R.id.news_listView);
        assertArrayEquals(new String[]{"ร้านข้าวมันไก่ป้าแดง", "ร้านก๋วยเตี๋ยวเรือลุงชม"}, rows(placeList, R.id.name_textView));

        tapRow(placeList, 0);
        ViewDetailActivity place = next(places, ViewDetailActivity.class);
        assertEquals("ร้านข้าวมันไก่ป้าแดง", ((TextView) place.findViewById(R.id.title_textVie)).getText().toString());
        ImageView photo = (ImageView) place.findViewById(R.id.pic_imageView);
        photo.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content view holds the full-size ImageView as its first child. That image
        // is filled asynchronously, so the test polls until it has loaded.
        ImageView fullSize = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> loaded(fullSize));
    }

    @Test
    public void placeListsShowNoImageOfAnotherRowAndCloseTheirDialogWithThem() throws Exception {
        ListProduct2 categories = Robolectric.buildActivity(ListProduct2.class).setup().get();
        assertReusedRowShowsNoImage((ListView) categories.findViewById(R.id.news_listView), 0, 2, R.id.gut_imageView);
        // Built directly with the extras a category tap passes: Id selects the category's places
        // and Name becomes the title.
        SubListProduct places = Robolectric.buildActivity(SubListProduct.class,
                new Intent().putExtra("Id", "6").putExtra("Name", "ร้านอาหาร")).setup().get();
        assertReusedRowShowsNoImage((ListView) places.findViewById(R.id.news_listView), 0, 1, R.id.pic_imageView);
        assertLoadDialogClosesWithScreen(ListProduct2.class, new Intent());
    }

    @Test
    public void emptyCategoryAndUnreachableServiceShowNoData() throws Exception {
        SubListProduct empty = Robolectric.buildActivity(SubListProduct.class,
                new Intent().putExtra("Id", "8").putExtra("Name", "ของฝาก")).setup().get();
        // Category 8 has no places, so the screen shows the no-data text instead of a blank list.
        waitFor(() -> empty.findViewById(R.id.no_textView).getVisibility() == View.VISIBLE);

        // stop clears the server, so every later request fails until start is called again. The
        // list then gets an adapter with zero rows, and the no-data text is shown.
        WebService.stop();
        ListProduct2 unreachable = Robolectric.buildActivity(ListProduct2.class).setup().get();
        waitFor(() -> unreachable.findViewById(R.id.no_textView).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) unreachable.findViewById(R.id.news_listView)).getAdapter().getCount());
    }
}
