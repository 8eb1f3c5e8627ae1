/*
 * Lazily creates one RadioManager on the application context, injects the NetworkManager singleton
 * and sets context, then calls init(). Later calls return the same instance whatever context they
 * pass.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RadioManager_
    extends RadioManager
{

    private Context context_;
    private Object rootFragment_;
    private static RadioManager_ instance_;

    private RadioManager_(Context context) {
        context_ = context;
    }

    private RadioManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static RadioManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RadioManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        networkManager = NetworkManager_.getInstance_(context_);
        // Assigned before init() so that init() sees it.
        context = context_;
        init();
    }

}
