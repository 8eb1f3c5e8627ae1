/*
 * Receives the notification's Delete action and dismissal intents and logs each one. On devices
 * other than TVs, it then sends an implicit DESTROY_APP broadcast for other app components to act
 * on.
 */
package hu.welvirel.onlineradioapplication.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.util.DeviceProperties;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public NotificationBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("K", "DESTROY_APP");
        if(DeviceProperties.isTv(context)){
            return;
        }
        Intent destroy = new Intent("DESTROY_APP");
        context.sendBroadcast(destroy);
    }
}
