/*
 * Subclass of LikedSongsFragment that supplies its managers and calls init once the view exists.
 * onCreate sets networkManager, firebaseManager, playerManager and themeManager from each
 * manager's getInstance_ before the parent's onCreate runs, and registers this fragment as its own
 * view-change listener. After onViewCreated, the notifier calls onViewChanged, which runs init, so
 * the binding and managers are ready by then. FragmentBuilder_ creates the fragment through this
 * subclass with any arguments.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.ThemeManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikedSongsFragment_ extends LikedSongsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-fragment notifier; the listener registered in init_ attaches to it, not to whichever
     * notifier was current before.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The root view kept for internalFindViewById; cleared in onDestroyView, after which lookups
     * return null.
     */
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier only while init_ and the parent's onCreate run, then
        // restores the previous one so other components register elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Managers are set before super.onCreate so that code run from the parent's onCreate and
        // init can use them.
        networkManager = NetworkManager_.getInstance_(getActivity());
        firebaseManager = FirebaseManager_.getInstance_(getActivity());
        playerManager = PlayerManager_.getInstance_(getActivity());
        themeManager = ThemeManager_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the parent's onViewCreated means the insets listener is installed before
        // init runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T >T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The only caller of init, so it runs each time a new view is created.
        init();
    }

    @Override
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, LikedSongsFragment>
    {


        @Override
        public LikedSongsFragment build() {
            // Builds this subclass rather than LikedSongsFragment, so the manager setup and init
            // call always take place.
            LikedSongsFragment_ fragment_ = new LikedSongsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
