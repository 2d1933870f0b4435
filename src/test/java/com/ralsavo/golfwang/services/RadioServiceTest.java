package com.ralsavo.golfwang.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.TestServers;
import com.ralsavo.golfwang.models.response.radio.RadioSongInfo;
import com.ralsavo.golfwang.models.ui.blocks.RadioHistoryBlock;
import com.ralsavo.golfwang.ui.content.holders.RadioHistoryHolder;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.ui.navigation.holders.RadioTopHolder;
import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;
import com.ralsavo.golfwang.ui.subscribe.UserSteps;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.core.Persister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1: the radio (content 110, restricted) from the main screen's player bar and the radio page. */
@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {

    @Rule
    public final AppHost host = new AppHost();

    // M1: a subscriber plays and stops the stream and sees the station's history
    @Test
    public void subscriberPlaysAndStopsTheRadioAndSeesItsHistory() throws IOException {
        NavigationActivity navigation = subscriberOnTheRadio();
        host.until(() -> radioPage(navigation) != null && nowPlaying(navigation).length() > 2, 15000);
        // the on-air song heads the backend's history of six: the page lists the five before it
        host.until(() -> blocks(navigation).size() > 5, 25000);
        RecyclerView rows = radioPage(navigation).getRecycler();
        rows.scrollToPosition(1);
        host.until(() -> rows.findViewHolderForAdapterPosition(1) instanceof RadioHistoryHolder, 5000);
        String played = ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title)).getText().toString();
        assertFalse(played.isEmpty());
        // a further history broadcast (unless a poll brought news at the same time) leaves the rows as they were
        String first = ((RadioHistoryBlock) blocks(navigation).get(1)).getTitle();
        int shown = blocks(navigation).size();
        long histories = historyBroadcasts();
        RadioService.requestHistory();
        host.until(() -> historyBroadcasts() > histories, 5000);
        host.run(300);
        assertTrue(historyBroadcasts() > histories + 1 || ((RadioHistoryBlock) blocks(navigation).get(1)).getTitle().equals(first)
                && blocks(navigation).size() == shown);
        // a further poll brings the station's history anew: no earlier answer stays under it, so there are no
        // more rows than the station lists as played (its entries less the one on air, read after the poll)
        long polled = historyBroadcasts();
        RadioService.restartInfoUpdates();
        host.until(() -> historyBroadcasts() > polled, 10000);
        host.run(300);
        long rowsShown = Stream.of(blocks(navigation)).filter(b -> b instanceof RadioHistoryBlock).count();
        try (Scanner station = new Scanner(new URL(TestServers.start().baseUrl() + "radio/history.xml").openStream(), "UTF-8")) {
            int entries = station.useDelimiter("\\A").next().split("<item>").length - 1;
            assertTrue(rowsShown + " rows, " + entries + " entries", rowsShown <= entries - 1);
        }
        // the song on air is polled more often than the history: by the next song poll the header shows a later song
        host.until(() -> !title(header(navigation)).isEmpty() && !title(header(navigation)).equals(played), 10000);

        header(navigation).findViewById(R.id.play).performClick();
        host.until(() -> icon(header(navigation), R.drawable.radio_pause) && icon(bar(navigation), R.drawable.radio_pause), 10000);

        bar(navigation).findViewById(R.id.play).performClick();
        host.until(() -> icon(header(navigation), R.drawable.radio_play) && icon(bar(navigation), R.drawable.radio_play), 10000);
    }

    // a free user sees what is on air, no history, and the lock instead of play
    @Test
    public void freeUserSeesNowPlayingButMayNotPlayNorSeeTheHistory() {
        NavigationActivity navigation = openRadio();
        host.until(() -> radioPage(navigation) != null && nowPlaying(navigation).length() > 2
                && icon(bar(navigation), R.drawable.radio_locked), 20000);
        host.run(1000);
        assertEquals(0, Stream.of(blocks(navigation)).filter(b -> b instanceof RadioHistoryBlock).count());

        header(navigation).findViewById(R.id.play).performClick();
        host.waitFor(AuthActivity.class, 5000);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> i.getSerializableExtra(RadioService.EXTRA_STATE) == PlayingState.PLAYING));
    }

    // play asked for before the radio's item has named its stream leaves the radio stopped
    @Test
    public void playBeforeTheStreamIsKnownLeavesTheRadioStopped() {
        RadioService.play();
        host.run(500);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> i.getSerializableExtra(RadioService.EXTRA_STATE) == PlayingState.PLAYING));
    }

    // a new song on air is shown at once, in the bar and in the page's header; the same song polled
    // again is not announced again
    @Test
    public void aNewSongReplacesNowPlayingOnce() throws Exception {
        NavigationActivity navigation = openRadio();
        host.until(() -> radioPage(navigation) != null && nowPlaying(navigation).length() > 2, 20000);
        // the page settles (it is bound anew while it opens), so that only the radio's news redraws it
        host.run(3000);

        RadioService radio = host.service(RadioService.class);
        String now = "<playlist><title>Albatross</title><artist>The Greens</artist><album>Par</album>"
                + "<cover>" + TestServers.start().baseUrl() + "img/00FF00-600x600.png</cover></playlist>";
        RadioSongInfo albatross = new Persister().read(RadioSongInfo.class, now);
        // the service's own poll may put the song on air back first: the new song is set again until it shows
        host.until(() -> {
            if (!nowPlaying(navigation).equals("Albatross \u2022")) {
                radio.setCurrentSong(albatross);
            }
            return nowPlaying(navigation).equals("Albatross \u2022");
        }, 5000);
        host.until(() -> title(header(navigation)).equals("ALBATROSS"), 1000);

        long announced = songBroadcasts();
        radio.setCurrentSong(new Persister().read(RadioSongInfo.class, now));
        assertEquals(announced, songBroadcasts());
    }

    // M1: a history row's get link searches the store for its artist and its whole title
    @Test
    public void aHistoryRowSearchesTheStoreForItsSong() throws IOException {
        NavigationActivity navigation = subscriberOnTheRadio();
        host.until(() -> radioPage(navigation) != null && Stream.of(blocks(navigation))
                .anyMatch(b -> b instanceof RadioHistoryBlock && ((RadioHistoryBlock) b).getArtist().equals("Greta & the Greens")), 25000);
        int row = blocks(navigation).indexOf(Stream.of(blocks(navigation))
                .filter(b -> b instanceof RadioHistoryBlock && ((RadioHistoryBlock) b).getArtist().equals("Greta & the Greens"))
                .findFirst().get());
        RecyclerView rows = radioPage(navigation).getRecycler();
        rows.scrollToPosition(row);
        host.until(() -> rows.findViewHolderForAdapterPosition(row) instanceof RadioHistoryHolder, 5000);
        int started = host.otherApps.size();
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.get).performClick();
        host.until(() -> host.otherApps.size() > started, 5000);
        assertEquals("Greta & the Greens Nineteenth Hole Blues", host.otherApps.get(started).getData().getQueryParameter("q"));
    }

    private long historyBroadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.hasExtra(RadioService.EXTRA_HISTORY)).count();
    }

    private long songBroadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.hasExtra(RadioService.EXTRA_SONG)).count();
    }

    private NavigationActivity openRadio() {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse("golfwang://pub/110")));
        return host.waitFor(NavigationActivity.class, 20000);
    }

    /** Signs a new account in from the radio's lock while Play holds a monthly subscription. */
    private NavigationActivity subscriberOnTheRadio() throws IOException {
        String address = UserSteps.newAccount("fairway18");
        host.billing.buy("gwmonthly", "radio-" + System.nanoTime());
        NavigationActivity navigation = openRadio();
        host.until(() -> radioPage(navigation) != null, 15000);
        header(navigation).findViewById(R.id.play).performClick();
        Activity auth = host.waitFor(AuthActivity.class, 5000);
        host.until(() -> auth.findViewById(R.id.button2) != null, 5000);
        auth.findViewById(R.id.button2).performClick();
        UserSteps.signIn(host, address, "fairway18");
        NavigationActivity signedIn = host.waitFor(NavigationActivity.class, 10000);
        host.until(() -> GolfApplication.getInstance().getCurrentUser().isSubscribed(), 15000);
        // the app records the Play purchase for the signed-in account and then opens the main screen anew
        host.until(() -> host.current() != signedIn && host.current() instanceof NavigationActivity, 10000);
        return (NavigationActivity) host.current();
    }

    private static RadioTopHolder radioPage(NavigationActivity navigation) {
        RecyclerView pages = navigation.findViewById(R.id.recycler);
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = pages.getChildViewHolder(pages.getChildAt(i));
            if (holder instanceof RadioTopHolder) {
                return (RadioTopHolder) holder;
            }
        }
        return null;
    }

    private static java.util.List<?> blocks(NavigationActivity navigation) {
        return radioPage(navigation).getAdapter().getBlocks();
    }

    private static View header(NavigationActivity navigation) {
        RadioTopHolder page = radioPage(navigation);
        RecyclerView.ViewHolder holder = page == null ? null : page.getRecycler().findViewHolderForAdapterPosition(0);
        return holder == null ? new View(navigation) : holder.itemView;
    }

    /** The main screen's player bar (MusicManager's views beside the bottom links). */
    private static View bar(NavigationActivity navigation) {
        return (View) navigation.findViewById(R.id.subscribeLink).getParent();
    }

    private static String nowPlaying(NavigationActivity navigation) {
        return ((TextView) bar(navigation).findViewById(R.id.title)).getText().toString();
    }

    private static String title(View header) {
        TextView title = header.findViewById(R.id.title);
        return title == null ? "" : title.getText().toString();
    }

    private static boolean icon(View root, int drawable) {
        ImageView play = root.findViewById(R.id.play);
        return play != null && play.getDrawable() != null
                && shadowOf(play.getDrawable()).getCreatedFromResId() == drawable;
    }
}
