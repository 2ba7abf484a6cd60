/*
 * Renders MainActivity in native graphics mode on a 360 by 640 dp xhdpi screen and waits until the
 * category list and its images have loaded. It then writes what the window draws to a PNG file.
 * The waits come first because drawing any earlier would capture empty image views.
 */
package com.example.kanyahosakul.government;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README, not a test: MainActivity under Robolectric, its host here, with the
 * stand-in web service running; the screen it shows is written to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.main_compaint_listView) != null);
        ListView list = (ListView) main.findViewById(R.id.main_compaint_listView);
        // Called only for its effect; the names it returns are not used.
        rows(list, R.id.gut_name_textview);
        // Waits on the header image and on the first row's image, since either one still loading
        // would leave a blank in the picture.
        waitFor(() -> loaded((ImageView) main.findViewById(R.id.nayok_imageView)) && list.getChildCount() > 0
                && loaded((ImageView) list.getChildAt(0).findViewById(R.id.gut_imageView)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // Picasso's fade-in

        View screen = main.getWindow().getDecorView();
        // The decor view spans the whole window: 360 by 640 dp at xhdpi's density factor of 2,
        // which is about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream fails.
        File file = new File("target", "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity shows the news/PR categories: screenshot at " + file.getAbsolutePath());
    }
}
