/*
 * Builds a launcher or deep-link intent for the splash screen and hands it to an AppHost made
 * directly rather than as a rule, so its before and after steps do not run. It then advances the
 * host in 500 ms slices until the time is up. After each slice a changed top activity or text list
 * is saved as a numbered PNG and printed.
 */
package com.ralsavo.golfwang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: launches the app's launcher activity in its host, Robolectric, and shows each screen that
 * comes up (activity and visible texts, and a PNG under target/screens), on a phone-sized screen. Run
 * by tools/start.sh, not by `mvn test`: -Dstart.seconds (default 20) and -Dstart.link (a deep link,
 * the launch intent's data).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws IOException {
        // Long.getLong gives the 20 second default when the property is missing or not a number.
        long seconds = Long.getLong("start.seconds", 20);
        String link = System.getProperty("start.link", "");
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
        // An empty link keeps the ACTION_MAIN launch; otherwise the same activity gets ACTION_VIEW
        // with the link as data.
        if (!link.isEmpty()) {
            launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        AppHost host = new AppHost();
        host.launch(launch);
        File screens = new File("target/screens");
        screens.mkdirs();
        Activity shown = null;
        String texts = "";
        int count = 0;
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            host.run(500);
            Activity now = host.current();
            String nowTexts = now == null ? "" : String.join(" | ", AppHost.visibleTexts(now));
            // A screen counts as new when the activity instance changes or its joined texts do,
            // such as texts appearing once a screen has loaded.
            if (now != null && (now != shown || !nowTexts.equals(texts))) {
                shown = now;
                texts = nowTexts;
                // The first change writes 01-SplashScreenActivity.png; two digits keep the files
                // sorted up to 99.
                File png = new File(screens, String.format("%02d-%s.png", ++count, now.getClass().getSimpleName()));
                save(now.getWindow().getDecorView(), png);
                System.out.println("SCREEN " + now.getClass().getName() + " -> " + png);
                System.out.println("  texts: " + texts);
            }
        }
    }

    private static void save(View view, File file) throws IOException {
        // Clamped to 1 pixel because createBitmap rejects a zero width or height, which a view not
        // yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
