/*
 * Builds the head row of a playlist screen, either from a content item or from an existing song.
 * It shares all song state and getters with MusicPlaylistBlock but reports type 1700 instead of
 * 1800.
 */
package com.ralsavo.golfwang.models.ui.blocks;

import com.ralsavo.golfwang.models.IMusicSongInfo;
import com.ralsavo.golfwang.models.response.content.ContentItem;

/**
 * Wrapper to MusicPlaylistBlock with its own block type, to tell the header apart from playlist items.
 */
public class MusicHeaderBlock extends MusicPlaylistBlock implements IMusicSongInfo {

    /**
     * Fills the song fields from the item: audio file, photo, progress 0, album from the franchise
     * title and artist from the description. The item and its franchise must therefore be
     * non-null.
     */
    public MusicHeaderBlock(ContentItem item) {
        super(item);
        this.setFileUrl(item.getAudioFile());
        this.setCover(item.getPhoto());
        this.setPercent(0);
        this.setParentItem(item);
        this.setAlbum(item.getFranchise().getTitle());
        this.setArtist(item.getDescription());
        this.setId(item.getId());
        this.setTitle(item.getTitle());
    }

    public MusicHeaderBlock(IMusicSongInfo song, ContentItem item) {
        super(song, item);
    }

    @Override
    public int getBlockType() {
        return 1700;
    }
}
