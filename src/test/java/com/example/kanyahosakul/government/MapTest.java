/*
 * Checks the map screen that MainActivity opens, using the map stub, which draws each marker as a
 * TextView row coloured by the marker's hue. Each test stores the complaint category in shared
 * preferences before opening the map, and may first fake a GPS fix through Robolectric's
 * LocationManager shadow. It then reads the markers by colour and follows a ticket row to Info.
 * There it posts a comment and expects the restarted Info to list that comment last.
 */
package com.example.kanyahosakul.government;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTestBase {

    /** Opens the map of the category from MainActivity; its marker rows. */
    private static ViewGroup map(MainActivity main, int category) throws InterruptedException {
        // commit, not apply, writes the category synchronously, so it is already stored when the
        // click opens the map.
        main.getSharedPreferences("ComplaintCategory", Context.MODE_PRIVATE).edit().putInt("sComplaintCategory", category).commit();
        main.findViewById(R.id.map_button).performClick();
        waitFor(() -> main.findViewById(R.id.mapView) != null);
        return (ViewGroup) main.findViewById(R.id.mapView);
    }

    /**
     * Joins the titles of rows drawn in exactly the given colour, each followed by ';'. The stub
     * colours a row with HSVToColor of the marker's hue at full saturation and value, so hue 0
     * gives Color.RED and hue 240 gives Color.BLUE. An empty string means there is no marker of
     * that colour.
     */
    private static String markers(ViewGroup map, int colour) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < map.getChildCount(); i++) {
            TextView row = (TextView) map.getChildAt(i);
            if (row.getCurrentTextColor() == colour) {
                titles.append(row.getText()).append(';');
            }
        }
        return titles.toString();
    }

    @Test
    public void mapShowsOwnPositionAndTicketsAndATicketOpensWithItsComments() throws Exception {
        // The position reaches the app only when the permission is granted and the GPS provider is
        // enabled with a last known fix, here 13.75, 100.5.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.75);
        here.setLongitude(100.5);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup map = map(main, 1);
        assertTrue(markers(map, Color.RED).startsWith("My Location;"));
        assertEquals("สมชาย ใจดี;มานี มีนา;", markers(map, Color.BLUE));

        // Per the assertions below, the row at index 1 is the ticket with Id 1. A row click stands
        // for tapping that marker's info window, which closes MainActivity and starts Info.
        map.getChildAt(1).performClick();
        assertTrue(main.isFinishing());
        // peek reads the started intent without removing it from the queue of started activities,
        // unlike getNextStartedActivity.
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals("1", intent.getStringExtra("LocationId"));
        Info info = next(main, Info.class);
        ListView comments = (ListView) info.findViewById(R.id.comment_listView);
        assertEquals(2, rows(comments, R.id.comment_textview).length);
        assertEquals("สมชาย ใจดี", ((TextView) info.findViewById(R.id.name_complaint_textView)).getText().toString());

        ((EditText) info.findViewById(R.id.FollowWork_editText)).setText("เห็นด้วยครับ");
        info.findViewById(R.id.Send_button).performClick();
        assertEquals("บันทึกข้อมูล เสร็จสมบูรณ์", ShadowToast.getTextOfLatestToast());
        // Sending starts Info afresh, so the comments are read from the new instance once its
        // adapter is set. The posted comment comes last, after the two stored before it.
        Info reloaded = next(info, Info.class);
        ListView after = (ListView) reloaded.findViewById(R.id.comment_listView);
        waitFor(() -> after.getAdapter() != null);
        assertArrayEquals(new String[]{"รับเรื่องแล้ว กำลังส่งเจ้าหน้าที่ไปตรวจสอบ", "ขอบคุณครับ", "เห็นด้วยครับ"},
                rows(after, R.id.comment_textview));
    }

    @Test
    public void withoutLocationAskForGpsAndSkipTicketsWithoutCoordinates() throws Exception {
        // No permission is granted and no fix is set, so there is no own position. The map shows a
        // toast asking to turn on GPS and draws no red row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup map = map(main, 4);
        assertEquals("กรุณาเปิด GPS", ShadowToast.getTextOfLatestToast());
        assertEquals("", markers(map, Color.RED));
        assertEquals("งานประชาสัมพันธ์;", markers(map, Color.BLUE));
        // A single child, the one blue marker, means no row was added for any ticket of this
        // category that lacks coordinates.
        assertEquals(1, map.getChildCount());
    }
}
