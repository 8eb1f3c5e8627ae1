/*
 * Extends MainActivity so its seven manager fields are filled from singleton instances before
 * MainActivity.onCreate runs. onCreate installs the activity's own OnViewChangedNotifier around
 * initialization and restores the previous one afterwards. Each setContentView overload fires that
 * notifier once the layout is attached. The class also stores beans by class for the BeanHolder
 * contract, and offers IntentBuilder_ to start the activity from a Context or a support Fragment,
 * routing a result request to whichever started it.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager_;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.NotificationPopupManager_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.manager.ThemeManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements BeanHolder, HasViews
{


    /**
     * One notifier per instance, so view-change notifications from this activity stay separate
     * from other activities'.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Only assigns fields; no view-change listener is registered here, so the notifier fires only
     * for listeners added elsewhere while it is current.
     */
    private void init_(Bundle savedInstanceState) {
        networkManager = NetworkManager_.getInstance_(this);
        radioManager = RadioManager_.getInstance_(this);
        playerManager = PlayerManager_.getInstance_(this);
        notificationPopupManager = NotificationPopupManager_.getInstance_(this);
        firebaseManager = FirebaseManager_.getInstance_(this);
        themeManager = ThemeManager_.getInstance_(this);
        eventSubscribeManager = EventSubscribeManager_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap wraps super.onCreate as well as init_, so any listener registered through the
        // static call during the parent's creation attaches to this instance's notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after super.setContentView so listeners see the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById, which returns null when the id is not in the current layout.
        return findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast from the map; the result is null when nothing was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // Replaces any earlier bean of the same class.
        beans_.put(clazz, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's getActivity() supplies the Context, and the fragment is kept for
            // result routing.
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment comes first, so the result lands in the fragment. An Activity context
            // gets the result with the stored options. Any other Context starts the activity
            // without a result, and requestCode is ignored.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
