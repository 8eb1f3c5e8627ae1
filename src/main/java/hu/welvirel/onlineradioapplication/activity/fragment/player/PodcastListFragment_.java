/*
 * Subclass that wires up PodcastListFragment. In onCreate it fills the manager fields from each
 * manager's getInstance_ before super.onCreate, while its own OnViewChangedNotifier is installed.
 * It keeps the root view for id lookups until the view is destroyed, signals view changes after
 * super.onViewCreated, and keeps a class-keyed bean map. FragmentBuilder_ creates this subclass
 * with the builder's arguments.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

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
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PodcastListFragment_
    extends PodcastListFragment
    implements BeanHolder, HasViews
{

    /**
     * Installed while onCreate runs, and notified once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bean store keyed by class; putBean replaces any earlier entry for the same class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static PodcastListFragment_.FragmentBuilder_ builder() {
        return new PodcastListFragment_.FragmentBuilder_();
    }

    /**
     * Gives the inherited manager fields their instances, looked up with the fragment's activity.
     */
    private void init_(Bundle savedInstanceState) {
        radioManager = RadioManager_.getInstance_(getActivity());
        playerManager = PlayerManager_.getInstance_(getActivity());
        firebaseManager = FirebaseManager_.getInstance_(getActivity());
        networkManager = NetworkManager_.getInstance_(getActivity());
        eventSubscribeManager = EventSubscribeManager_.getInstance_(getActivity());
        themeManager = ThemeManager_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier for the injection and super.onCreate, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root view so internalFindViewById can search it until onDestroyView clears it.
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PodcastListFragment_.FragmentBuilder_, PodcastListFragment>
    {


        @Override
        public PodcastListFragment build() {
            // Always creates the subclass, so the manager injection above takes place.
            PodcastListFragment_ fragment_ = new PodcastListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
