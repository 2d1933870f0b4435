/*
 * Menu item backed by a live stream. Its icon alternates between the stream's two icons on each
 * toggle call, starting with the first icon.
 */
package com.ralsavo.golfwang.models.ui;

import android.support.annotation.NonNull;

import com.ralsavo.golfwang.models.response.config.LiveStream;
import com.ralsavo.golfwang.models.response.config.MenuItem;

public class LivestreamItem extends MenuItem {
    private LiveStream liveStream;
    private boolean switcher = true;

    public LivestreamItem(LiveStream liveStream){
        this.liveStream = liveStream;
    }

    @NonNull
    public LiveStream getLiveStream() {
        // A null stream is replaced by a fresh LiveStream on each call, and that replacement is
        // not stored.
        return liveStream != null ? liveStream : new LiveStream();
    }

    public void toggle() {
        switcher = !switcher;
    }

    @Override
    public String getIcon() {
        // Shows the first icon while switcher is true, which is its initial value, and the second
        // icon otherwise.
        return switcher ? getLiveStream().getIconFirst() : getLiveStream().getIconSecond();
    }
}
