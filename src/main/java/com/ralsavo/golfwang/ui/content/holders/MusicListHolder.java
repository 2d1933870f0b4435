/*
 * Renders one playlist row with title, artist and a play button. For a MusicPlaylistBlock with
 * access, the button pauses when the block is PLAYING and otherwise starts the playlist at this
 * row's song. Without access it shows a lock icon and opens sign-in. Any other model leaves the
 * views untouched.
 */
package com.ralsavo.golfwang.ui.content.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.annimon.stream.Stream;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.IMusicSongInfo;
import com.ralsavo.golfwang.models.ui.ContentBlock;
import com.ralsavo.golfwang.models.ui.blocks.MusicPlaylistBlock;
import com.ralsavo.golfwang.services.MusicService;
import com.ralsavo.golfwang.services.PlayingState;
import com.ralsavo.golfwang.ui.base.BaseHolder;
import com.ralsavo.golfwang.ui.login.AuthActivity;

import java.util.List;

public class MusicListHolder extends BaseHolder<ContentBlock> {
    @Bind(R.id.play)   ImageView play;
    @Bind(R.id.title)  TextView  title;
    @Bind(R.id.artist) TextView  artist;

    public MusicListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindModel(ContentBlock model) {
        if (model instanceof MusicPlaylistBlock) {
            MusicPlaylistBlock block = (MusicPlaylistBlock) model;
            title.setText(block.getTitle());
            artist.setText(block.getArtist());
            if (model.hasAccess()) {
                // The block's state is read once at bind time, so the chosen action holds until
                // the row is bound again.
                play.setOnClickListener((block.getState() == PlayingState.PLAYING) ?
                        (v) -> MusicService.pause() : (v) -> {
                    List<IMusicSongInfo> playlist = block.getPlayList();
                    // Looks up this row's song in the playlist by matching its id to the block's
                    // id. The block's own id must appear in the list for get to return a song.
                    IMusicSongInfo songInList = Stream.of(playlist).filter(song -> song.getId()
                            == block
                            .getId()).findFirst().get();
                    // If the matched song is third in the list, indexOf gives 2 and playback
                    // starts there.
                    MusicService.play(playlist, playlist.indexOf(songInList));
                });
                play.setImageResource((block.getState() == PlayingState.PLAYING) ? R.drawable
                        .pause_lg : R.drawable
                        .play_lg);
            } else {
                play.setOnClickListener((v) -> AuthActivity.showAuthActivity(v.getContext()));
                play.setImageResource(R.drawable.music_locked);
            }
        }
    }
}
