package com.ralsavo.golfwang.services;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.R;
import com.annimon.stream.Stream;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.ui.navigation.adapters.NavigationAdapter;
import com.ralsavo.golfwang.ui.navigation.holders.MusicTopHolder;
import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * M2: the music page of content 105 (its own track, then songs 1051-1053, 20 s each) played by
 * MusicService, which the application starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    @Rule
    public final AppHost host = new AppHost();
    private NavigationActivity navigation;

    @Before
    public void openTheMusicPage() {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        navigation = host.waitFor(NavigationActivity.class, 20000);
        // the user scrolls the main feed (more pages load on the way) to the music page
        RecyclerView pages = navigation.findViewById(R.id.recycler);
        host.until(() -> {
            NavigationAdapter feed = (NavigationAdapter) pages.getAdapter();
            int music = feed == null ? -1 : Stream.range(0, feed.getItemCount()).filter(feed::isMusic).findFirst().orElse(-1);
            if (feed != null) {
                pages.scrollToPosition(music >= 0 ? music : feed.getItemCount() - 1);
            }
            return row(0) != null;
        }, 20000);
    }

    // M2: play the playlist, its progress runs on the header; pause; play a row's song
    @Test
    public void playsPausesAndShowsProgress() {
        tap(0, R.id.play);
        host.until(() -> playing() && title().equals("Clubhouse sessions") && progress() >= 5, 10000);

        tap(0, R.id.play);
        host.until(() -> icon(row(0), R.drawable.play_lg), 5000);
        host.run(500);
        int paused = progress();
        host.run(1500);
        assertEquals(paused, progress());

        // the rows list the whole playlist: the page's own track, then songs 1051-1053
        tap(3, R.id.play);
        host.until(() -> icon(row(3), R.drawable.pause_lg), 5000);
        host.until(() -> row(0) != null && playing() && title().equals("Back nine"), 5000);
    }

    // previous from the first song goes to the last, next from the last back to the first
    @Test
    public void nextAndPreviousWrapAtTheEnds() {
        tap(0, R.id.play);
        host.until(() -> title().equals("Clubhouse sessions") && playing(), 10000);
        tap(0, R.id.prev);
        host.until(() -> title().equals("Nineteenth hole") && playing(), 5000);
        tap(0, R.id.next);
        host.until(() -> title().equals("Clubhouse sessions") && playing(), 5000);
        tap(0, R.id.next);
        host.until(() -> title().equals("Morning round") && playing(), 5000);
    }

    // dragging the header's bar moves the song to that point; it stays there while paused
    @Test
    public void seekMovesTheSong() {
        tap(0, R.id.play);
        host.until(this::playing, 10000);
        tap(0, R.id.play);
        host.until(() -> icon(row(0), R.drawable.play_lg), 5000);
        // the user drags the bar's thumb from its start to its middle
        SeekBar bar = row(0).findViewById(R.id.seekBar);
        float y = bar.getHeight() / 2f, start = bar.getPaddingLeft() + 1;
        float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, start, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, middle, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, middle, y, 0));
        int dropped = bar.getProgress();
        assertTrue(dropped >= 45 && dropped <= 55);
        // the service's song is there now: its progress, reported back every 300 ms, stays at the drop
        host.run(1000);
        assertEquals(dropped, progress());
    }

    /** Scrolls the page to the row (0 is the header) and taps its button. */
    private void tap(int position, int button) {
        host.until(() -> row(position) != null, 5000);
        row(position).findViewById(button).performClick();
    }

    private View row(int position) {
        RecyclerView pages = navigation.findViewById(R.id.recycler);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildViewHolder(pages.getChildAt(i)) instanceof MusicTopHolder) {
                RecyclerView rows = pages.getChildAt(i).findViewById(R.id.scroll);
                RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
                if (row == null) {
                    rows.scrollToPosition(position);
                }
                return row == null ? null : row.itemView;
            }
        }
        return null;
    }

    private String title() {
        return row(0) == null ? "" : ((TextView) row(0).findViewById(R.id.title)).getText().toString();
    }

    private int progress() {
        return row(0) == null ? -1 : ((SeekBar) row(0).findViewById(R.id.seekBar)).getProgress();
    }

    /** The header shows pause: the page's playlist plays. */
    private boolean playing() {
        return icon(row(0), R.drawable.pause_lg);
    }

    private static boolean icon(View root, int drawable) {
        ImageView play = root == null ? null : root.findViewById(R.id.play);
        return play != null && play.getDrawable() != null && shadowOf(play.getDrawable()).getCreatedFromResId() == drawable;
    }

}
