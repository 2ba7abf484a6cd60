/*
 * Checks the complaint screens end to end against the web service that AppTestBase starts before
 * each test. The tests cover filing, listing, a ticket's details and comments, the status page,
 * date and detail formatting, failed loads and refused comments. The helpers write the same
 * SharedPreferences files the screens read, so a test can choose the category and the current
 * owner before it creates a screen. commentsOn asks the service directly what was stored.
 */
package com.example.kanyahosakul.government;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kanyahosakul.government.commonclass.ReadJSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.WebService;

public class ComplaintTest extends AppTestBase {

    /**
     * commit rather than apply, so the value is stored before the next screen reads it in
     * onCreate.
     */
    private static void saveCategory(int category) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ComplaintCategory", Context.MODE_PRIVATE)
                .edit().putInt("sComplaintCategory", category).commit();
    }

    /**
     * The keys AddComplaint saves after filing; tests set them to act as a ticket's owner or as
     * someone else.
     */
    private static void saveUser(String name, String idCard) {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                .edit().putString("sName", name).putString("sIdCard", idCard).commit();
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The comment list gets its adapter once the ticket's load ends, whether or not the load
     * succeeded, so waiting on it makes the screen's texts final.
     */
    private static ViewDetailComplaintActivity ticket(String id) throws InterruptedException {
        ViewDetailComplaintActivity ticket = Robolectric.buildActivity(ViewDetailComplaintActivity.class,
                new Intent().putExtra("IdTicketOrder", id)).setup().get();
        waitFor(() -> ((ListView) ticket.findViewById(R.id.comment_listView)).getAdapter() != null);
        return ticket;
    }

    /**
     * Counts the stored comments without any screen. A failed request gives "", and then the
     * JSONObject constructor throws and fails the test.
     */
    private static int commentsOn(String id) throws Exception {
        String path = RuntimeEnvironment.getApplication().getString(R.string.path_webservice);
        return new org.json.JSONObject(new ReadJSON().getHttpGet(path + "GetTicketCommentByTicketOrder/" + id))
                .getJSONArray("GetTicketCommentByTicketOrderResult").length();
    }

    @Test
    public void filedComplaintIsListedAndItsOwnerMayComment() throws Exception {
        saveCategory(1);
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class).setup();
        ListActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(R.id.news_listView);
        // Category 1 starts with two complaints, listed in this order.
        assertArrayEquals(new String[]{"สมชาย ใจดี", "มานี มีนา"}, rows(rows, R.id.OwnerName_textView));
        // Kept to show that the reload after resume fills a new adapter and leaves this one as it
        // was.
        ListAdapter shown = rows.getAdapter();

        list.findViewById(R.id.add_community_button).performClick();
        AddComplaint add = next(list, AddComplaint.class);
        View form = add.getWindow().getDecorView();
        type(form, R.id.name_editText, "ปิติ ชูใจ");
        type(form, R.id.idcard_editText, "1100400000044");
        type(form, R.id.phone_editText, "0867890123");
        type(form, R.id.email_editText, "piti@example.com");
        type(form, R.id.detail_editText, "ต้นไม้ล้มขวางถนน");
        add.findViewById(R.id.send_button).performClick();
        assertEquals("บันทึกข้อมูล เสร็จสมบูรณ์", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // Pausing and resuming the list makes it load again, which is how it picks up the
        // complaint filed in between.
        controller.pause().resume();
        assertArrayEquals(new String[]{"สมชาย ใจดี", "มานี มีนา", "ปิติ ชูใจ"}, rows(rows, R.id.OwnerName_textView));
        assertEquals("the reload left the list shown before it as it was", 2, shown.getCount());
        assertEquals("ต้นไม้ล้มขวางถนน", rows(rows, R.id.ComplaintDetail_textView)[2]);
        // The new ticket's Id, read from its row, opens the ticket below.
        String id = rows(rows, R.id.IdTicketOrder_textview)[2];

        // No owner was saved by hand here; the comment is accepted because AddComplaint stored the
        // filer in UserInfo.
        ViewDetailComplaintActivity ticket = ticket(id);
        type(ticket.getWindow().getDecorView(), R.id.FollowWork_editText, "ขอบคุณค่ะ");
        ticket.findViewById(R.id.Send_button).performClick();
        assertEquals("บันทึกข้อมูล เสร็จสมบูรณ์", ShadowToast.getTextOfLatestToast());
        // A new ticket has no comments, so a count of one shows the comment was stored.
        assertEquals(1, commentsOn(id));
    }

    @Test
    public void ticketShowsItsDetailsAndCommentsAndItsOwnerAddsOne() throws Exception {
        saveUser("สมชาย ใจดี", "1100100000011");
        ViewDetailComplaintActivity ticket = ticket("1");
        assertEquals("ถนน/ท่อระบายน้ำ", ((TextView) ticket.findViewById(R.id.Supervisor_textView)).getText().toString());
        assertEquals("กำลังดำเนินการ", ((TextView) ticket.findViewById(R.id.Status_textView)).getText().toString());
        assertEquals("สมชาย ใจดี", ((TextView) ticket.findViewById(R.id.name_complaint_textView)).getText().toString());
        assertEquals("ชุมชนตลาดเก่า", ((TextView) ticket.findViewById(R.id.com_name_textView)).getText().toString());
        // The status-page button stays hidden while the ticket is unfinished; ticket 2 below shows
        // it.
        assertEquals(View.GONE, ticket.findViewById(R.id.viewpic_button).getVisibility());
        ListView comments = (ListView) ticket.findViewById(R.id.comment_listView);
        assertArrayEquals(new String[]{"รับเรื่องแล้ว กำลังส่งเจ้าหน้าที่ไปตรวจสอบ", "ขอบคุณครับ"}, rows(comments, R.id.comment_textview));

        type(ticket.getWindow().getDecorView(), R.id.FollowWork_editText, "ยังไม่มีเจ้าหน้าที่มาครับ");
        ticket.findViewById(R.id.Send_button).performClick();
        // Sending a comment closes the screen and starts a new copy of it for the same ticket,
        // which shows the comment third, under the owner's name.
        assertTrue(ticket.isFinishing());
        ViewDetailComplaintActivity reloaded = next(ticket, ViewDetailComplaintActivity.class);
        waitFor(() -> ((ListView) reloaded.findViewById(R.id.comment_listView)).getAdapter() != null);
        ListView after = (ListView) reloaded.findViewById(R.id.comment_listView);
        assertEquals("ยังไม่มีเจ้าหน้าที่มาครับ", rows(after, R.id.comment_textview)[2]);
        assertEquals("สมชาย ใจดี", rows(after, R.id.NameComment_textView)[2]);
    }

    @Test
    public void finishedTicketOpensItsStatusPage() throws Exception {
        ViewDetailComplaintActivity ticket = ticket("2");
        View button = ticket.findViewById(R.id.viewpic_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        WebviewStatus status = next(ticket, WebviewStatus.class);
        String url = shadowOf((android.webkit.WebView) status.findViewById(R.id.status_webView)).getLastLoadedUrl();
        assertEquals(status.getString(R.string.path_webservice) + "TicketStatus/2", url);
        // Fetching the same URL directly confirms that the page reports the ticket as finished,
        // text the WebView does not expose here.
        assertTrue(new ReadJSON().getHttpGet(url).contains("ดำเนินการเสร็จสิ้น"));
    }

    @Test
    public void rowCutsLongDetailsAndFormatsTheDate() throws Exception {
        // Dates are formatted in the default time zone, so it is fixed here and restored in
        // finally for the other tests in the same run.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Bangkok"));
        try {
            saveCategory(1);
            ListView rows = (ListView) Robolectric.buildActivity(ListActivity.class).setup().get().findViewById(R.id.news_listView);
            // A long detail is cut and ends in "...", while category 2's short detail below is
            // shown whole.
            assertEquals("ท่อระบายน้ำอุดตันหน้าบ้านเลขที...", rows(rows, R.id.ComplaintDetail_textView)[0]);
            // 1500000000000 ms is 02:40:00 UTC on 14 July 2017, which is 09:40:00 AM at UTC+7.
            assertEquals("14/07/2017 09:40:00 AM", rows(rows, R.id.date_textView)[0]);

            saveCategory(2);
            ListView whole = (ListView) Robolectric.buildActivity(ListActivity.class).setup().get().findViewById(R.id.news_listView);
            assertEquals("ไฟทางดับทั้งซอย 5 มาสามคืนแล้ว", rows(whole, R.id.ComplaintDetail_textView)[0]);

            ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
            ListView dates = new ListView(list);
            // ImageAdapter is an inner class, so it is built on an activity instance. These rows
            // test the "/Date(ms)/" form and the text "null", which shows as an empty date.
            dates.setAdapter(list.new ImageAdapter(list, datedRows("/Date(1500000000000)/", "null")));
            assertArrayEquals(new String[]{"14/07/2017 09:40:00 AM", ""}, rows(dates, R.id.date_textView));
            ViewDetailComplaintActivity ticket = ticket("1");
            dates.setAdapter(ticket.new ImageAdapter(ticket, datedRows("/Date(1500000000000)/", "null")));
            // The comment row puts a word before the same formatted date, and still shows nothing
            // for "null".
            assertArrayEquals(new String[]{"เมื่อ 14/07/2017 09:40:00 AM", ""}, rows(dates, R.id.date_comment_textView));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Rows with every key that the list and comment rows read, and the given CreatedDate values. */
    private static ArrayList<HashMap<String, String>> datedRows(String... createdDates) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (String createdDate : createdDates) {
            HashMap<String, String> row = new HashMap<>();
            // Each key holds its own name, so every text a row reads is non-empty; ImageURL is
            // "null", so no image load starts.
            for (String key : new String[]{"Id", "Segment", "OwnerName", "ComplaintDetail", "Com_Name", "Comment"}) {
                row.put(key, key);
            }
            row.put("ImageURL", "null");
            row.put("CreatedDate", createdDate);
            rows.add(row);
        }
        return rows;
    }

    @Test
    public void complaintListShowsNoImageOfAnotherRowAndClosesItsDialogWithIt() throws Exception {
        // The test relies on category 4's first row having an image and its second row having
        // none.
        saveCategory(4);
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        assertReusedRowShowsNoImage((ListView) list.findViewById(R.id.news_listView), 0, 1, R.id.pic_imageView);
        // A fresh list screen is built here with its load held back, so that it can be left while
        // the dialog is still up.
        assertLoadDialogClosesWithScreen(ListActivity.class, new Intent());
    }

    @Test
    public void ticketThatCannotBeLoadedShowsEmpty() throws Exception {
        // With the service down every request returns "", so each load ends with nothing to show.
        WebService.stop();
        ViewDetailComplaintActivity ticket = ticket("1");
        assertEquals("", ((TextView) ticket.findViewById(R.id.name_complaint_textView)).getText().toString());
        // The photo URL was never loaded, so tapping the photo opens no dialog, and the latest
        // dialog is still the load's progress dialog.
        ticket.findViewById(R.id.pic_imageView).performClick();
        assertTrue("no photo dialog", ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // Here the photo is tapped right after setup, before the test waits for the load to end.
        ViewDetailNews news = Robolectric.buildActivity(ViewDetailNews.class, new Intent().putExtra("IdTicketOrder", "1")).setup().get();
        news.findViewById(R.id.pic_imageView).performClick();
        waitFor(() -> ((ListView) news.findViewById(R.id.comment_listView)).getAdapter() != null);
        assertEquals("", ((TextView) news.findViewById(R.id.name_complaint_textView)).getText().toString());
    }

    @Test
    public void commentFromAnotherUserIsRefused() throws Exception {
        // A saved user who is not ticket 1's owner.
        saveUser("มานี มีนา", "1100300000033");
        ViewDetailComplaintActivity ticket = ticket("1");
        type(ticket.getWindow().getDecorView(), R.id.FollowWork_editText, "ไม่ใช่เรื่องของฉัน");
        ticket.findViewById(R.id.Send_button).performClick();
        assertEquals("ไม่สามารถคอมเม้นได้", ShadowToast.getTextOfLatestToast());
        assertFalse(ticket.isFinishing());
        assertEquals(2, commentsOn("1"));
    }

    @Test
    public void complaintWithoutDetailIsNotFiled() throws Exception {
        saveCategory(1);
        AddComplaint add = Robolectric.buildActivity(AddComplaint.class).setup().get();
        type(add.getWindow().getDecorView(), R.id.name_editText, "ปิติ ชูใจ");
        add.findViewById(R.id.send_button).performClick();
        // This text is the service's Message, shown by AddComplaint's refusal branch, which keeps
        // the form open.
        assertEquals("กรุณากรอกรายละเอียดเรื่องร้องเรียน", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ListView rows = (ListView) Robolectric.buildActivity(ListActivity.class).setup().get().findViewById(R.id.news_listView);
        assertEquals(2, rows(rows, R.id.OwnerName_textView).length);
    }
}
