/*
 * Subclass of ProfileFragment built on AndroidAnnotations that injects the network and theme
 * managers and runs init once the view exists. onCreate installs this fragment's own view-change
 * notifier, registers the fragment with it while injecting the managers, and then restores the
 * previous notifier. onViewCreated calls the base method first, so the cached user is parsed
 * before the notifier triggers onViewChanged and so init. The inflated root is kept for id lookups
 * until the view is destroyed, and the nested builder creates instances of this subclass so that
 * the injection always happens.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.ThemeManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFragment_
    extends ProfileFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment; it holds only the listeners registered while it was the current
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static ProfileFragment_ .FragmentBuilder_ builder() {
        return new ProfileFragment_ .FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept so that internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must follow super.onViewCreated, otherwise init would run before userResponse is
        // loaded and would return early.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes the registration inside init_ attach to this fragment's notifier;
        // the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Both managers are set before super.onCreate, so they are available to everything in the
        // base class from then on.
        networkManager = NetworkManager_.getInstance_(getActivity());
        themeManager = ThemeManager_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes later lookups return null instead of searching a detached view.
        contentView_ = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast from a plain map lookup; a class that was never put yields null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ProfileFragment>
    {


        @Override
        public ProfileFragment build() {
            // The subclass is instantiated, not ProfileFragment, so that injection and the init
            // hook run; the builder's arguments are attached.
            ProfileFragment_ fragment_ = new ProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
