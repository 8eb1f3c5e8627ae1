/*
 * Concrete subclass of SongListFragment that supplies its manager singletons, a fallback layout,
 * view lookup and a builder that creates it with arguments. onCreate fills the five manager fields
 * in init_ before calling super.onCreate, which matters because the parent's onCreate builds its
 * adapter from networkManager and themeManager. onViewCreated lets the parent set up the list
 * first, then notifies listeners registered with this instance's notifier.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.welvirel.onlineradioapplication.R;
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

public final class SongListFragment_
    extends SongListFragment
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * The Fragment.instantiate(Context,String) method uses this default constructor to create a
     * Fragment, so let's be sure we have one even when a custom constructor is defined.
     */
    public SongListFragment_() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent creates no view, the song-list layout is inflated here; either way the
        // result is kept for internalFindViewById.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_song_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SongListFragment_.FragmentBuilder_ builder() {
        return new SongListFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one only for the duration of creation,
        // then restores the previous one so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        radioManager = RadioManager_.getInstance_(getActivity());
        firebaseManager = FirebaseManager_.getInstance_(getActivity());
        networkManager = NetworkManager_.getInstance_(getActivity());
        playerManager = PlayerManager_.getInstance_(getActivity());
        themeManager = ThemeManager_.getInstance_(getActivity());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever there is no view, such as before onCreateView or after
        // onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the stored view so lookups after the view is destroyed return null instead of
        // reaching a detached hierarchy.
        contentView_ = null;
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // One bean per class: a second put for the same class replaces the first.
        beans_.put(clazz, bean);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; a class that was never put gives null.
        return((T) beans_.get(clazz));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SongListFragment>
    {


        @Override
        public SongListFragment build() {
            // The builder always creates this subclass, so the managers are filled in, and
            // attaches the arguments it collected.
            SongListFragment_ fragment_ = new SongListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
