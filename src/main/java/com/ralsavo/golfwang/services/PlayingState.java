package com.ralsavo.golfwang.services;

/**
 * Used for the service and each song; only the song at currentSongIndex is ever PLAYING or PAUSED.
 */
public enum PlayingState {
    PLAYING, STOPPED, PAUSED
}
