/*
 * Drives a radio player strip: a play button and title, artist and album labels. onResume
 * registers a receiver for the radio service's broadcasts and asks the service for a full update;
 * onPause unregisters it. Each broadcast updates the access flag, play icon, click action and
 * labels. It then posts a RadioInfoUpdatedEvent with a header block and, for subscribed users, the
 * history. Until access is granted, both the play and album clicks open the auth screen.
 */
package com.ralsavo.golfwang.ui.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.datasource.preferences.ConfigStore;
import com.ralsavo.golfwang.events.models.RadioInfoUpdatedEvent;
import com.ralsavo.golfwang.events.models.RelatedRequestedEvent;
import com.ralsavo.golfwang.events.provider.EventBusProvider;
import com.ralsavo.golfwang.models.response.radio.HistoryItemModel;
import com.ralsavo.golfwang.models.response.radio.RadioSongInfo;
import com.ralsavo.golfwang.models.ui.blocks.RadioHeaderBlock;
import com.ralsavo.golfwang.models.ui.blocks.RadioHistoryBlock;
import com.ralsavo.golfwang.services.PlayingState;
import com.ralsavo.golfwang.services.RadioService;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.utils.analytics.EventCategory;
import com.ralsavo.golfwang.utils.analytics.GoogleEvents;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MusicManager {
    /**
     * Stays false until a broadcast carries EXTRA_ACCESS. Until then setPlay shows the locked
     * icon.
     */
    boolean hasAccess = false;
    /**
     * A no-op until the first broadcast with a state; each state broadcast replaces it.
     */
    View.OnClickListener radioListener = v -> {};
    @Bind(R.id.play)
    ImageView radioPlay;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.artist)
    TextView artist;
    @Bind(R.id.album)
    TextView album;
    private View root;
    private BroadcastReceiver radioReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PlayingState state = null;
            RadioSongInfo songInfo = null;
            List<RadioHistoryBlock> history = null;

            // Each missing extra stays null in the posted event. An event is posted for every
            // broadcast, even one with none of these extras.
            // The access that comes with a broadcast applies to its own state.
            if (intent.hasExtra(RadioService.EXTRA_ACCESS)){
                hasAccess = intent.getBooleanExtra(RadioService.EXTRA_ACCESS, false);
            }

            if (intent.hasExtra(RadioService.EXTRA_STATE)) {
                state = (PlayingState) intent.getSerializableExtra(RadioService.EXTRA_STATE);
                // A state other than PLAYING, or a null extra, counts as paused and shows the play
                // icon.
                setPlay(state != PlayingState.PLAYING);

                // A click toggles playback: while playing it stops the service, otherwise it
                // starts it.
                radioListener = (state == PlayingState.PLAYING) ? v -> {
                    GoogleEvents.trackEvent(EventCategory.radio, "pause", "", "", "", "");
                    RadioService.stop();
                } : v -> {
                    GoogleEvents.trackEvent(EventCategory.radio, "play", "", "", "", "");
                    RadioService.play();
                };
            }
            if (intent.hasExtra(RadioService.EXTRA_SONG)) {
                songInfo = intent.getParcelableExtra(RadioService.EXTRA_SONG);
                updateInfo(songInfo);
            }

            // History is built only for subscribed users; for others it stays null in the event.
            if (intent.hasExtra(RadioService.EXTRA_HISTORY) &&
                    GolfApplication.getInstance().getCurrentUser().isSubscribed()) {
                List<HistoryItemModel> items = new ArrayList<>(intent.getParcelableArrayListExtra(RadioService.EXTRA_HISTORY));
                // The first history entry is dropped from the receiver's own copy; an empty list stays empty.
                if (items.size() > 0) items.remove(0);
                history = Stream.of(items)
                        .map(RadioHistoryBlock::new)
                        .collect(Collectors.toList());
            }

            EventBusProvider.getBus().post(buildEvent(state, songInfo, history));
        }
    };

    MusicManager(@NonNull View root) {
        this.root = root;
        // Must run before the listeners below are set, because the bound fields are null until
        // then.
        ButterKnife.bind(this, this.root);


        radioPlay.setOnClickListener(view -> {
            if (hasAccess) {
                // Reads radioListener at click time, so the action follows the latest state
                // broadcast.
                radioListener.onClick(view);
            } else {
                AuthActivity.showAuthActivity(view.getContext());
            }
        });
        album.setOnClickListener(view -> {
            if (hasAccess) {
                // Fetches the config off the main thread and posts a request for related content
                // with the radio's content id and 0. The subscription is not kept, so pausing does
                // not cancel it.
                ConfigStore.requestConfig()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(config -> EventBusProvider.getBus().post(
                                new RelatedRequestedEvent(config.getRadioInfo().getContentId(), 0)),
                                error -> error.printStackTrace()

                        );
            } else {
                AuthActivity.showAuthActivity(view.getContext());
            }
        });
    }

    final RadioInfoUpdatedEvent buildEvent(PlayingState state, RadioSongInfo songInfo, List<RadioHistoryBlock> history) {
        // The header receives the inverse of hasAccess.
        RadioHeaderBlock headerBlock = new RadioHeaderBlock(!hasAccess);
        // Cleared first so an event without song info carries no cover; song info below overwrites
        // it.
        headerBlock.setCoverUrl(null);
        headerBlock.setPlayingState(state);

        if (songInfo != null) {
            headerBlock.setTitle(songInfo.getTitle());
            headerBlock.setArtist(songInfo.getArtist());
            headerBlock.setAlbum(songInfo.getAlbum());
            headerBlock.setCoverUrl(songInfo.getCover());
            headerBlock.setMarketUrl(songInfo.getLink());
        }

        return new RadioInfoUpdatedEvent(headerBlock, history);
    }

    final void updateInfo(RadioSongInfo songInfo) {
        // Appends a bullet separator, so "Song" shows as "Song •". The album label is not set
        // here.
        title.setText(songInfo.getTitle() + " \u2022");
        artist.setText(songInfo.getArtist());
    }

    /**
     * paused true shows the play icon and false the pause icon. Without access the locked icon is
     * shown either way.
     */
    final void setPlay(boolean paused) {
        if (hasAccess) {
            radioPlay.setImageResource(paused ? R.drawable.radio_play : R.drawable.radio_pause);
        } else {
            radioPlay.setImageResource(R.drawable.radio_locked);
        }
    }

    void onPause() {
        // Must pair with an earlier onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        root.getContext().unregisterReceiver(radioReceiver);
    }

    void onResume() {
        // The radio's broadcasts come from the app's own service, none from other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            root.getContext().registerReceiver(radioReceiver, RadioService.createIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            root.getContext().registerReceiver(radioReceiver, RadioService.createIntentFilter());
        }
        // Requested after registering, so a broadcast sent in reply can reach the receiver.
        RadioService.requestAllInfoUpdate();
    }
}
