/*
 * Extends AlarmActivity with AndroidAnnotations wiring. onCreate first installs this activity's
 * own OnViewChangedNotifier, fills the manager fields from their singletons and registers the
 * activity as a listener. Only then does it run the parent's onCreate. Each setContentView
 * overload later notifies that notifier, which calls back onViewChanged and so init(). A per-class
 * bean map backs the BeanHolder contract, and the nested IntentBuilder_ starts the activity from a
 * Context or a support Fragment.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.manager.ThemeManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmActivity_ extends AlarmActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_. It is per instance, so view callbacks fired
     * here reach only listeners added while it was the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Runs before super.onCreate, so the managers are already set when the parent's onCreate uses
     * them. The static registerOnViewChangedListener adds this activity to whichever notifier is
     * current, and onCreate has just made that onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        radioManager = RadioManager_.getInstance_(this);
        networkManager = NetworkManager_.getInstance_(this);
        firebaseManager = FirebaseManager_.getInstance_(this);
        themeManager = ThemeManager_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        setTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap brackets both init_ and super.onCreate. Restoring the previous notifier
        // afterwards keeps later static registrations off this activity's notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the layout is attached, so init() reached through onViewChanged can find its
        // views.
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

    public static AlarmActivity_.IntentBuilder_ intent(Context context) {
        return new AlarmActivity_.IntentBuilder_(context);
    }

    public static AlarmActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AlarmActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // The cast is unchecked, and the result is null for a class that was never stored.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // Keeps one bean per class key; a second put for the same class replaces the first.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called once per setContentView call, so init() runs again if the layout is replaced.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AlarmActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AlarmActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AlarmActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment wins when present, so the result goes to the fragment. Otherwise an Activity
         * context gets the result with the stored options. Any other Context just starts the
         * activity, dropping requestCode and the options.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
