/*
 * Plays a film's video block on Robolectric. MainScreen opens the Watch section and taps the
 * film's page open. The test then polls the page's nested rows until the video block's preview
 * image has loaded. It taps play and drives the OoyalaActivity's play button through pause and
 * play, checking the seek bar's progress and the analytics pause hit. Views are found by walking
 * the view tree by class name, by shown text or by type. GoogleEventsTest reads the analytics hits
 * from dry-run logs, so its setup has to run before the app starts.
 */
package com.ralsavo.golfwang.ui.video;

import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.content.holders.VideoBlockHolder;
import com.ralsavo.golfwang.ui.navigation.MainScreen;
import com.ralsavo.golfwang.utils.analytics.GoogleEventsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** V1: a film's video block (content 108, vid-108) shows a preview frame and plays full screen. */
@RunWith(RobolectricTestRunner.class)
public class OoyalaActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    // V1: the preview frame loads; play opens the player, whose play button pauses and plays again;
    // G1: the pause is tracked with the video's length
    @Test
    public void videoBlockShowsItsPreviewAndPlaysFullScreen() throws ReflectiveOperationException {
        // Has to come before the app starts, since it clears the static tracker and turns on the
        // library's dry run.
        GoogleEventsTest.trackInDryRun();
        MainScreen screen = MainScreen.start(host, null);
        // the user picks the Watch section in the menu and opens the free film
        screen.pickSection("Watch");
        RecyclerView pages = screen.pager();
        host.until(() -> AppHost.visibleTexts(screen.activity).contains("A round at the links"), 10000);
        // a tap on the collapsed page opens it
        screen.tapPage(pages.getChildAdapterPosition(page(pages, "A round at the links")));
        // A one-slot array lets the polling lambda hand the found block out, because a local that
        // a lambda captures must stay unchanged.
        View[] block = new View[1];
        host.until(() -> {
            // Each miss also scrolls the pages' rows, so later polls see rows that earlier ones
            // could not.
            block[0] = videoBlock(pages);
            // the frame's image, not the black of a failed preview request
            Drawable preview = block[0] == null ? null : ((ImageView) block[0].findViewById(R.id.image)).getDrawable();
            return preview != null && !(preview instanceof ColorDrawable);
        }, 20000);

        block[0].findViewById(R.id.play).performClick();
        OoyalaActivity player = host.waitFor(OoyalaActivity.class, 5000);
        // While playing, the button shows video_pause. The null check covers polls made before the
        // controls are attached.
        host.until(() -> playButton(player) != null && shows(playButton(player), R.drawable.video_pause), 5000);
        // The first SeekBar in the player window is taken as the playback progress.
        SeekBar cuePoints = find(player.getWindow().getDecorView(), SeekBar.class);
        host.until(() -> cuePoints.getProgress() > 0, 10000);

        playButton(player).performClick();
        host.until(() -> shows(playButton(player), R.drawable.video_play), 5000);
        // The pause hit must carry the video category and the pause action.
        host.until(() -> GoogleEventsTest.hit("t=event", "ec=video", "ea=pause"), 5000);
        // A pause hit whose cd6 is exactly 0 would mean the video's length was missing, so no such
        // hit may exist.
        assertFalse(GoogleEventsTest.hit("ea=pause", "cd6=0"));
        int paused = cuePoints.getProgress();
        host.run(1500);
        // Progress frozen over 1.5 s of host time shows that the pause stopped playback.
        assertEquals(paused, cuePoints.getProgress());
        playButton(player).performClick();
        host.until(() -> shows(playButton(player), R.drawable.video_pause), 5000);
        // The player is opened with the block's embed code as an intent extra.
        assertEquals("vid-108", player.getIntent().getStringExtra("embed_code"));
    }

    /**
     * Returns the first attached page holding a text view whose text equals the title, or null if
     * none is laid out yet.
     */
    private static View page(RecyclerView pages, String title) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (find(pages.getChildAt(i), title) != null) {
                return pages.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Scans each attached page's inner R.id.scroll list for a row whose holder is a
     * VideoBlockHolder.
     */
    private static View videoBlock(RecyclerView pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView rows = pages.getChildAt(i).findViewById(R.id.scroll);
            for (int j = 0; rows != null && j < rows.getChildCount(); j++) {
                if (rows.getChildViewHolder(rows.getChildAt(j)) instanceof VideoBlockHolder) {
                    return rows.getChildAt(j);
                }
            }
            // a film's video block sits under its header
            if (rows != null) {
                rows.scrollToPosition(1);
            }
        }
        // A miss returns null after scrolling; the caller's poll keeps running the host, so the
        // scrolled rows are laid out for the next call.
        return null;
    }

    /**
     * Looks up the player's PlayButton by its class name, built from PlayerControls' package,
     * through the name-or-text search.
     */
    private static View playButton(OoyalaActivity player) {
        return find(player.getWindow().getDecorView(), com.ralsavo.golfwang.ui.video.ooyala.PlayerControls.class.getPackage().getName() + ".PlayButton");
    }

    /**
     * Compares the resource id that Robolectric recorded for the current drawable. It is false
     * while the button has no drawable.
     */
    private static boolean shows(View button, int drawable) {
        ImageView image = (ImageView) button;
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == drawable;
    }

    /** The view of the class name, or the text view that shows the text. */
    private static View find(View root, String className) {
        // Depth-first with the root checked first. A text view whose text equals the string also
        // matches, which is how page() finds a title through the same parameter.
        if (root.getClass().getName().equals(className)
                || root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(className)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), className);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same depth-first walk, matching by type; it returns the first view found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
