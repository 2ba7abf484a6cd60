package com.example.kanyahosakul.government;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webservice.WebService;

/** Runs each test against the stand-in web service, started at path_webservice with its data fresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startWebService() throws Exception {
        WebService.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.path_webservice)).getPort());
    }

    /** Lets the main looper run, and the background loads finish, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Whether a screen's load still runs: each shows a progress dialog until it is done. */
    static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the loads to end with rows in the list, then the texts of the given view in each row. */
    static String[] rows(ListView list, int textId) throws InterruptedException {
        waitFor(() -> !loading() && list.getAdapter() != null && list.getAdapter().getCount() > 0);
        String[] texts = new String[list.getAdapter().getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString();
        }
        return texts;
    }

    /** Taps the row of the list at position, as the user does. */
    static void tapRow(ListView list, int position) throws InterruptedException {
        waitFor(() -> list.getChildCount() > position);
        View row = list.getChildAt(position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Whether Picasso has put an image that it fetched into the view (not a placeholder). */
    static boolean loaded(ImageView view) {
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** Holds back the screens' loads (their AsyncTasks) from here on; the returned runnable runs them. */
    static Runnable holdLoads() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return () -> {
            ShadowPausedAsyncTask.overrideExecutor(null);
            held.forEach(Runnable::run);
        };
    }

    /** Leaves the screen while its load is held back: the load's dialog closes with it, and the load then ends harmlessly. */
    static void assertLoadDialogClosesWithScreen(Class<? extends Activity> screen, Intent intent) throws InterruptedException {
        Runnable release = holdLoads();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        controller.pause().stop().destroy();
        assertFalse("the load's dialog closed with the screen", dialog.isShowing());
        release.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row without an image, drawn into a reused row that shows another row's image, shows no image. */
    static void assertReusedRowShowsNoImage(ListView list, int withImage, int withoutImage, int imageId) throws InterruptedException {
        waitFor(() -> !loading() && list.getAdapter() != null && list.getAdapter().getCount() > Math.max(withImage, withoutImage));
        View row = list.getAdapter().getView(withImage, null, list);
        ImageView image = (ImageView) row.findViewById(imageId);
        waitFor(() -> loaded(image));
        list.getAdapter().getView(withoutImage, row, list);
        assertNull(image.getDrawable());
    }

    /** Starts the activity that from started last, which must be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
