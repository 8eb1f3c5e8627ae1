/*
 * Extends ThemesActivity by setting its network and theme managers before the parent's onCreate
 * runs, and by telling listeners registered with OnViewChangedNotifier each time the content view
 * is set. During init_ and super.onCreate, onCreate puts this activity's notifier in place, so any
 * view-change registrations made then go to this activity, and afterwards it restores the previous
 * notifier. A class-keyed bean map stores and returns objects, and the nested IntentBuilder_
 * starts this activity from a Context or a support Fragment.
 */
package hu.welvirel.onlineradioapplication.activity.Theme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.ThemeManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThemesActivity_
    extends ThemesActivity
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Runs before super.onCreate, so both manager fields are already set when the parent's
     * onCreate runs; each comes from its class's getInstance_ with this activity as context.
     */
    private void init_(Bundle savedInstanceState) {
        networkManager = NetworkManager_.getInstance_(this);
        themeManager = ThemeManager_.getInstance_(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier being replaced is kept so it can be put back once creation ends, leaving
        // later registrations unaffected.
        OnViewChangedNotifier previousNotifier2 = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier2);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are notified only after super has set the layout, so the views they look up
        // through internalFindViewById exist.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when nothing was stored under this class.
        return ((T) beans_.get(beanClass));
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ThemesActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragmentSupport) {
            // The fragment's host activity is the context, and the fragment itself is kept so
            // startForResult can deliver the result to it.
            super(fragmentSupport.getActivity(), ThemesActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment is tried first, then an Activity context; any other context falls back
            // to plain startActivity, where requestCode and lastOptions are not used and no result
            // comes back.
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
