/*
 * Supplies the NowPlayingFragment fields and view lookups. In onCreate it fills the five manager
 * fields from their getInstance_ singletons. While that runs, this instance's own notifier is
 * installed, so the registration in init_ lands on it; the previous notifier is put back
 * afterwards. onCreateView keeps the returned view for internalFindViewById. onViewCreated then
 * fires the notifier, which calls onViewChanged and thus init() once the view exists. builder()
 * creates instances and copies the collected arguments into each one.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class NowPlayingFragment_ extends NowPlayingFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds this fragment as its only listener once onCreate has run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Objects keyed by class; getBean returns null for a key that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public NowPlayingFragment_() {
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Runs before super.onCreate, so the managers are already set when the parent's onCreate uses
     * them.
     */
    private void init_(Bundle savedInstanceState) {
        radioManager = RadioManager_.getInstance_(getActivity());
        firebaseManager = FirebaseManager_.getInstance_(getActivity());
        playerManager = PlayerManager_.getInstance_(getActivity());
        networkManager = NetworkManager_.getInstance_(getActivity());
        themeManager = ThemeManager_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View>
    T internalFindViewById(int id) {
        // The view is null before onCreateView and after onDestroyView, so lookups return null in
        // those windows.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced. Restoring it at the end limits the
        // swap to this one call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent's view setup runs first, so init(), reached through onViewChanged, sees a
        // prepared view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NowPlayingFragment> {

        @Override
        public NowPlayingFragment build() {
            // Returns this subclass typed as the parent, so callers get the manager wiring without
            // naming it.
            NowPlayingFragment_ fragment_ = new NowPlayingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
