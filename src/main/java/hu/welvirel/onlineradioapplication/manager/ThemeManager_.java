/*
 * Lazily creates one ThemeManager on the application context, injects the NetworkManager singleton
 * and runs init(). Every later call returns that same instance.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThemeManager_
    extends ThemeManager
{

    private Context context_;
    private Object rootFragment_;
    private static ThemeManager_ instance_;

    private ThemeManager_(Context context) {
        context_ = context;
    }

    private ThemeManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ThemeManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ThemeManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        networkManager = NetworkManager_.getInstance_(context_);
        // Must come before init(), which opens the "themes" preferences file through context.
        context = context_;
        init();
    }

}
