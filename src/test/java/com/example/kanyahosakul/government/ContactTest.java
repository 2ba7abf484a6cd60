/*
 * Follows a hotline from the main screen's contact button to its detail screen and the maps link
 * it opens. It also checks the ListContact2 screen's row reuse and its load dialog, all against
 * the web service that AppTestBase starts.
 */
package com.example.kanyahosakul.government;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactTest extends AppTestBase {

    @Test
    public void hotlineListOpensOneHotline() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.contact_button).performClick();
        // The fragment transaction commits asynchronously, so the list view exists only after the
        // main looper has run it.
        waitFor(() -> main.findViewById(R.id.travel_listView) != null);
        ListView list = (ListView) main.findViewById(R.id.travel_listView);
        assertArrayEquals(new String[]{"สถานีตำรวจภูธรเมือง", "สถานีดับเพลิงเทศบาล", "หน่วยกู้ชีพเทศบาล"},
                rows(list, R.id.gut_name_textview));

        tapRow(list, 2);
        ContactDetail contact = next(main, ContactDetail.class);
        assertEquals("หน่วยกู้ชีพเทศบาล", text(contact, R.id.name_textView));
        assertEquals("เจ็บป่วยฉุกเฉิน", text(contact, R.id.detail_textView));
        assertEquals("1669", text(contact, R.id.phone1_textView));
        assertEquals("023456791", text(contact, R.id.phone2_textView));

        contact.findViewById(R.id.map_button).performClick();
        Intent maps = shadowOf(contact).getNextStartedActivity();
        // The detail screen built this query from the third hotline's coordinates, with its name
        // as the label.
        assertEquals("loc:13.761,100.498 (หน่วยกู้ชีพเทศบาล)", maps.getData().getQueryParameter("q"));
    }

    @Test
    public void hotlineScreenShowsNoImageOfAnotherRowAndClosesItsDialogWithIt() throws Exception {
        // ListContact2 shows the hotlines as an activity of its own, with the same list view id as
        // the fragment above.
        ListContact2 screen = Robolectric.buildActivity(ListContact2.class).setup().get();
        assertReusedRowShowsNoImage((ListView) screen.findViewById(R.id.travel_listView), 0, 1, R.id.gut_imageView);
        assertLoadDialogClosesWithScreen(ListContact2.class, new Intent());
    }

    private static String text(ContactDetail contact, int id) {
        return ((TextView) contact.findViewById(id)).getText().toString();
    }
}
