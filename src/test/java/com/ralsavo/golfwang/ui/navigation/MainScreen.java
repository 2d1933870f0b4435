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
final class MainScreen {

    final AppHost host;
    final NavigationActivity activity;

    private MainScreen(AppHost host, NavigationActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    /** Launches the app from its launcher activity and waits for the main feed's first page. */
    static MainScreen start(AppHost host, String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        host.launch(intent);
        MainScreen screen = new MainScreen(host, host.waitFor(NavigationActivity.class, 20000));
        host.until(() -> screen.feed() != null && screen.feed().getItemCount() > 0, 15000);
        return screen;
    }

    RecyclerView pager() {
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
    void pickSection(String title) {
        RecyclerView menu = activity.findViewById(R.id.menu_recycler);
        MenuAdapter adapter = (MenuAdapter) menu.getAdapter();
        host.until(() -> {
            for (int i = 0; i < menu.getChildCount(); i++) {
                View child = menu.getChildAt(i);
                if (adapter.getItemAt(menu.getChildAdapterPosition(child)).getTitle().equals(title)) {
                    return child.performClick();
                }
            }
            menu.scrollBy(menu.getWidth() / 2, 0);
            return false;
        }, 10000);
    }

    /** A finger put down on the pager at (x, y), moved by the given steps, then lifted. */
    void touch(float x, float y, float... moves) {
        RecyclerView pager = pager();
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        float mx = x, my = y;
        for (int i = 0; i + 1 < moves.length; i += 2) {
            mx += moves[i];
            my += moves[i + 1];
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, mx, my, 0));
            host.run(20);
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, mx, my, 0));
        host.run(50);
    }

    float scale() {
        return pager().getScaleX();
    }
}
