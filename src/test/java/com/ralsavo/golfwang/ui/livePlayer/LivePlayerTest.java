package com.ralsavo.golfwang.ui.livePlayer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.TestServers;
import com.ralsavo.golfwang.models.response.config.MenuItem;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.ui.navigation.adapters.MenuAdapter;
import com.ralsavo.golfwang.ui.navigation.holders.MenuLiveHolder;
import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;

import java.io.IOException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {

    @Rule
    public final AppHost host = new AppHost();

    @After
    public void close() {
        // the live node as shipped, for the tests after this one; this test's app gets the change before it
        // goes, so none of it reaches the next test's start
        TestServers.liveDb().setNode("live/is_player_active", true);
        TestServers.liveDb().setNode("live/is_stream_ready", true);
        TestServers.liveDb().setNode("live/orientation", 0);
        Firebase node = new Firebase(TestServers.liveDb().url()).child("live");
        boolean[] shipped = {false};
        ValueEventListener watch = node.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot live) {
                shipped[0] = Boolean.TRUE.equals(live.child("is_player_active").getValue())
                        && Boolean.TRUE.equals(live.child("is_stream_ready").getValue())
                        && Long.valueOf(0).equals(live.child("orientation").getValue());
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        host.until(() -> shipped[0], 10000);
        node.removeEventListener(watch);
    }

    private NavigationActivity start() {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        NavigationActivity navigation = host.waitFor(NavigationActivity.class, 20000);
        host.until(() -> navigation.findViewById(R.id.layoutBanner).isShown()
                && liveMenuEntry(navigation) != null, 10000);
        return navigation;
    }

    // L1: the live node shows the banner and the menu entry; a subscriber's next start opens the player
    // over the main screen, which turns with the node's orientation
    @Test
    public void liveStreamShowsTheBannerAndTheSplashOpensThePlayerForASubscriber() throws IOException {
        NavigationActivity navigation = start();
        assertTrue(AppHost.visibleTexts(navigation).contains("I'm Live"));
        LiveSubscriber.subscribe(host, host.billing, navigation.findViewById(R.id.layoutBanner));
        host.close();
        // the next start is a new process, which connects to the live-stream database again
        TestServers.start();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        ExoActivity player = host.waitFor(ExoActivity.class, 20000);
        host.until(() -> player.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, 10000);
        TestServers.liveDb().setNode("live/orientation", 1);
        host.until(() -> player.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, 10000);
        // the player sits on the main screen: closing it goes back there
        assertEquals(player, host.current());
        player.findViewById(R.id.imageClose).performClick();
        host.waitFor(NavigationActivity.class, 5000);
    }

    // a free user tapping the banner or the live menu entry is sent to sign in; both go when the stream
    // stops
    @Test
    public void freeUserIsSentToSignInAndTheLiveEntriesGoWhenTheStreamStops() {
        NavigationActivity navigation = start();
        navigation.findViewById(R.id.layoutBanner).performClick();
        host.waitFor(AuthActivity.class, 5000).finish();
        host.waitFor(NavigationActivity.class, 5000);
        liveMenuEntry(navigation).performClick();
        host.waitFor(AuthActivity.class, 5000).finish();
        host.waitFor(NavigationActivity.class, 5000);
        // the banner shows one preview after the screen came back twice
        assertEquals(1, ((ViewGroup) navigation.findViewById(R.id.layoutContainer)).getChildCount());
        RecyclerView menu = navigation.findViewById(R.id.menu_recycler);
        MenuItem live = ((MenuAdapter) menu.getAdapter()).getItemAt(menu.getChildViewHolder(liveMenuEntry(navigation)).getLayoutPosition());

        TestServers.liveDb().setNode("live/is_player_active", false);
        host.until(() -> !navigation.findViewById(R.id.layoutBanner).isShown() && liveMenuEntry(navigation) == null, 10000);
        // the live entry's blinking ends with the main screen
        navigation.finish();
        host.run(1200);
        String icon = live.getIcon();
        for (int i = 0; i < 5; i++) {
            host.run(500);
            assertEquals(icon, live.getIcon());
        }
    }

    // the node's stream-ready flag going false closes the player
    @Test
    public void streamNoLongerReadyClosesThePlayer() throws IOException {
        NavigationActivity navigation = start();
        View banner = navigation.findViewById(R.id.layoutBanner);
        LiveSubscriber.subscribe(host, host.billing, banner);
        NavigationActivity subscribed = host.waitFor(NavigationActivity.class, 5000);
        host.until(() -> subscribed.findViewById(R.id.layoutBanner).isShown(), 10000);
        subscribed.findViewById(R.id.layoutBanner).performClick();
        ExoActivity player = host.waitFor(ExoActivity.class, 5000);
        host.until(() -> player.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, 20000);

        // a flag that goes missing says nothing: the player stays
        TestServers.liveDb().setNode("live/is_stream_ready", null);
        host.run(1500);
        assertEquals(player, host.current());
        TestServers.liveDb().setNode("live/is_stream_ready", false);
        host.until(() -> !(host.current() instanceof ExoActivity), 20000);
        assertEquals(NavigationActivity.class, host.current().getClass());
    }

    static View liveMenuEntry(NavigationActivity navigation) {
        RecyclerView menu = navigation.findViewById(R.id.menu_recycler);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildViewHolder(menu.getChildAt(i)) instanceof MenuLiveHolder) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }
}
