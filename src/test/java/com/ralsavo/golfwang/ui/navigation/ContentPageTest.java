package com.ralsavo.golfwang.ui.navigation;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlayer;
import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.content.holders.RestrictedVideoHolder;
import com.ralsavo.golfwang.ui.photo.PhotoActivity;
import com.ralsavo.golfwang.ui.subscribe.AuthEmailActivity;
import com.ralsavo.golfwang.ui.web.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentPageTest {

    @Rule
    public final AppHost host = new AppHost();

    // N3: each content type's page shows its blocks, each through its holder; a link opens the web screen,
    // an image the photo screen, an event's map the maps app
    @Test
    public void contentPagesShowTheirBlocksAndOpenLinksImagesAndMaps() {
        MainScreen screen = MainScreen.start(host, null);
        screen.waitForText("Five ways to fix your slice");
        screen.tapPage(0);
        host.until(() -> screen.scale() == NavigationController.MAX_SCALE, 3000);

        assertEquals(asList("HeaderBlockHolder", "TextHeaderBlockHolder", "TextHeaderBlockHolder", "TextHeaderBlockHolder",
                "TextBlockHolder", "QuoteHolder", "ImageBlockHolder", "OrderedListHolder", "UnorderedListHolder",
                "FrameHolder", "RelatedBlockHolder", "RelatedBlockHolder"), blockHolders(screen, 101));
        assertEquals(asList("HeaderBlockHolder", "ImageBlockHolder", "ImageBlockHolder", "ImageBlockHolder"),
                blockHolders(screen, 103));
        assertEquals(asList("EventHeaderBlockHolder", "EventBlockHolder", "ImageBlockHolder"), blockHolders(screen, 104));
        // the event starts at 12:30
        TextView start = block(screen, 104, 0).findViewById(R.id.text2);
        assertTrue(start.getText().toString(), start.getText().toString().contains("AT 12PM"));
        // the rows list the whole playlist once the music service has it: the page's own track, then its songs
        host.until(() -> asList("MusicHeaderHolder", "MusicListHolder", "MusicListHolder", "MusicListHolder",
                "MusicListHolder").equals(blockHolders(screen, 105)), 5000);
        assertEquals(asList("HeaderBlockHolder", "VideoBlockHolder", "TextBlockHolder", "QuoteHolder"),
                blockHolders(screen, 108));
        // a product's first product block takes the cover's place
        assertEquals(asList("ProductBlockHolder", "TextBlockHolder", "ProductBlockHolder"), blockHolders(screen, 111));

        TextView text = block(screen, 101, 4).findViewById(R.id.text);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertTrue(host.waitFor(WebActivity.class, 5000).getIntent().getStringExtra("url").endsWith("/web/grip-guide"));
        host.current().finish();
        host.waitFor(NavigationActivity.class, 5000);

        // so does one in a text header
        TextView header = block(screen, 101, 3).findViewById(R.id.text1);
        ((Spanned) header.getText()).getSpans(0, header.length(), ClickableSpan.class)[0].onClick(header);
        assertTrue(host.waitFor(WebActivity.class, 5000).getIntent().getStringExtra("url").endsWith("/web/grip-drills"));
        host.current().finish();
        host.waitFor(NavigationActivity.class, 5000);

        block(screen, 101, 6).findViewById(R.id.image).performClick();
        assertTrue(host.waitFor(PhotoActivity.class, 5000).getIntent().getStringExtra("url").contains("81C784"));
        host.current().finish();
        host.waitFor(NavigationActivity.class, 5000);

        block(screen, 104, 1).findViewById(R.id.image1).performClick();
        host.until(() -> !host.otherApps.isEmpty(), 5000);
        Intent maps = host.otherApps.get(0);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertTrue(maps.getDataString(), maps.getDataString().startsWith("http://www.google.com/maps/search/"));
    }

    // N3: an item that the server sends with null blocks shows its page
    @Test
    public void anItemWithNullBlocksShowsItsPage() {
        MainScreen screen = MainScreen.start(host, null);
        screen.pickSection("Shop");
        screen.waitForText("The all-weather glove");
        screen.pager().scrollToPosition(1);
        screen.waitForText("Gift vouchers");
    }

    // N4: a related block opens its item, scrolled to as it is in the feed
    @Test
    public void aRelatedBlockOpensItsItem() {
        MainScreen screen = MainScreen.start(host, null);
        screen.waitForText("Five ways to fix your slice");
        screen.tapPage(0);
        host.until(() -> screen.scale() == NavigationController.MAX_SCALE, 3000);

        block(screen, 101, 11).findViewById(R.id.image).performClick();
        LinearLayoutManager pages = (LinearLayoutManager) screen.pager().getLayoutManager();
        host.until(() -> pages.findFirstCompletelyVisibleItemPosition() == screen.feed().findPageByContentId(107), 5000);
        assertEquals(NavigationController.MAX_SCALE, screen.scale(), 0);
    }

    // N4: a deep link to an item of a page not loaded yet loads that item and opens it
    @Test
    public void anItemNotInTheFeedIsLoadedAndOpened() {
        MainScreen screen = MainScreen.start(host, "golfwang://pub/108");
        LinearLayoutManager pages = (LinearLayoutManager) screen.pager().getLayoutManager();
        host.until(() -> screen.scale() == NavigationController.MAX_SCALE
                && pages.findFirstCompletelyVisibleItemPosition() == screen.feed().findPageByContentId(108), 15000);
        // put in front of the loaded pages, ahead of its own feed page (the third)
        assertEquals(0, screen.feed().findPageByContentId(108));
    }

    // P1: restricted content shows a free user the paywall and its video; subscribing needs Google Play's
    // billing, which is not there, so the user stays unpaid on the paywall; sign in opens the email screen
    @Test
    public void restrictedContentShowsThePaywall() throws ReflectiveOperationException {
        MainScreen screen = MainScreen.start(host, null);
        screen.waitForText("Five ways to fix your slice");
        screen.tapPage(0);
        host.until(() -> screen.scale() == NavigationController.MAX_SCALE, 3000);
        assertEquals(asList("HeaderBlockHolder", "RestrictedHolder", "RestrictedVideoHolder"), blockHolders(screen, 102));

        View video = block(screen, 102, 2);
        video.findViewById(R.id.surface).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.play_button).getVisibility());
        // the clip plays to its end and, as the config's paywall video loops, starts again
        ExoPlayer player = player(openPage(screen, 102).findViewHolderForAdapterPosition(2));
        host.until(() -> player.getCurrentPosition() > 1500, 5000);
        host.until(() -> player.getCurrentPosition() < 1000 && player.getPlayWhenReady(), 5000);
        // with loop off, it stops rewound at its end, the play button shown
        GolfApplication.getInstance().getSubFlowConfig().getPaywallVideo().setLoop(false);
        host.until(() -> !player.getPlayWhenReady(), 5000);
        assertTrue(player.getCurrentPosition() < 1000);
        assertEquals(View.VISIBLE, video.findViewById(R.id.play_button).getVisibility());

        View paywall = block(screen, 102, 1);
        assertTrue(screen.texts(), screen.texts().contains("Members only"));
        assertTrue(screen.texts().contains("$4.99 a month"));
        paywall.findViewById(R.id.button1).performClick();
        host.run(500);
        assertSame(screen.activity, host.current());
        assertFalse(GolfApplication.getInstance().getCurrentUser().isSubscribed());

        paywall.findViewById(R.id.button2).performClick();
        host.waitFor(AuthEmailActivity.class, 5000);
    }

    // a restricted film shows a free user the paywall in place of its video
    @Test
    public void aRestrictedFilmShowsThePaywall() {
        MainScreen screen = MainScreen.start(host, null);
        screen.waitForText("Five ways to fix your slice");
        screen.tapPage(0);
        host.until(() -> screen.scale() == NavigationController.MAX_SCALE, 3000);
        assertEquals(asList("HeaderBlockHolder", "RestrictedHolder", "RestrictedVideoHolder"), blockHolders(screen, 107));
    }

    private static ExoPlayer player(RecyclerView.ViewHolder paywallVideo) throws ReflectiveOperationException {
        Field player = RestrictedVideoHolder.class.getDeclaredField("player");
        player.setAccessible(true);
        return (ExoPlayer) player.get(paywallVideo);
    }

    /** The view of the block at that position of the item's page, scrolled into view. */
    static View block(MainScreen screen, int id, int position) {
        RecyclerView blocks = openPage(screen, id);
        blocks.scrollToPosition(position);
        screen.host.run(200);
        return blocks.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the expanded pager to the item's page, then down through its blocks: their holders' names. */
    static List<String> blockHolders(MainScreen screen, int id) {
        RecyclerView blocks = openPage(screen, id);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < blocks.getAdapter().getItemCount(); i++) {
            blocks.scrollToPosition(i);
            screen.host.run(100);
            names.add(blocks.findViewHolderForAdapterPosition(i).getClass().getSimpleName());
        }
        return names;
    }

    static RecyclerView openPage(MainScreen screen, int id) {
        host(screen).until(() -> {
            int position = screen.feed().findPageByContentId(id);
            screen.pager().scrollToPosition(position >= 0 ? position : screen.feed().getItemCount() - 1);
            return position >= 0;
        }, 15000);
        int position = screen.feed().findPageByContentId(id);
        screen.host.run(300);
        return screen.pager().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.scroll);
    }

    private static AppHost host(MainScreen screen) {
        return screen.host;
    }
}
