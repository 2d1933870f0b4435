package com.ralsavo.golfwang.ui.navigation;

import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.TestBilling;
import com.ralsavo.golfwang.TestServers;
import com.ralsavo.golfwang.ui.navigation.adapters.NavigationAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final AppHost host = new AppHost();

    @Before
    public void servers() {
        TestServers.start();
        TestBilling.install();
    }

    @After
    public void close() {
        host.close();
    }

    // N1: a section's feed loads when picked; the main feed pages on as the user scrolls, up to its last page
    @Test
    public void pickingASectionLoadsItsFeedAndScrollingPagesToTheEnd() {
        MainScreen screen = MainScreen.start(host, null);
        screen.waitForText("Five ways to fix your slice");

        screen.pickSection("Watch");
        screen.waitForText("Lesson: the short game");
        assertTrue(screen.texts().contains("A round at the links"));

        screen.pickSection("Latest");
        screen.waitForText("Five ways to fix your slice");
        NavigationAdapter feed = screen.feed();
        host.until(() -> {
            screen.pager().scrollToPosition(feed.getItemCount() - 1);
            return feed.isFinished();
        }, 20000);
        screen.waitForText("A round at the links");
        // 11 items in 3 pages of 4, and the end row after them
        assertEquals(12, feed.getItemCount());
        assertEquals(108, feed.getItem(10).getId());
    }
}
