/*
 * Subclass that looks up the PlayerManager instance for the received context and stores it in
 * playerManager before running the base onReceive, so the player's recording flag is also cleared.
 */
package hu.welvirel.onlineradioapplication.service;

import android.content.Context;
import android.content.Intent;

import hu.welvirel.onlineradioapplication.manager.PlayerManager_;

public final class DownloadNotificationDeleteReceiver_ extends DownloadNotificationDeleteReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        super.onReceive(context, intent);
    }

    private void init_(Context context) {
        this.playerManager = PlayerManager_.getInstance_(context);
    }

}
