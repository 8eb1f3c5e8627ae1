// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the served firebase-messaging gets its
// token and topics from Google Play services and Google's push servers, which can't be had here.
// The token is the Java system property push.token (default "local-push-token"); topic
// subscriptions always succeed.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(System.getProperty("push.token", "local-push-token"));
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}
