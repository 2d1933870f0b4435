package com.ralsavo.golfwang.ui.navigation.interfaces;

/**
 * Interface to stop player view
 */
public interface IPlayerView {

    /**
     * Stop player view
     */
    void stopPlaying();

}
