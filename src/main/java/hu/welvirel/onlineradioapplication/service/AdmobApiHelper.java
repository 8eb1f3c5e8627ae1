/*
 * Static pass-through helpers that forward to framework calls taking a foreground service type,
 * stop-foreground flags or receiver-registration flags, or that construct an
 * AudioFocusRequest.Builder or a NotificationChannel. Callers reach these platform APIs through
 * one class.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;

import hu.welvirel.onlineradioapplication.activity.AlarmScreenActivity;
import hu.welvirel.onlineradioapplication.activity.MainActivity;

public final class AdmobApiHelper {

    /**
     * Forwards the service type unchanged to the three-argument startForeground of the given
     * service.
     */
    public static void startForeground(BackgroundAudioService service, int id, Notification notif, int serviceType) {
        service.startForeground(id, notif, serviceType);
    }

    public static void stopForeground(BackgroundAudioService service, int flags) {
        service.stopForeground(flags);
    }

    public static void doNothing() {
    }

    public static AudioFocusRequest.Builder newAudioFocusRequestBuilder(int gainType) {
        return new AudioFocusRequest.Builder(gainType);
    }

    /**
     * The three overloads differ only in the component that owns the receiver. The int is passed
     * on unchanged as the registration flags, and the result is whatever sticky Intent
     * registerReceiver returns, or null.
     */
    public static Intent registerReceiver(BackgroundAudioService service, BroadcastReceiver requestReceiver, IntentFilter intentfilterRequest, int select) {
        return service.registerReceiver(requestReceiver, intentfilterRequest, select);
    }

    public static Intent registerReceiver(MainActivity mainActivity, BroadcastReceiver recevier, IntentFilter intentFilter, int select) {
        return mainActivity.registerReceiver(recevier, intentFilter, select);
    }

    public static Intent registerReceiver(AlarmScreenActivity screenActivity, BroadcastReceiver recevier, IntentFilter intentFilter, int select) {
        return screenActivity.registerReceiver(recevier, intentFilter, select);
    }

    public static NotificationChannel createNotificationChannel(String CHANNID2, CharSequence name, int importance) {
        return new NotificationChannel(CHANNID2, name, importance);
    }
}
