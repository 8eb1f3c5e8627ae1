package hu.welvirel.onlineradioapplication.util;

/**
 * Where playback runs: on this device or on a cast receiver.
 */
public enum PlaybackLocation {
    LOCAL, REMOTE
}
