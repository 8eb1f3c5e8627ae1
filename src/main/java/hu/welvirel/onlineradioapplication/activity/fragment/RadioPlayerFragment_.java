/*
 * Subclass of RadioPlayerFragment built on AndroidAnnotations that injects six managers, including
 * the event-subscribe manager, and runs the player's init once the view exists. onCreate
 * temporarily installs this fragment's notifier so that init_ registers the fragment with it, sets
 * the managers before super.onCreate, and then restores the previous notifier. onViewCreated calls
 * the base method first and then notifies, which triggers onViewChanged and so init. The inflated
 * root is kept for id lookups until onDestroyView clears it.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager_;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.manager.ThemeManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RadioPlayerFragment_
    extends RadioPlayerFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds only this fragment's registration.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static RadioPlayerFragment_ .FragmentBuilder_ builder() {
        return new RadioPlayerFragment_ .FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for internalFindViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base onViewCreated completes before init is triggered.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap scopes the registration in init_ to this fragment; the previous notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Every manager is resolved from the hosting activity before super.onCreate.
        radioManager = RadioManager_.getInstance_(getActivity());
        networkManager = NetworkManager_.getInstance_(getActivity());
        firebaseManager = FirebaseManager_.getInstance_(getActivity());
        playerManager = PlayerManager_.getInstance_(getActivity());
        themeManager = ThemeManager_.getInstance_(getActivity());
        eventSubscribeManager = EventSubscribeManager_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Afterwards, lookups return null until a new view is created.
        contentView_ = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null when no view exists.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No click bindings are made here; the view-ready hook only runs init.
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked lookup; missing entries return null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RadioPlayerFragment>
    {


        @Override
        public RadioPlayerFragment build() {
            // Creates the subclass so that the injection and the init hook take effect, and
            // carries over the builder arguments.
            RadioPlayerFragment_ fragment_ = new RadioPlayerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
