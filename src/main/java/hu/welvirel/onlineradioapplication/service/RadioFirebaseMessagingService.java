/*
 * Shows incoming push messages as system notifications and stores the messaging token. When a
 * message has a notification part, its title and body become the notification text. Its data map
 * is serialized to JSON and put into an intent that opens the main activity with a push flag.
 * Token refreshes are saved to shared preferences under the key notiToken for other code to read.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;

import java.util.Map;
import java.util.Random;

public class RadioFirebaseMessagingService extends FirebaseMessagingService {
    private void showNotification(String title, String body, Map<String,String> content) {
        Intent i = new Intent(this, MainActivity_.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("push_notification", true);
        i.putExtra("notification_content", new Gson().toJson(content));
        Log.d("NOTIFICATIONCONTENT", new Gson().toJson(content));
        // A random request code keeps each pending intent distinct, so FLAG_UPDATE_CURRENT does
        // not overwrite the extras of an earlier notification's intent.
        PendingIntent p = PendingIntent.getActivity(this, new Random().nextInt(Integer.MAX_VALUE), i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(getApplicationContext(), "radio_noti_channel")
                .setSmallIcon(R.drawable.ic_radio_white_32dp)
                .setOnlyAlertOnce(true)
                .setContentText(body)
                .setContentTitle(title)
                .setContentIntent(p);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // On API 26 and later the channel must exist before notify or the notification is not
        // shown. Creating an already existing channel again leaves its importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel nc = new NotificationChannel("radio_noti_channel", "RadioNotifications", NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(nc);
        }
        // The fixed id 0 makes each new push replace the previously shown notification rather than
        // stack beside it.
        nm.notify(0, nb.build());
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("NOTIFICATIONARRIVED","ARRIVED");
        // Data-only messages have no notification part and produce nothing here.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getData());
        }
    }
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        getApplicationContext().getSharedPreferences("radio.sheredprefs", Context.MODE_MULTI_PROCESS).edit().putString("notiToken",s).apply();
    }
}
