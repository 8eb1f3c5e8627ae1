/*
 * Lazily creates one PlayerManager on the application context, fills its four manager dependencies
 * from their singletons and then calls init(), restoring the previous view-change notifier once
 * construction ends. Later calls return the same instance whatever context they pass.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlayerManager_
    extends PlayerManager
{

    private Context context_;
    private Object rootFragment_;
    private static PlayerManager_ instance_;

    private PlayerManager_(Context context) {
        context_ = context;
    }

    private PlayerManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static PlayerManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PlayerManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        networkManager = NetworkManager_.getInstance_(context_);
        firebaseManager = FirebaseManager_.getInstance_(context_);
        eventSubscribeManager = EventSubscribeManager_.getInstance_(context_);
        radioManager = RadioManager_.getInstance_(context_);
        // With an application context this branch is normally skipped, so the warning is logged
        // and activity is left unset here.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("PlayerManager_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        init();
    }

}
