/*
 * Extends AlarmScreenActivity so the four manager fields it reads are set from their singletons
 * before its onCreate runs. onCreate swaps in an instance OnViewChangedNotifier around
 * initialization, and each setContentView overload notifies it. This class registers no listener
 * of its own, so those notifications go only to listeners registered while the notifier was
 * current. The bean map serves the BeanHolder contract, and IntentBuilder_ starts the screen from
 * a Context or a support Fragment.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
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

public final class AlarmScreenActivity_ extends AlarmScreenActivity
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Must run before super.onCreate, because the parent's onCreate immediately calls into
     * networkManager, playerManager and radioManager.
     */
    private void init_(Bundle savedInstanceState) {
        networkManager = NetworkManager_.getInstance_(this);
        radioManager = RadioManager_.getInstance_(this);
        playerManager = PlayerManager_.getInstance_(this);
        themeManager = ThemeManager_.getInstance_(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier after super.onCreate limits the swap to this activity's
        // creation.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is attached, so any listener sees the new views.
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

    public static AlarmScreenActivity_.IntentBuilder_ intent(Context context) {
        return new AlarmScreenActivity_.IntentBuilder_(context);
    }

    public static AlarmScreenActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AlarmScreenActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for an unknown class. The cast is unchecked, so a wrongly typed value fails
        // only where it is used.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // Keyed by class, so storing a second bean of the same class replaces the first.
        beans_.put(clazz, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AlarmScreenActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AlarmScreenActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the Context, and the fragment is kept so results are
            // delivered to it.
            super(fragment.getActivity(), AlarmScreenActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without a fragment, an Activity context gets startActivityForResult with the stored
            // options. Other contexts start the activity plainly, and requestCode is lost.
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
