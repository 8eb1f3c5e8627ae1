/*
 * Runs the station list screen. It shows country headers in a grid, and each header can expand to
 * show that country's stations. The screen switches between a sorted view, a liked view and a
 * search view, tracked by listState. init builds a CountryListAdapter from cached config and
 * starts a network fetch. triggerBackgroundRefresh and onRefresh store fetched stations in
 * radioManager, and refreshData copies the right radioManager list into the adapter on the main
 * thread. Station clicks pass through onclick and loadRadio to the player fragment. The fragment
 * also handles drag ordering of favourites, the saved sort order, voice search and
 * battery-optimization prompts.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.activity.fragment.player.PlayerBaseFragment;
import hu.welvirel.onlineradioapplication.databinding.FragmentRadioListBinding;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NotificationPopupManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.Country;
import hu.welvirel.onlineradioapplication.model.ListState;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.OrderState;
import hu.welvirel.onlineradioapplication.model.RadioListItemWrapper;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.events.HideMiniPlayerEvent;
import hu.welvirel.onlineradioapplication.model.events.OpenPanelMessage;
import hu.welvirel.onlineradioapplication.model.events.OrderChangedEvent;
import hu.welvirel.onlineradioapplication.model.events.SettingsUpdatedEvent;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.service.PowerSaverHelper;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Callback2;
import hu.welvirel.onlineradioapplication.util.ItemMoveCallback;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnRefreshListener so swipe-to-refresh gestures arrive in onRefresh. binding comes
 * from the base class through inflateBinding. The asynchronous paths test it for null because
 * network callbacks can arrive after the view is gone.
 */
public class RadioListFragment extends PlayerBaseFragment<FragmentRadioListBinding> implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code that getBatteryPermission passes to startActivityForResult. onActivityResult
     * acts only when it sees this code and ignores any other.
     */
    public static final int BATTERY_OPTIMIZATION = 0x72;
    /**
     * The "settings" preferences, opened in init. They hold the flag that decides whether the
     * screen starts on favourites.
     */
    SharedPreferences preferences;

    NotificationPopupManager notificationPopupManager;

    /**
     * Set only while manual ordering is active, from manualOrderClicked until onOrderStateSubmit.
     * While it is non-null, onclick ignores station taps, so a drag does not also start playback.
     */
    ItemTouchHelper touchHelper;
    /**
     * These managers are used without null checks, so they must be assigned before init runs.
     */
    RadioManager radioManager;
    FirebaseManager firebaseManager;
    NetworkManager networkManager;
    PlayerManager playerManager;
    ThemeManager themeManager;
    /**
     * Created in init. Every other method that touches it assumes init has already run.
     */
    private CountryListAdapter mAdapter;

    /**
     * The position in this array is what gets stored. orderPressed writes the chosen index to
     * ".defaultOrderBy", init parses it back, and OnSettingsUpdated and updateOrder index the
     * array with the server's order value. Reordering the entries therefore changes the meaning of
     * saved values, and any value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    private OrderState[] orderes = new OrderState[]
            {
                    OrderState.DEFAULT,
                    OrderState.LETTER_ASC,
                    OrderState.LETTER_DESC,
                    OrderState.POP_ASC,
                    OrderState.POP_DESC
            };
    /**
     * The current sort. Every place that changes it also calls radioManager.setOrderState, so
     * getOrderedRadioStationList sorts the same way the screen shows.
     */
    private OrderState orderState = OrderState.DEFAULT;
    /**
     * ORDER means the normal list, LIKE means favourites and SEARCH means the search bar is open.
     * Asynchronous callbacks check it again before writing to the adapter, so a late result for a
     * view the user has already left is dropped.
     */
    public ListState listState = ListState.ORDER;
    /**
     * Device-wide count of received plus sent bytes from TrafficStats at the time init runs. For
     * example, 3,000 received and 1,000 sent gives 4,000.
     */
    private long startedDatatraffic = 0;
    boolean spinnerStatePressed = false;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * fragment. searchPressed uses it to delay filtering until typing pauses.
     */
    Handler searchHandler = new Handler();
    private String TAG = "TAG";

    @Override
    protected FragmentRadioListBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentRadioListBinding.inflate(inflater, container, false);
    }

    private ActivityResultLauncher<Intent> signInLauncher;

    /**
     * Sets up the views, the layout manager, the adapter and the listeners, then starts a
     * background fetch. It dereferences binding, the managers and the activity directly, so it
     * must run after the view is inflated and the fragment is attached.
     */
    public void init() {

        startedDatatraffic = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        binding.logoImage.setOnClickListener(view -> logoClicked());
        binding.logoImage.setImageResource(R.drawable.logo_big);

        binding.topNaviBar.setVisibility(View.VISIBLE);
        binding.topActionBar.setVisibility(View.GONE);

        ImageButton settings = getActivity().findViewById(R.id.settings);
        // On TV both the settings button and the search button are hidden. The settings button is
        // looked up in the activity, not in this binding.
        if (DeviceProperties.isTv(getContext())) {
            settings.setVisibility(View.GONE);
            binding.search.setVisibility(View.GONE);
        } else {
            settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity_) getActivity()).showSettings(false);
                }
            });
        }
        binding.myRecyclerView.setHasFixedSize(true);
        // A phone in portrait gets one column and logs page_orientation "0". Landscape and every
        // TV get two columns and log "1".
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !DeviceProperties.isTv(getContext())) {
            binding.myRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            firebaseManager.logEvent("page_orientation", "0");
        } else {
            firebaseManager.logEvent("page_orientation", "1");
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
            binding.myRecyclerView.setLayoutManager(manager);
            // Example with two columns: a header (view type 0) returns span 2 and fills its row,
            // while a station returns 1. So header, s1, s2, s3 lays out as rows [header], [s1 s2],
            // [s3].
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 0 (country header) spans the full row
                    boolean isFullSpanned = mAdapter.getItemViewType(position) == 0;
                    return isFullSpanned ? 2 : 1;
                }
            });
        }

        String lastExpandedCountry = this.networkManager.getLastExpandedCountry();
        List<RadioStation> cachedFavs = networkManager.getCachedFavs();
        // All three conditions must hold to start on favourites: the restricted area is allowed,
        // the saved favourites flag is true, and the cached favourites list is non-null and
        // non-empty.
        if (BillingFactory.getInstance(getActivity()).allowRestrictedArea() && preferences.getBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, false) &&
                cachedFavs != null && !cachedFavs.isEmpty()) {
            mAdapter = new CountryListAdapter(getActivity(),
                    themeManager,
                    networkManager.getAppConfigFromCache().getCountries(),
                    lastExpandedCountry,
                    expandableListInterface);
            mAdapter.initialized = true;
            // Switches the screen to LIKE and loads the liked stations asynchronously. The
            // adapter's ordinary child items are not filled in this branch.
            initFavList();
        } else {
            // Clears the saved flag, so later launches also start on the normal list until the
            // flag is set again.
            preferences.edit().putBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, false).apply();
            String defaultOrderString = this.networkManager.readFile(".defaultOrderBy");
            // The file holds an index into orderes. For example, a content of "2" followed by a
            // newline is trimmed to "2", which selects orderes[2], LETTER_DESC. Non-numeric
            // content makes parseInt throw.
            if (!defaultOrderString.equals("")) {
                orderState = orderes[Integer.parseInt(defaultOrderString.trim())];
                radioManager.setOrderState(orderState);
            }
            mAdapter = new CountryListAdapter(getActivity(),
                    themeManager,
                    networkManager.getAppConfigFromCache().getCountries(),
                    lastExpandedCountry,
                    expandableListInterface);
            // Fills the adapter synchronously with radioManager's list, sorted by whatever order
            // was just restored.
            mAdapter.initChildItems(radioManager.getOrderedRadioStationList());
        }

        mAdapter.setOnItemClickListener(onclick);
        binding.myRecyclerView.setAdapter(mAdapter);
        binding.swipeContainer.setOnRefreshListener(this);

        // An adapter with no items is treated as a sign that no data could be loaded, and only a
        // toast is shown.
        if (mAdapter.getItemCount() == 0) {
            Toast.makeText(
                    getActivity().getApplicationContext(),
                    "NO INTERNET CONNECTION!",
                    Toast.LENGTH_LONG
            ).show();
        }

        // Each call to init registers one more delegate. Every later radioManager notification
        // then runs refreshData, which guards itself against a destroyed view.
        radioManager.addDelegate(() -> {
            refreshData();
        });

        // showBar stays hidden on phones. On TV setSidePanelVisibility controls it.
        if (!DeviceProperties.isTv(getContext())) {
            binding.showBar.setVisibility(View.GONE);
        }

        // This must run after mAdapter exists, because the fetch reads mAdapter.getExpandedItem()
        // to choose the locale.
        triggerBackgroundRefresh();
    }

    /**
     * Does the same switch to LIKE as likedPressed, but without the spinner and without the
     * empty-list dialog. init uses it at startup.
     */
    void initFavList() {
        if (!DeviceProperties.isTv(getContext())) {
            binding.manualOrderButton.setVisibility(View.VISIBLE);
        }

        binding.liked.setImageResource(R.drawable.sziv_full);
        // The drawable id is stored as the tag so closePressed can tell, by comparing it with
        // sziv_full, whether favourites mode should come back after a search.
        binding.liked.setTag(R.drawable.sziv_full);
        ThemeColoringHelper.tintImageView(binding.liked, getThemeManager().getSelectedTheme());
        listState = ListState.LIKE;

        radioManager.getOrderedLikedRadioStationList(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
            @Override
            public void handle(final List<RadioStation> o, final List<NotificationPopup> popups) {
                // The callback's thread is not fixed, so adapter work moves to the UI thread.
                // listState is read again there in case the user switched views while waiting.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listState == ListState.LIKE) {
                            mAdapter.setFavMode(true);
                            mAdapter.setFavItems(o, popups == null);
                        }
                    }
                });
            }
        });
        firebaseManager.logEvent("station_filter_liked", "1");
    }

    private void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so the keyboard closes even when another view has
        // focus, as long as the field is attached.
        imm.hideSoftInputFromWindow(binding.searchEditText.getWindowToken(), 0);
    }

    /**
     * Rebuilds the adapter's content from radioManager according to listState. Callers include the
     * radioManager delegate, onRefresh and triggerBackgroundRefresh, so it may be called from any
     * thread.
     */
    private void refreshData() {
        if (binding == null) {
            return;
        }
        // Posting to the root view runs the update on the main thread whatever the caller's
        // thread. isAdded and binding are checked again inside because the fragment may be
        // detached between the post and the run.
        binding.getRoot().post(() -> {

            if (!isAdded() || binding == null) {
                return;
            }

            if (listState == ListState.ORDER) {
                // The DEFAULT order prefers the expanded country's list when one is loaded and
                // falls back to the full list. Any other order uses radioManager's sorted list.
                if (orderState == OrderState.DEFAULT) {
                    mAdapter.setChildItems(radioManager.getExpandedRadioStationList() == null ? radioManager.getRadioStationList() : radioManager.getExpandedRadioStationList());
                } else {
                    mAdapter.setChildItems(radioManager.getOrderedRadioStationList());
                }
            } else if (listState == ListState.LIKE) {
                // Liked stations come back through a callback, so this posts a second time and
                // checks the fragment state again before updating the adapter.
                radioManager.getOrderedLikedRadioStationList(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                    @Override
                    public void handle(final List<RadioStation> o, final List<NotificationPopup> popups) {
                        if (binding == null) {
                            return;
                        }
                        binding.getRoot().post(() -> {
                            if (!isAdded() || binding == null) {
                                return;
                            }
                            mAdapter.setFavItems(o, popups == null);
                        });
                    }
                });
            } else if (listState == ListState.SEARCH) {
                // With an empty query the adapter keeps what it shows. Otherwise it gets the
                // sorted search result.
                if (!String.valueOf(binding.searchEditText.getText()).isEmpty()) {
                    mAdapter.setChildItems(radioManager.getOrderedSearchRadioStationList());
                }
            }

            if (mAdapter.getItemCount() == 0) {
                Toast.makeText(
                        binding.getRoot().getContext().getApplicationContext(),
                        "NO INTERNET CONNECTION!",
                        Toast.LENGTH_LONG
                ).show();
            }
            // Stops the swipe spinner that onRefresh started. The spinner stops in every branch,
            // including LIKE, where the list update arrives later.
            binding.swipeContainer.setRefreshing(false);
        });
    }

    /**
     * Fetches stations for the expanded country, or with a null country when nothing is expanded,
     * and decides where radioManager stores them.
     */
    private void triggerBackgroundRefresh() {
        networkManager.getRadioStationsByLocale(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
            @Override
            public void handle(final List<RadioStation> o, final List<NotificationPopup> popups) {
                // Checks attachment before using getActivity. The UI work then runs on the main
                // thread.
                if (isAdded() && binding != null) {
                    getActivity().runOnUiThread(() -> {
                        // Example: expanded "de_DE" while a "de_DE" station plays means the
                        // fetched list replaces the main list and the expanded list is cleared.
                        // Expanded "de_DE" while an "hu_HU" station plays means only the expanded
                        // list is replaced. With nothing expanded, the main list is always
                        // replaced.
                        if (mAdapter.getExpandedItem() == null) {
                            radioManager.setRadioStationList(o);
                            radioManager.setExpandedRadioStationList(null);
                        } else if (radioManager.getActualStation() != null
                                && mAdapter.getExpandedItem().getLocale().equals(radioManager.getActualStation().getLocale())) {
                            radioManager.setRadioStationList(o);
                            radioManager.setExpandedRadioStationList(null);
                        } else {
                            radioManager.setExpandedRadioStationList(o);
                        }
                        notificationPopupManager.setNotificationPopups(popups);
                        refreshData();
                    });
                }
            }
        }, mAdapter.getExpandedItem(), false);
    }


    /**
     * Handles taps on stations and promo entries for the adapter.
     */
    final RadioItemClickListener onclick = new RadioItemClickListener() {
        @Override
        public void onItemClick(RadioStation item) {
            // touchHelper is non-null only during manual ordering, and then taps do nothing.
            if (touchHelper == null) {
                // Stations with the locale "ro_RO" play without the restricted-area check. Every
                // other locale needs allowRestrictedArea or a TV.
                if (item.getLocale().equals("ro_RO")) {
                    loadRadio(item, false);
                } else if (BillingFactory.getInstance(getActivity()).allowRestrictedArea() || DeviceProperties.isTv(getContext())) {
                    loadRadio(item, false);
                } else {
                    // Otherwise the subscription layer opens. If the user cancels it, the callback
                    // below offers a separate per-country app instead.
                    BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(),
                            networkManager.getLocalized("app-settings-subscription"),
                            binding.spinKit,
                            new BillingFactory.SubDialogCancelCallback() {
                                @Override
                                public void onDialogCanceled() {
                                    // Waits one second after the cancel before showing the
                                    // download prompt. The handler uses the looper of the thread
                                    // that runs the cancel callback.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogBoxService.getInstance().showDialog(getActivity(),
                                                    networkManager.getLocalized("app-download-moti-title"),
                                                    networkManager.getLocalized("app-download-moti"),
                                                    networkManager.getLocalized("smartbnr-btn"),
                                                    0, new Callback<Integer>() {
                                                @Override
                                                public void handle(final Integer integer) {
                                                    // A dialog result of 999 ends the flow without
                                                    // logging or opening the store.
                                                    if (integer == 999)
                                                        return;
                                                    // Example: "en_GB" gives "gb", which is mapped to
                                                    // "uk", so the bundle is
                                                    // "uk.welvirel.onlineradioapplication". A
                                                    // locale without an underscore throws here.
                                                    String countryCode = item.getLocale().split("_")[1].toLowerCase();
                                                    if (countryCode.equals("gb")) {
                                                        countryCode = "uk";
                                                    }
                                                    String bundle = countryCode + ".welvirel.onlineradioapplication";
                                                    firebaseManager.logEvent("sub_app_promo_" + bundle);

                                                    try {
                                                        // Tries the market: scheme first. If no app handles
                                                        // it, falls back to the web page for the same bundle
                                                        // id.
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bundle)));
                                                    } catch (ActivityNotFoundException anfe) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bundle)));
                                                    }
                                                }
                                            });
                                        }
                                    }, 1000);
                                }
                            });
                }
            }
        }

        @Override
        public void onPromoClicked(RadioStation item) {
            // Only informational: the dialog has a single OK button and no callback.
            DialogBoxService.getInstance().showDialog(getActivity(),
                    networkManager.getLocalized("promo-radio"),
                    networkManager.getLocalized("promo-radio-descr"),
                    networkManager.getLocalized("app-ok"),
                    0,
                    null);
        }
    };

    /**
     * Callbacks from CountryListAdapter for expanding a country, passing its stations back and
     * scrolling.
     */
    final CountryListAdapter.ExpandableListInterface expandableListInterface = new CountryListAdapter.ExpandableListInterface() {
        @Override
        public void expandedListItemLoaded(List<RadioStation> stations) {
            // Hides the spinner that loadChildDataAsync showed. It also clears radioManager's
            // search cache whenever the expanded list changes.
            binding.spinKit.setVisibility(View.GONE);
            radioManager.setExpandedRadioStationList(stations);
            radioManager.clearSearchCache();
        }

        @Override
        public void loadChildDataAsync(Callback2<List<RadioStation>, List<NotificationPopup>> callback, Country parentItem) {
            // Saves the locale before fetching, so the next init reopens this country through
            // getLastExpandedCountry.
            binding.spinKit.setVisibility(View.VISIBLE);
            networkManager.saveLastExpandedCountry(parentItem.getLocale());
            networkManager.getRadioStationsByLocale(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                @Override
                public void handle(final List<RadioStation> o, final List<NotificationPopup> popups) {
                    radioManager.setExpandedRadioStationList(o);
                    // Hands the adapter the list radioManager now holds, not o directly. The two
                    // are the same only if setExpandedRadioStationList stores o unchanged.
                    callback.handle(radioManager.getExpandedRadioStationList(), popups);
                }
            }, parentItem, false);
        }

        @Override
        public void scrollToTop() {
            // Position 0 is the first adapter row, whether that row is a header or a station.
            binding.myRecyclerView.scrollToPosition(0);
        }
    };

    public ListState getListState() {
        return listState;
    }

    /**
     * Prepares a station for playback and hands it to the main activity's player. triggered is
     * forwarded to resetToNowPlaying and, when true, stops radioManager from connecting.
     */
    public void loadRadio(RadioStation item, Boolean triggered) {
        MyLog.addMessage("LOAD RADIOOOO!");

        // Returns when the fragment has no activity. The cast itself cannot fail on null.
        if ((MainActivity) getActivity() == null)
            return;
        // If something is already playing, any podcast playing in the player fragment's podcast
        // list is stopped first.
        if (radioManager.getActualStation() != null) {
            Activity curactivity = playerManager.getActivity();
            if (curactivity instanceof MainActivity) {
                ((MainActivity) curactivity).getPlayerFragment().getPodcastListFragment().stopPlaying();
            }
        }
        // Resets the station's type to 0 and its podcast index to -1 before it goes to the player.
        item.setStationType(0);
        item.setActPodcastIndex(-1);

        dismissKeyboard();
        Bundle params = new Bundle();
        params.putString("station_id", item.getFavKey());
        params.putString("station_name", item.getR_name());
        firebaseManager.logEvent("radio_Station_selected", params);
        firebaseManager.logPageView(playerManager.getActivity(), item.getR_urlname());

        // A delay of 0 runs the block on a later turn of the message loop, after the current click
        // handling returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Needs both network access and at least one server. Otherwise only the localized
                // network-error toast is shown.
                if (radioManager.isNetworkAvailable() && item.getServers().size() > 0) {
                    // An active recording is stopped through the now-playing fragment before the
                    // station changes.
                    if (BillingFactory.getInstance(getActivity()).allowRestrictedArea() && playerManager.isRecording()) {
                        ((MainActivity) getActivity()).getPlayerFragment().nowPlayingFragment.playPauseRecord(false);
                    }
                    // Clears song details and the player index before setting the new station. The
                    // station list is then replaced with the cached list for that station's
                    // locale, so it matches the station's country.
                    playerManager.setSongDetails(null);
                    playerManager.setCurrentIndex(0);
                    radioManager.setActualStation(item);
                    radioManager.setRadioStationList(networkManager.getRadioStationListLocaleFromCache(item.getLocale()));

                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).moveBottomBar(true);
                        ((MainActivity) getActivity()).getPlayerFragment().resetToNowPlaying(triggered);
                    }
                    // Only a triggered load blocks connecting.
                    if (triggered)
                        radioManager.setCanConnect(false);
                    firebaseManager.logPageView(getActivity(), item.getR_urlname());
                } else {
                    Toast.makeText(getActivity(), networkManager.getLocalized("app-network_error"), Toast.LENGTH_SHORT).show();
                }
            }
        }, 0);
    }

    public void logoClicked() {
        // Any exception, for example when no app can open the link, is silently ignored.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://radio-site.example?utm_source=android&utm_medium=logo&utm_campaign=android_click")));
        } catch (Exception e) {
        }
    }

    /**
     * Enters drag-to-reorder mode for favourites when the restricted area is allowed. Otherwise it
     * opens the payment layer titled with the favourites-order text.
     */
    public void manualOrderClicked() {
        if (BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
            // Hides the navigation buttons and shows the save and discard buttons, which lead to
            // onOrderStateSubmit.
            binding.manualOrderButton.setVisibility(View.GONE);
            binding.liked.setVisibility(View.GONE);
            binding.search.setVisibility(View.GONE);
            binding.settings.setVisibility(View.GONE);

            binding.orderSaveTick.setVisibility(View.VISIBLE);
            binding.orderDiscard.setVisibility(View.VISIBLE);

            DialogBoxService.getInstance().showDialog(
                    getActivity(),
                    networkManager.getLocalized("fav-order-list"),
                    networkManager.getLocalized("fav-order-guide"),
                    networkManager.getLocalized("app-ok"),
                    0,
                    null
            );

            // ItemMoveCallback gets the adapter so drags reorder its rows. Assigning touchHelper
            // also blocks station taps in onclick.
            ItemMoveCallback callback = new ItemMoveCallback(mAdapter, getActivity());
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(binding.myRecyclerView);
            // Asks subscribers to hide the mini player while ordering. onOrderStateSubmit posts
            // the opposite event.
            EventBus.getDefault().post(new HideMiniPlayerEvent(true));
            mAdapter.setOrderMode(true);
        } else {
            BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(),
                    networkManager.getLocalized("fav-order-list"), binding.spinKit);

        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on BATTERY_OPTIMIZATION.
        if (requestCode == BATTERY_OPTIMIZATION) {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            // The whitelist state is read one second after the result arrives. i becomes 1 if the
            // app is now ignoring battery optimizations and 0 otherwise.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int i = pm.isIgnoringBatteryOptimizations(getActivity().getPackageName()) ? 1 : 0;
                    batteryPermissionEnd(i);
                    Log.e("K", "BATTERY_OPTIMIZATION END 1 - " + getActivity().getPackageName() + " = " + requestCode + ", " + resultCode + ", " + (i == 1));
                }
            }, 1000);
        }
    }

    /**
     * A result of 0 shows the failure toast, and any other value shows the success toast. Either
     * way the value is logged as battery_permission.
     */
    public void batteryPermissionEnd(int result) {
        if (result == 0) {
            Toast.makeText(getActivity().getApplicationContext(), networkManager.getLocalized("app-permission-faild"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), networkManager.getLocalized("app-permission-success"), Toast.LENGTH_LONG).show();
        }
        firebaseManager.logEvent("battery_permission", "" + result);
    }

    /**
     * Opens the system battery-optimization screen when PowerSaverHelper returns an intent. A null
     * intent or a failed launch counts as success (1), and a failed launch is also reported
     * through sendLogToAdmin.
     */
    public void getBatteryPermission(final Activity activity) {
        Intent intent = PowerSaverHelper.prepareIntentForWhiteListingOfBatteryOptimization(activity, activity.getApplicationContext().getPackageName(), false);
        if (intent != null) {
            try {
                startActivityForResult(intent, BATTERY_OPTIMIZATION);
            } catch (Exception e) {
                networkManager.sendLogToAdmin(e);
                batteryPermissionEnd(1);
            }
        } else {
            batteryPermissionEnd(1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !DeviceProperties.isTv(getContext())) {
            binding.myRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        } else {
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
            binding.myRecyclerView.setLayoutManager(manager);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isFullSpanned = mAdapter.getItemViewType(position) == 0;
                    return isFullSpanned ? 2 : 1;
                }
            });
        }
    }

    /**
     * The save tick keeps the dragged order. Any other view, in practice the discard button,
     * reloads the liked list. Both paths then leave ordering mode.
     */
    public void onOrderStateSubmit(View v) {
        if (v.getId() == R.id.order_save_tick) {
            DialogBoxService.getInstance().showDialog(
                    getActivity(),
                    networkManager.getLocalized("fav-order-list"),
                    networkManager.getLocalized("fav-order-save"),
                    networkManager.getLocalized("app-ok"),
                    0,
                    null);
            // Saves the new order on the device through Util, then builds the same order for the
            // server.
            Util.saveNewStationOrder(getActivity(), mAdapter.getActualOrder());
            // A LinkedHashMap keeps insertion order. For example, favKeys " a " and "b" give
            // fav[0]=a and fav[1]=b, followed by order set to DEFAULT's ordinal.
            Map<String, String> post = new LinkedHashMap<>();
            int i = 0;
            for (RadioListItemWrapper item : mAdapter.getActualOrder()) {
                post.put("fav[" + i + "]", item.getRadioStation().getFavKey().trim());
                i++;
            }

            // A manual order replaces any sort, so DEFAULT is written to ".defaultOrderBy" and
            // sent to the server.
            networkManager.saveFile(Integer.toString(OrderState.DEFAULT.ordinal()), getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/.defaultOrderBy");

            post.put("order", String.valueOf(OrderState.DEFAULT.ordinal()));
            radioManager.setOrderState(OrderState.DEFAULT);
            orderState = OrderState.DEFAULT;
            networkManager.saveSetting(post, null);
        } else {
            // Discard: fetches the liked stations again, so the adapter drops the dragged
            // positions.
            radioManager.getOrderedLikedRadioStationList(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                @Override
                public void handle(final List<RadioStation> o, final List<NotificationPopup> popups) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setFavItems(o, popups == null);
                        }
                    });
                }
            });
        }

        // Detaching the helper and nulling it ends drag handling and lets station taps through
        // again.
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
        }
        touchHelper = null;

        binding.manualOrderButton.setVisibility(View.VISIBLE);
        binding.liked.setVisibility(View.VISIBLE);
        binding.search.setVisibility(View.VISIBLE);
        binding.settings.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new HideMiniPlayerEvent(false));

        binding.orderSaveTick.setVisibility(View.GONE);
        binding.orderDiscard.setVisibility(View.GONE);
        // Restores the buttons, the mini player and normal adapter mode in both branches.
        mAdapter.setOrderMode(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so OnSettingsUpdated is delivered only while the
        // fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        binding.swipeContainer.setRefreshing(true);
        networkManager.getRadioStationsByLocale(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
            @Override
            public void handle(final List<RadioStation> o, final List<NotificationPopup> popups) {
                // If a country is expanded but no station is set, the fetched list becomes the
                // expanded one, as in triggerBackgroundRefresh.
                if (mAdapter.getExpandedItem() != null) {
                    // Example: expanded "de_DE" while a "de_DE" station plays replaces the main
                    // list. While an "hu_HU" station plays, only the expanded list is replaced.
                    if (radioManager.getActualStation() != null) {
                        if (mAdapter.getExpandedItem().getLocale().equals(radioManager.getActualStation().getLocale())) {
                            radioManager.setRadioStationList(o);
                            radioManager.setExpandedRadioStationList(null);
                        } else {
                            radioManager.setExpandedRadioStationList(o);
                        }
                    } else {
                        radioManager.setExpandedRadioStationList(o);
                    }
                } else {
                    radioManager.setRadioStationList(o);
                    radioManager.setExpandedRadioStationList(null);
                }
                // The popups are stored and the adapter is then refreshed through refreshData,
                // which moves to the main thread itself.
                notificationPopupManager.setNotificationPopups(popups);
                refreshData();
            }
        }, mAdapter.getExpandedItem(), false);

    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    public void onSidebarClicked() {
        // Posts OpenPanelMessage on the EventBus and leaves opening the panel to its subscribers.
        EventBus.getDefault().post(new OpenPanelMessage());
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        super.onThemeChanged(theme);
        // The base class handles its own theming first, then the adapter redraws with the new
        // theme.
        mAdapter.ThemeRefresh();
    }

    @Override
    public void TintIcons(AppTheme theme) {
        ThemeColoringHelper.tintImageView(binding.search, theme);
        ThemeColoringHelper.tintImageView(binding.settings, theme);
        ThemeColoringHelper.tintImageView(binding.liked, theme);
        ThemeColoringHelper.tintImageView(binding.manualOrderButton, theme);
        ThemeColoringHelper.tintImageView(binding.closeBar, theme);
    }

    /**
     * Shows the battery-optimization explanation at most once, using a flag in the "default"
     * preferences, which are separate from "settings".
     */
    public void openBatteryPermissionIfNeed(Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences("default", Context.MODE_PRIVATE);
        if (settings.getBoolean("openBatteryPermissionIfNeed", false)) {
            return;
        }

        Intent intent = PowerSaverHelper.prepareIntentForWhiteListingOfBatteryOptimization(activity, activity.getApplicationContext().getPackageName(), false);
        if (intent != null) {
            DialogBoxService.getInstance().showDialog(
                    activity,
                    networkManager.getLocalized("app-settings-doze"),
                    networkManager.getLocalized("app-battery-optimization"),
                    networkManager.getLocalized("app-ok"),
                    0,
                    new Callback<Integer>() {
                        @Override
                        public void handle(Integer i) {
                            // Only button 0 opens the system screen and closes the dialog. The
                            // cancel button has no extra action here.
                            if (i == 0) {
                                getBatteryPermission(activity);
                                DialogBoxService.getInstance().closeDialogBox();
                            }
                        }
                    },
                    null,
                    networkManager.getLocalized("app-cancel")
            );

            // The flag is set right after the dialog is shown, whatever the user then picks. When
            // PowerSaverHelper returns null, the flag stays false and the check runs again on the
            // next call.
            settings.edit().putBoolean("openBatteryPermissionIfNeed", true).apply();
        }
    }

    /**
     * Shows a list of the five orders. Picking one saves it in the file and on the server and
     * re-sorts the visible list. fromPlayer is passed on in OrderChangedEvent.
     */
    public void orderPressed(final boolean fromPlayer) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle(networkManager.getLocalized("app-order_title"));
        ArrayAdapter<OrderState> arrayAdapter = new ArrayAdapter<OrderState>(getActivity(), android.R.layout.select_dialog_item);
        // The rows are the OrderState values themselves, displayed through their toString.
        arrayAdapter.addAll(orderes);

        builderSingle.setNegativeButton(networkManager.getLocalized("app-cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final OrderState newState = orderes[which];
                orderState = newState;
                // The file gets the array index which, while the server gets newState.ordinal().
                // The two match only if orderes follows the enum's declaration order.
                networkManager.saveFile(Integer.toString(which), getContext().getApplicationContext().getFilesDir().getAbsolutePath() + "/.defaultOrderBy");
                Map<String, String> param = new HashMap<>();
                param.put("order", String.valueOf(newState.ordinal()));
                networkManager.saveSetting(param, null);
                radioManager.setOrderState(orderState);
                // The ORDER and SEARCH views are re-sorted at once. The liked view needs an
                // asynchronous fetch.
                if (listState != ListState.LIKE) {
                    mAdapter.setChildItems(radioManager.getOrderedRadioStationList());
                } else {
                    // The fetch result is posted to the main looper, and isAdded and listState are
                    // checked both before and after the post.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    radioManager.getOrderedLikedRadioStationList(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                        @Override
                        public void handle(final List<RadioStation> o, final List<NotificationPopup> popups) {
                            if (!isAdded()) {
                                return;
                            }
                            mainHandler.post(() -> {
                                if (!isAdded()) {
                                    return;
                                }
                                if (listState == ListState.LIKE) {
                                    mAdapter.setFavItems(o, popups == null);
                                }
                            });
                        }
                    });
                }
                EventBus.getDefault().post(new OrderChangedEvent(fromPlayer));
            }
        });
        builderSingle.show();
    }

    /**
     * If RECORD_AUDIO is already granted, voice search starts at once. Otherwise this call only
     * requests the permission, with request code 1, and does not start listening.
     */
    void doPermAudio() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            Log.i("I", "RECORD_AUDIO MISSING");
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            Log.i("I", "RECORD_AUDIO OK");
            voiceSearchStart();
        }
    }


    /**
     * Toggles favourites mode: it enters LIKE from any other view and goes back to ORDER from
     * LIKE. The icon and its tag are updated to match.
     */
    public void likedPressed() {
        if (listState != ListState.LIKE) {
            if (!DeviceProperties.isTv(getContext())) {
                binding.manualOrderButton.setVisibility(View.VISIBLE);
            }
            binding.liked.setImageResource(R.drawable.sziv_full);
            binding.liked.setTag(R.drawable.sziv_full);
            ThemeColoringHelper.tintImageView(binding.liked, getThemeManager().getSelectedTheme());
            listState = ListState.LIKE;
            // The spinner stays visible until the liked list arrives, and it is hidden even if the
            // user has left LIKE by then.
            binding.spinKit.setVisibility(View.VISIBLE);
            radioManager.getOrderedLikedRadioStationList(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                @Override
                public void handle(final List<RadioStation> o, final List<NotificationPopup> popups) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            binding.spinKit.setVisibility(View.GONE);
                            if (listState == ListState.LIKE) {
                                Log.e("FAVITEMS", " Triggered: " + (popups == null));
                                mAdapter.setFavMode(true);
                                mAdapter.setFavItems(o, popups == null);
                                // An empty favourites list also opens a dialog explaining how to
                                // add favourites.
                                if (o.isEmpty()) {
                                    DialogBoxService.getInstance().showDialog(
                                            getActivity(),
                                            networkManager.getLocalized("app-favorites"),
                                            networkManager.getLocalized("right-col-add-to-fav-first-put"),
                                            networkManager.getLocalized("app-ok"),
                                            0,
                                            null);
                                }
                            }
                        }
                    });

                }
            });
            firebaseManager.logEvent("station_filter_liked", "1");
        } else {
            // Leaving favourites uses the same list choice as refreshData's ORDER branch: the
            // expanded or full list for DEFAULT, and the sorted list otherwise.
            mAdapter.setFavMode(false);
            binding.manualOrderButton.setVisibility(View.GONE);
            binding.liked.setImageResource(R.drawable.sziv);
            binding.liked.setTag(R.drawable.sziv);
            ThemeColoringHelper.tintImageView(binding.liked, getThemeManager().getSelectedTheme());
            listState = ListState.ORDER;
            if (orderState == OrderState.DEFAULT) {
                mAdapter.setChildItems(radioManager.getExpandedRadioStationList() == null ? radioManager.getRadioStationList() : radioManager.getExpandedRadioStationList());
            } else {
                mAdapter.setChildItems(radioManager.getOrderedRadioStationList());
            }
            firebaseManager.logEvent("station_filter_liked", "0");
        }
    }

    /**
     * Switches to SEARCH, attaches a watcher that filters as the user types, and animates from the
     * navigation bar to the search bar. Each call registers one more watcher on the same field.
     */
    public void searchPressed() {
        MyLog.addMessage("SEARCH CLICKED!");
        listState = ListState.SEARCH;
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                // Each text change schedules a filter after a 500 ms pause, so a quick burst of
                // typing ends in one filtering step on the latest text.
                searchHandler.removeCallbacks(null);
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the text leaves search mode and shows the sorted list
                                // again. Any other text filters radioManager and shows the
                                // matches.
                                if (binding.searchEditText.getText().toString().equals("")) {
                                    mAdapter.setSearchMode(false);
                                    mAdapter.setChildItems(radioManager.getOrderedRadioStationList());
                                } else {
                                    radioManager.filterSearchStations(binding.searchEditText.getText().toString());
                                    mAdapter.setSearchMode(true);
                                    mAdapter.setChildItems(radioManager.getOrderedSearchRadioStationList());
                                }
                            }
                        });
                    }
                }, 500);
            }

            @Override
            public void afterTextChanged(Editable ed) {
            }
        });

        // The navigation bar fades out over 300 ms. When the fade ends, the bars swap visibility,
        // the search field takes focus, the keyboard is forced open, and the search bar fades in
        // over 300 ms.
        binding.topNaviBar.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                binding.topNaviBar.setVisibility(View.GONE);
                binding.topActionBar.setVisibility(View.VISIBLE);
                binding.searchEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                imm.showSoftInput(binding.searchEditText, InputMethodManager.SHOW_FORCED);

                binding.topActionBar.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });
    }

    /**
     * Closes the search bar. The view returns to LIKE if the liked icon's tag is sziv_full and to
     * the sorted list otherwise.
     */
    void closePressed() {
        dismissKeyboard();
        listState = ListState.ORDER;
        // Clearing the text also fires any watchers added by searchPressed.
        binding.searchEditText.setText("");
        // The tag holds the Integer drawable id set in likedPressed or initFavList. A null tag
        // counts as not liked.
        if (binding.liked.getTag() != null && ((int) binding.liked.getTag() == R.drawable.sziv_full)) {
            listState = ListState.LIKE;
        } else {
            mAdapter.setChildItems(radioManager.getOrderedRadioStationList());
        }
        mAdapter.setSearchMode(false);
        // The reverse of searchPressed's animation: the search bar fades out over 300 ms, then the
        // navigation bar is shown and faded back in.
        binding.topActionBar.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                binding.topActionBar.setVisibility(View.GONE);
                binding.topNaviBar.setVisibility(View.VISIBLE);
                binding.topNaviBar.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });

    }

    public void voicePressed() {
        // The permission check decides whether voice search starts right away.
        doPermAudio();
    }

    public void setSidePanelVisibility(boolean visible) {
        // Has an effect only on TV. On phones init keeps showBar hidden.
        if (DeviceProperties.isTv(getContext())) {
            binding.showBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showLotteryDialog() {
        // The dialog is skipped for good once lotteryBought is set. Both the sent and the skipped
        // callbacks set it, so it appears until the user makes either choice.
        SharedPreferences settingPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        if (settingPreferences.getBoolean("lotteryBought", false)) {
            return;
        }
        DialogBoxService.getInstance().showLotteryDialog(
                getActivity(),
                networkManager.getLocalized("app-lottery-title"),
                networkManager.getLocalized("app-lottery-descr"),
                networkManager.getLocalized("app-ok"),
                networkManager.getLocalized("app-lottery-no"),
                new DialogBoxService.LotteryCallback() {
                    @Override
                    public void onLotterySent() {
                        settingPreferences.edit().putBoolean("lotteryBought", true).apply();
                    }

                    @Override
                    public void onLotterySkipped() {
                        settingPreferences.edit().putBoolean("lotteryBought", true).apply();
                    }
                });
    }

    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSettingsUpdated(SettingsUpdatedEvent settingsUpdatedEvent) {
        if (settingsUpdatedEvent.getResponse() != null) {
            final int newOrder = Integer.parseInt(settingsUpdatedEvent.getResponse().getUser().getSettings().getOrder());
            if (orderes[newOrder] != orderState) {
                updateOrder(newOrder);
            }
        }
    }

    /**
     * newOrder is an index into orderes, so it must be 0 to 4. It updates radioManager's order and
     * re-sorts the visible list. Liked stations are fetched asynchronously.
     */
    public void updateOrder(int newOrder) {
        orderState = orderes[newOrder];
        radioManager.setOrderState(orderState);
        if (listState != ListState.LIKE) {
            mAdapter.setChildItems(radioManager.getOrderedRadioStationList());
        } else {
            radioManager.getOrderedLikedRadioStationList(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                @Override
                public void handle(final List<RadioStation> o, final List<NotificationPopup> popups) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listState == ListState.LIKE) {
                                mAdapter.setFavItems(o, popups == null);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean isHandleBackgroundChanges() {
        return false;
    }

    /**
     * Shows a pulsing popup and listens for speech for up to five seconds. The first match is then
     * used as a search query.
     */
    public void voiceSearchStart() {
        final SpeechRecognizer speechRecognizer;
        final PopupWindow popupWindow = new PopupWindow(getActivity());
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        View layout = layoutInflater.inflate(R.layout.view_voice_search, null);
        TextView titleView = layout.findViewById(R.id.voiceSearch_title);
        ImageView imageView = layout.findViewById(R.id.voiceSearch_image);
        TextView messageView = layout.findViewById(R.id.voiceSearch_message);
        titleView.setText(networkManager.getLocalized("app-voice_search_message"));
        messageView.setText(networkManager.getLocalized("app-voice_search_title"));

        // The icon pulses: it scales from 1 to 1.2 over 600 ms, then back over 600 ms, repeating
        // until the popup is dismissed.
        Animation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, .5f, .5f);
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.initialize(imageView.getWidth(), imageView.getHeight(), imageView.getWidth(), imageView.getHeight());
        imageView.setAnimation(animation);

        popupWindow.setContentView(layout);
        popupWindow.setElevation(10);
        // Width and height are both half the container's width, so the popup is square. For
        // example, a 1080-pixel-wide container gives a 540 by 540 popup.
        popupWindow.setWidth(container.getWidth() / 2);
        popupWindow.setHeight(container.getWidth() / 2);
        popupWindow.showAtLocation(container, Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.update();


        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "hu.welvirel.onlineradioapplication");

        // The recognizer is created from the application context. The listener destroys it on an
        // error or once results arrive.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity().getApplicationContext());
        RecognitionListener listener = new RecognitionListener() {
            @Override
            public void onBeginningOfSpeech() {
                MyLog.addMessage("Speech starting");
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int errorCode) {
                MyLog.addMessage("Error listening for speech: " + errorCode);
                speechRecognizer.destroy();
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
                MyLog.addMessage("Ready for speech");
            }

            @Override
            public void onResults(Bundle results) {
                // Destroyed before the results are handled, so no more callbacks arrive for this
                // session.
                speechRecognizer.destroy();
                ArrayList<String> matches = results
                        .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                // A bundle without the RESULTS_RECOGNITION list only logs. Otherwise every match
                // is logged.
                if (matches == null) {
                    MyLog.addMessage("No voice results");
                } else {
                    MyLog.addMessage("Printing matches: ");
                    for (String match : matches) {
                        Log.d(TAG, match);
                    }
                    // Only the first match is typed into the search field, which is opened for it.
                    searchPressed();
                    binding.searchEditText.setText(matches.get(0));
                    radioManager.filterSearchStations(matches.get(0));
                    // Auto-plays only when the search returns exactly one station whose name
                    // equals the query, ignoring case. For example, "radio one" matches a station
                    // named "Radio One".
                    if (radioManager.getOrderedSearchRadioStationList().size() == 1) {
                        if (radioManager.getOrderedSearchRadioStationList().get(0).getR_name().
                                toLowerCase().equals(binding.searchEditText.getText().toString().toLowerCase())) {
                            onclick.onItemClick(radioManager.getOrderedSearchRadioStationList().get(0));
                        }
                    }
                }
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }
        };
        speechRecognizer.setRecognitionListener(listener);
        speechRecognizer.startListening(intent);

        // After five seconds, listening stops and the popup closes, even if results arrived
        // earlier.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                speechRecognizer.stopListening();
                popupWindow.dismiss();
            }
        }, 5000);
    }


}
