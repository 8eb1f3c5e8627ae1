/*
 * Provides one shared EventSubscribeManager built on the application context. getInstance_ creates
 * it on the first call, with the view-change notifier cleared during construction and restored
 * afterwards. init_ sets NetworkManager, FirebaseManager and the context before running init,
 * which depends on them.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventSubscribeManager_ extends EventSubscribeManager {

    private Context context_;
    private Object rootFragment_;

    private static EventSubscribeManager_ instance_;

    private EventSubscribeManager_(Context context) {
        context_ = context;
    }

    private EventSubscribeManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static EventSubscribeManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new EventSubscribeManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        networkManager = NetworkManager_.getInstance_(context_);
        firebaseManager = FirebaseManager_.getInstance_(context_);
        context = context_;
        init();
    }

}
