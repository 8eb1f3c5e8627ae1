/*
 * Single-method callback invoked when a settings sync ends.
 */
package hu.welvirel.onlineradioapplication.util;

public interface SettingsSyncCallback {
    void onSyncEnded();
}
