/*
 * Sends app events and screen views to Firebase Analytics. init must run after the context is set,
 * because every logging method uses the analytics instance it creates. The event overloads put an
 * optional action and label into a Bundle. Page views are sent only when the page name differs
 * from the one before. Debug logging and the fixed user id depend on showInLog, which starts
 * false.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

public class FirebaseManager {
    Context context;

    private FirebaseAnalytics mFirebaseAnalytics;
    private String lastPage = "-";
    private Boolean showInLog = false;

    void init() {
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        if (showInLog) {
            this.mFirebaseAnalytics.setUserId("987654321");
        }
    }

    public void logEvent(String event) {
        Bundle bundle = new Bundle();
        this.mFirebaseAnalytics.logEvent(event, bundle);
    }

    public void logEvent(String event, Bundle bundle) {
        this.mFirebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * The value is sent under the "action" parameter.
     */
    public void logEvent(String event, String value) {
        this.showInLog(event + " _ " + value);
        Bundle bundle = new Bundle();
        bundle.putString("action", value);

        this.logEvent(event, bundle);
    }

    public void logEvent(String event, String action, String label) {
        this.showInLog(event + " _ " + action + " _ " + label);
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);

        this.logEvent(event, bundle);
    }

    /**
     * A repeat of the same page sends nothing; the screen name gets a leading slash, e.g. "home"
     * is sent as "/home".
     */
    public void logPageView(Activity activity, String newPage) {
        if (!Objects.equals(lastPage, newPage)) {
            this.showInLog(newPage);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "/" + newPage);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activity.getClass().getName());
            this.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            lastPage = newPage;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected void showInLog(String text) {
        if (showInLog) {
            Log.e("K", "FIREBASE: " + text);
        }
    }
}
