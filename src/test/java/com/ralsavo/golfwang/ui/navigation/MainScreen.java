package com.ralsavo.golfwang.ui.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavo.golfwang.AppHost;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.ui.navigation.adapters.MenuAdapter;
import com.ralsavo.golfwang.ui.navigation.adapters.NavigationAdapter;
import com.ralsavo.golfwang.ui.splash.SplashScreenActivity;

import org.robolectric.RuntimeEnvironment;

/**
 * What a user does on the main screen, for the job tests: start the app (optionally by a deep link),
 * pick a menu section, touch the carousel.
 */
public final class MainScreen {

    final AppHost host;
    public final NavigationActivity activity;

    private MainScreen(AppHost host, NavigationActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    /** The main screen on top, once its feed has its first page. */
    public static MainScreen shown(AppHost host) {
        MainScreen screen = new MainScreen(host, host.waitFor(NavigationActivity.class, 20000));
        host.until(() -> screen.feed() != null && screen.feed().getItemCount() > 0, 15000);
        return screen;
    }

    /** Launches the app from its launcher activity and waits for the main feed's first page. */
    public static MainScreen start(AppHost host, String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        host.launch(intent);
        return shown(host);
    }

    public RecyclerView pager() {
        return activity.findViewById(R.id.recycler);
    }

    NavigationAdapter feed() {
        return (NavigationAdapter) pager().getAdapter();
    }

    String texts() {
        return AppHost.visibleTexts(host.current()).toString();
    }

    void waitForText(String text) {
        host.until(() -> texts().contains(text), 15000);
    }

    /** Taps the menu entry of the section with that title (the menu is an endless carousel). */
    public void pickSection(String title) {
        RecyclerView menu = activity.findViewById(R.id.menu_recycler);
        MenuAdapter adapter = (MenuAdapter) menu.getAdapter();
        host.until(() -> {
            for (int i = 0; i < menu.getChildCount(); i++) {
                View child = menu.getChildAt(i);
                // the live entry has no title
                if (title.equals(adapter.getItemAt(menu.getChildAdapterPosition(child)).getTitle())) {
                    return child.performClick();
                }
            }
            menu.scrollBy(menu.getWidth() / 2, 0);
            return false;
        }, 10000);
    }

    private long downTime;
    private float fingerX, fingerY;

    /** A finger put down on the pager at (x, y) in the pager's own coordinates. */
    void down(float x, float y) {
        downTime = SystemClock.uptimeMillis();
        fingerX = x;
        fingerY = y;
        send(MotionEvent.ACTION_DOWN);
    }

    /** The finger moved by (dx, dy) in the given number of even steps. */
    void move(float dx, float dy, int steps) {
        for (int i = 0; i < steps; i++) {
            fingerX += dx / steps;
            fingerY += dy / steps;
            send(MotionEvent.ACTION_MOVE);
            host.run(15);
        }
    }

    void up() {
        send(MotionEvent.ACTION_UP);
        host.run(50);
    }

    /** Puts the finger down in the middle of the page at that position and lifts it. */
    public void tapPage(int position) {
        View page = pager().getLayoutManager().findViewByPosition(position);
        down(page.getLeft() + page.getWidth() / 2f, page.getTop() + page.getHeight() / 2f);
        up();
    }

    private void send(int action) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingerX, fingerY, 0);
        pager().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the page at that position to full screen. */
    void expand(int position) {
        tapPage(position);
        host.until(() -> scale() == NavigationController.MAX_SCALE, 3000);
    }

    float scale() {
        return pager().getScaleX();
    }
}
