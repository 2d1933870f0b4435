package com.ralsavo.golfwang.ui.navigation;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.UserUtils;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.profile.AccountSettingsActivity;
import com.ralsavo.golfwang.ui.navigation.adapters.NavigationAdapter;
import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final AppHost host = new AppHost();

    // N1: a section's feed loads when picked; the main feed pages on as the user scrolls, up to its last page
    @Test
    public void pickingASectionLoadsItsFeedAndScrollingPagesToTheEnd() {
        MainScreen screen = MainScreen.start(host, null);
        screen.waitForText("Five ways to fix your slice");
        NavigationAdapter latest = screen.feed();

        screen.pickSection("Watch");
        screen.waitForText("Lesson: the short game");
        assertTrue(screen.texts().contains("A round at the links"));

        // a section picked again shows the feed it had loaded
        screen.pickSection("Latest");
        screen.waitForText("Five ways to fix your slice");
        NavigationAdapter feed = screen.feed();
        assertSame(latest, feed);
        host.until(() -> {
            screen.pager().scrollToPosition(feed.getItemCount() - 1);
            return feed.isFinished();
        }, 20000);
        screen.waitForText("A round at the links");
        // 11 items in 3 pages of 4, and the end row after them
        assertEquals(12, feed.getItemCount());
        assertEquals(108, feed.getItem(10).getId());
    }

    // N2: dragging a collapsed page scales it and it settles to the nearer end; a tap expands it, lined up
    // on the screen; a swipe moves to the next page and back; a downward drag at its top shrinks it back.
    // A phone-sized screen: the drag takes a third of its height in steps.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theCarouselExpandsScalesAndSwipes() {
        MainScreen screen = MainScreen.start(host, null);
        screen.waitForText("Five ways to fix your slice");
        LinearLayoutManager pages = (LinearLayoutManager) screen.pager().getLayoutManager();
        View first = pages.findViewByPosition(0);

        screen.down(first.getLeft() + first.getWidth() / 2f, first.getHeight() * 0.8f);
        screen.move(0, -250, 5);
        float dragged = screen.scale();
        assertTrue(String.valueOf(dragged), dragged > NavigationController.MIN_SCALE && dragged < 0.675f);
        screen.up();
        host.until(() -> screen.scale() == NavigationController.MIN_SCALE, 3000);

        // a page other than the first, tapped, ends full screen and lined up; once full screen nothing
        // scrolls it away (hiding the menu moves the focus into the carousel, which scrolls toward it)
        List<Integer> leftsAtFullScreen = new ArrayList<>();
        screen.pager().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (screen.scale() == NavigationController.MAX_SCALE && pages.findViewByPosition(2) != null) {
                    leftsAtFullScreen.add(pages.findViewByPosition(2).getLeft());
                }
            }
        });
        screen.tapPage(2);
        host.until(() -> screen.scale() == NavigationController.MAX_SCALE, 3000);
        host.until(() -> pages.findViewByPosition(2).getLeft() == 0
                && pages.findViewByPosition(2).getRight() == screen.pager().getWidth(), 3000);
        assertTrue(leftsAtFullScreen.toString(), leftsAtFullScreen.stream().allMatch(left -> left == 0));
        // full screen: the page's header with its link, no more title and description below it
        assertTrue(screen.texts(), screen.texts().contains("Read"));
        assertFalse(screen.texts(), screen.texts().contains("A morning on the links."));

        screen.down(800, 900);
        screen.move(-600, 0, 10);
        screen.up();
        host.until(() -> pages.findFirstCompletelyVisibleItemPosition() == 3, 3000);
        screen.down(300, 900);
        screen.move(600, 0, 10);
        screen.up();
        host.until(() -> pages.findFirstCompletelyVisibleItemPosition() == 2, 3000);
        assertEquals(NavigationController.MAX_SCALE, screen.scale(), 0);

        // full screen: an upward drag scrolls the page's list and a downward one scrolls it back; at the
        // list's top a downward drag shrinks the page to the carousel, and the menu picks a section again
        RecyclerView list = pages.findViewByPosition(2).findViewById(R.id.scroll);
        View menu = (View) screen.activity.findViewById(R.id.menu_recycler).getParent();
        screen.down(540, 1500);
        screen.move(0, -600, 10);
        screen.up();
        assertTrue(list.computeVerticalScrollOffset() > 0);
        screen.down(540, 600);
        screen.move(0, 700, 10);
        screen.up();
        host.until(() -> list.computeVerticalScrollOffset() == 0, 3000);
        assertEquals(NavigationController.MAX_SCALE, screen.scale(), 0);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        screen.down(540, 600);
        screen.move(0, 700, 10);
        screen.up();
        host.until(() -> screen.scale() == NavigationController.MIN_SCALE, 3000);
        assertEquals(View.VISIBLE, menu.getVisibility());
        screen.pickSection("Watch");
        screen.waitForText("Lesson: the short game");
    }

    // N5: a messages page lists the club's published announcements
    @Test
    public void aMessagesPageListsTheAnnouncements() {
        MainScreen screen = MainScreen.start(host, null);
        screen.waitForText("Five ways to fix your slice");
        screen.expand(0);
        ContentPageTest.openPage(screen, 113);
        screen.waitForText("The driving range opens at 7 am from Monday.");
    }

    // N7: after a sign-in the main screen shows the sign-up banner once; the bottom bar's links open the
    // subscribe (sign-in) screen and the account settings
    @Test
    public void theBannerAfterASignInAndTheBottomLinks() {
        UserUtils.setShowSignUpBanner(true);
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        NavigationActivity navigation = host.waitFor(NavigationActivity.class, 20000);
        TextView banner = navigation.findViewById(R.id.bannerText);
        // the banner gets the config's texts and slides in and out once
        host.until(() -> banner.getText().toString().equals("Signed in. Enjoy the club."), 10000);
        assertFalse(UserUtils.isShowSignUpBanner());

        navigation.findViewById(R.id.subscribeLink).performClick();
        host.waitFor(AuthActivity.class, 5000).finish();
        host.waitFor(NavigationActivity.class, 5000);
        navigation.findViewById(R.id.accountLink).performClick();
        host.waitFor(AccountSettingsActivity.class, 5000);
    }
}
