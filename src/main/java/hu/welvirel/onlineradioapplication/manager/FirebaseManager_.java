/*
 * Provides one shared FirebaseManager tied to the application context, created on the first
 * getInstance_ call. Construction runs with the view-change notifier cleared and then restored,
 * and init_ copies the context into the base field before init creates the analytics instance.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FirebaseManager_ extends FirebaseManager {

    private Context context_;
    private Object rootFragment_;

    private static FirebaseManager_ instance_;

    private FirebaseManager_(Context context) {
        context_ = context;
    }

    private FirebaseManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls reuse the first instance whatever context they pass.
     */
    public static FirebaseManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new FirebaseManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        init();
    }

}
