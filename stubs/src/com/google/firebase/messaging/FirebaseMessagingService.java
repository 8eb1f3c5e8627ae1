// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the served firebase-messaging
// is replaced, see FirebaseMessaging): a Service whose callbacks a message or a new token reach;
// deliver a push by calling onMessageReceived(new RemoteMessage(bundle)).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) { }

    public void onNewToken(String token) { }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
