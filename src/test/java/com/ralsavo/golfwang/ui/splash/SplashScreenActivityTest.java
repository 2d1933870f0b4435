package com.ralsavo.golfwang.ui.splash;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.datasource.preferences.ConfigStore;
import com.ralsavo.golfwang.datasource.preferences.UserSource;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.ui.navigation.adapters.NavigationAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public final AppHost host = new AppHost();

    private Intent launch(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        return link == null ? intent : intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
    }

    // S1: config, countries and states, token refresh, then the main screen with its menu and first feed
    @Test
    public void launchLoadsTheConfigAndOpensTheMainScreen() {
        host.launch(launch(null));
        NavigationActivity navigation = host.waitFor(NavigationActivity.class, 20000);
        host.until(() -> AppHost.visibleTexts(navigation).contains("Five ways to fix your slice"), 10000);

        RecyclerView menu = navigation.findViewById(R.id.menu_recycler);
        assertTrue(menu.getAdapter().getItemCount() > 1);
        assertFalse(GolfApplication.getInstance().getCurrentUser().getJwtToken().isEmpty());
        assertEquals(GolfApplication.getInstance().getCurrentUser().getJwtToken(),
                UserSource.loadUser(navigation).getJwtToken());
    }

    // S1: with no config stored yet (the first launch), the config is requested from the backend
    @Test
    public void theConfigIsLoadedWhenNoneIsStored() {
        assertEquals("Book a tee time", ConfigStore.requestConfig().toBlocking().first().getSpecialButton().getTitle());
    }

    // S2: an app link opens its content item: its page is loaded into the feed and scrolled onto the screen
    @Test
    public void deepLinkOpensItsContentItem() {
        host.launch(launch("golfwang://pub/104"));
        NavigationActivity navigation = host.waitFor(NavigationActivity.class, 20000);
        RecyclerView pages = navigation.findViewById(R.id.recycler);
        host.until(() -> pages.getAdapter() instanceof NavigationAdapter
                && ((NavigationAdapter) pages.getAdapter()).findPageByContentId(104) >= 0
                && ((NavigationAdapter) pages.getAdapter()).findPageByContentId(104)
                == ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition(), 20000);
    }

    // S2: a link to no item (an empty path) opens the main screen as a plain launch does
    @Test
    public void deepLinkWithoutAnItemOpensTheMainScreen() {
        host.launch(launch("golfwang://pub"));
        host.waitFor(NavigationActivity.class, 20000);
    }
}
