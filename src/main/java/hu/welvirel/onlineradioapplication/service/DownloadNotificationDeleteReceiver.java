/*
 * Stops stream recording whenever its broadcast arrives. Each received intent clears the player's
 * recording flag when a PlayerManager is set, stops StreamRecorderManager and posts a sticky
 * DownloadLimitExceededEvent.
 */
package hu.welvirel.onlineradioapplication.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.StreamRecorderManager;
import hu.welvirel.onlineradioapplication.model.events.DownloadLimitExceededEvent;

import org.greenrobot.eventbus.EventBus;

public class DownloadNotificationDeleteReceiver extends BroadcastReceiver {

    /**
     * Null unless set; DownloadNotificationDeleteReceiver_ sets it before each onReceive.
     */
    PlayerManager playerManager;

    private void onNotificationDeleted(Context context) {
        if (playerManager != null) {
            playerManager.setRecording(false);
        }
        StreamRecorderManager.stopRecording(context);
        // Sticky, so EventBus subscribers that register later still receive this event.
        EventBus.getDefault().postSticky(new DownloadLimitExceededEvent());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.onNotificationDeleted(context);
    }
}
