/*
 * Subclass of RadioListFragment built on AndroidAnnotations that injects six managers and wires
 * the list screen's buttons. onCreate installs this fragment's own notifier, registers the
 * fragment with it and injects the managers, then restores the previous notifier. When the view is
 * created, the notifier calls onViewChanged: each button found in the view gets a click listener
 * that forwards to a method of the base class, and init runs only after all listeners are
 * attached. The inflated root is kept for id lookups until the view is destroyed, and the builder
 * always produces this subclass.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.NotificationPopupManager_;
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

public final class RadioListFragment_
    extends RadioListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds only this fragment's listener, registered during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static RadioListFragment_ .FragmentBuilder_ builder() {
        return new RadioListFragment_ .FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that lookups by id can search the inflated layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so anything it sets up already exists when the
        // listeners and init run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, registerOnViewChangedListener in init_ goes to it; the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Registering before the assignments is harmless, because the listener fires only later,
        // from onViewCreated.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All six managers are assigned before super.onCreate, so the base class can use them from
        // its own onCreate onward.
        networkManager = NetworkManager_.getInstance_(getActivity());
        radioManager = RadioManager_.getInstance_(getActivity());
        notificationPopupManager = NotificationPopupManager_.getInstance_(getActivity());
        firebaseManager = FirebaseManager_.getInstance_(getActivity());
        playerManager = PlayerManager_.getInstance_(getActivity());
        themeManager = ThemeManager_.getInstance_(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root makes internalFindViewById return null between onDestroyView and the
        // next onCreateView.
        contentView_ = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before creation or after destruction of the view, so every lookup in onViewChanged
        // tolerates a missing root.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id and wired only if it exists, so a layout without one of
        // these ids simply leaves that action unbound.
        View manualOrderButton;
        manualOrderButton = hasViews.internalFindViewById(R.id.manual_order_button);
        View orderSaveTick = hasViews.internalFindViewById(R.id.order_save_tick);
        View showBar = hasViews.internalFindViewById(R.id.show_bar);
        View liked;
        liked = hasViews.internalFindViewById(R.id.liked);
        View voiceSearch;
        voiceSearch = hasViews.internalFindViewById(R.id.voiceSearch);
        View search;
        search = hasViews.internalFindViewById(R.id.search);
        View closeBar;
        closeBar = hasViews.internalFindViewById(R.id.closeBar);
        View discardView = hasViews.internalFindViewById(R.id.order_discard);
        // The anonymous listener calls the base method through RadioListFragment_.this, so the
        // override chain of this instance is used.
        if (manualOrderButton!= null) {
            manualOrderButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RadioListFragment_.this.manualOrderClicked();
                }

            }


            );
        }
        // Save and discard both call onOrderStateSubmit with the tapped view, which is the only
        // thing that tells the two apart in the call.
        if (orderSaveTick != null) {
            orderSaveTick.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RadioListFragment_.this.onOrderStateSubmit(view);
                }

            }


            );
        }
        if (discardView != null) {
            discardView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RadioListFragment_.this.onOrderStateSubmit(view);
                }

            }
            );
        }
        // Tapping the show bar opens the sidebar through onSidebarClicked.
        if (showBar != null) {
            showBar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RadioListFragment_.this.onSidebarClicked();
                }

            }


            );
        }
        if (liked!= null) {
            liked.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RadioListFragment_.this.likedPressed();
                }

            }


            );
        }
        // Voice search and text search are separate buttons, each mapped to its own handler.
        if (voiceSearch!= null) {
            voiceSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RadioListFragment_.this.voicePressed();
                }

            }


            );
        }
        if (search!= null) {
            search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RadioListFragment_.this.searchPressed();
                }

            }


            );
        }
        // The close bar forwards to closePressed.
        if (closeBar!= null) {
            closeBar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RadioListFragment_.this.closePressed();
                }

            }


            );
        }
        // init runs after every listener is attached, so a click can only arrive once init has
        // started.
        init();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast of a map lookup; unknown classes give null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Keyed by class, so each type holds at most one bean and putBean replaces an earlier entry.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RadioListFragment>
    {


        @Override
        public RadioListFragment build() {
            // Builds the subclass so that the managers get injected and onViewChanged fires; the
            // builder arguments become the fragment arguments.
            RadioListFragment_ fragment_ = new RadioListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
