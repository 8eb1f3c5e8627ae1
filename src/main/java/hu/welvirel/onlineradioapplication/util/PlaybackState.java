package hu.welvirel.onlineradioapplication.util;

/**
 * The cast playback state.
 */
public enum PlaybackState {
    IDLE
}
