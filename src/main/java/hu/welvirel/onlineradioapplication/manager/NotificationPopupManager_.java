/*
 * Lazily builds one NotificationPopupManager on the application context, wires its dependencies
 * from the other managers' singletons, then runs init(). The view-change notifier is swapped for
 * null during construction and restored afterwards.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationPopupManager_
    extends NotificationPopupManager
{

    private Context context_;
    private Object rootFragment_;
    private static NotificationPopupManager_ instance_;

    private NotificationPopupManager_(Context context) {
        context_ = context;
    }

    private NotificationPopupManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NotificationPopupManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NotificationPopupManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        radioManager = RadioManager_.getInstance_(context_);
        eventSubscribeManager = EventSubscribeManager_.getInstance_(context_);
        networkManager = NetworkManager_.getInstance_(context_);
        // context must be set before init(), which opens the preferences file through it.
        context = context_;
        // The instance is built on the application context, which is not an Activity, so this
        // normally logs the warning and activity stays null until setActivity is called.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("NotificationPopupManage", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        init();
    }

}
