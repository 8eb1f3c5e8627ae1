/*
 * Runs the app's main screen: a station-list fragment and a player fragment inside a sliding-up
 * panel, with settings, profile and liked-songs fragments pushed onto a back stack above them. A
 * station is started from launch or new intents that carry deep-link, alarm or push-notification
 * extras, and from event-bus messages. Each of these paths sets the actual station on the radio
 * manager, clears the song details, expands the panel through moveBottomBar and connects the
 * player. Broadcast receivers feed now-playing metadata, recording stops, screen on/off and a
 * shutdown request into the player manager, and a network callback shows connectivity snackbars.
 * Receivers and the network callback are registered in onCreate and released in onDestroy, while
 * the event-bus subscription follows onStart and onStop.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.common.util.DeviceProperties;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.fragment.LikedSongsFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.ProfileFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.RadioListFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.RadioListFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.RadioPlayerFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.RadioPlayerFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.NowPlayingFragment_;
import hu.welvirel.onlineradioapplication.databinding.ActivityMainBinding;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NotificationPopupManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.StreamRecorderManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.LocalizedRadioStation;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.NowPlayingSongDetails;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.model.events.DownloadLimitExceededEvent;
import hu.welvirel.onlineradioapplication.model.events.DownloadStateChangeMessage;
import hu.welvirel.onlineradioapplication.model.events.HideMiniPlayerEvent;
import hu.welvirel.onlineradioapplication.model.events.OpenPanelMessage;
import hu.welvirel.onlineradioapplication.model.events.OrderChangedEvent;
import hu.welvirel.onlineradioapplication.model.events.SnowChangeMessage;
import hu.welvirel.onlineradioapplication.service.AdFactory;
import hu.welvirel.onlineradioapplication.service.AdmobHelper;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.CCastService;
import hu.welvirel.onlineradioapplication.service.CookieConsent;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.service.NotificationBroadcastReceiver;
import hu.welvirel.onlineradioapplication.util.BaseThemedActivity;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Callback2;
import hu.welvirel.onlineradioapplication.util.JSONParser;
import hu.welvirel.onlineradioapplication.util.RadioSlidingUpPanel;
import hu.welvirel.onlineradioapplication.util.Util;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The layout comes from the annotation and the view binding from inflateBinding. onCreate reads
 * radioManager, networkManager and the other injected managers straight away, so they must already
 * be set when its body runs.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseThemedActivity<ActivityMainBinding> {

    @Bean
    NotificationPopupManager notificationPopupManager;
    /**
     * Static flag that the shutdown receiver sets to true just before finishing. Because it is
     * static it outlives this activity instance and stays readable from anywhere in the process.
     */
    public static Boolean DESTROY_APP = false;

    @Bean
    RadioManager radioManager;

    @Bean
    NetworkManager networkManager;
    @Bean
    PlayerManager playerManager;
    @Bean
    FirebaseManager firebaseManager;

    @Bean
    ThemeManager themeManager;

    /**
     * Hands the injected theme manager to the themed base class.
     */
    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    @Bean
    EventSubscribeManager eventSubscribeManager;

    @Override
    protected ActivityMainBinding inflateBinding(LayoutInflater layoutInflater){
        return ActivityMainBinding.inflate(layoutInflater);
    }

    /**
     * Does nothing for this activity.
     */
    @Override
  public void TintIcons(AppTheme theme) {

    }

    /**
     * Reports false, and ApplyTheme below sets the background image on activityBackground itself.
     */
    @Override
    public boolean isHandleBackgroundChanges() {
        return false ;
    }

    /**
     * A null theme leaves the current background image untouched.
     */
    @Override
    public void ApplyTheme(AppTheme theme) {
        if (theme != null) {
            setBackgroundImageViewImagePath(theme.file,  binding.activityBackground);
        }
    }


    /**
     * On a fresh start both fragments are created in onCreate; after recreation they are looked up
     * from the fragment manager. resetPlayerFragment can later replace playerFragment.
     */
    RadioListFragment listFragment;
    RadioPlayerFragment playerFragment;


    /**
     * Latest state reported by the panel listener. resetPlayerFragment puts the panel back into
     * this state after it recreates the player; it starts as HIDDEN to match the state set in
     * onCreate.
     */
    PanelState lastState = PanelState.HIDDEN;
    BroadcastReceiver receiver;
    NotificationBroadcastReceiver buttonReceiver;
    Snackbar snack;
    NetworkRequest networkRequest;
    /**
     * Stays true until the network callback first reports onAvailable or onLost. This stops the
     * availability notice that arrives right after registration from being shown as a
     * reconnection.
     */
    boolean initialNetworkMessage = true;
    /**
     * System-bar and display-cutout insets saved by the listener installed in
     * checkNotificationsPermission. The field is null until the first insets pass, and
     * showSettings(boolean) reads bars.top from it.
     */
    Insets bars;

    /**
     * Keeps the player fragment's expanded or collapsed look in step with the panel drag, and runs
     * the stream and page-view logic when a drag settles.
     */
    SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // Offsets above 0.7 call expandComplete, offsets below 0.3 call collapseComplete, and
            // offsets from 0.3 up to (but not including) 0.7 call collapseStart. For example, 0.8
            // gives expandComplete, 0.5 gives collapseStart and 0.2 gives collapseComplete. An
            // offset of exactly 0.7 matches none of the three.
            if (slideOffset > 0.7) {
                playerFragment.expandComplete();
            }
            if (slideOffset < 0.3) {
                playerFragment.collapseComplete();
            } else if (slideOffset < 0.7) {
                playerFragment.collapseStart();
            }
        }
        @Override
        public void onPanelStateChanged(View panel, PanelState
                previousState, PanelState
                                                newState) {
            // Recorded before anything else, so resetPlayerFragment sees the new state even if a
            // later step throws.
            lastState = newState ;
            // On TV the list's side panel shows whenever the panel is not hidden. An expanded
            // player hides the list container and takes focus; any other state gives the list back
            // and turns player focus off. Exceptions are swallowed.
            if (DeviceProperties.isTv(MainActivity.this)) {
                try {
                    if (newState == PanelState.HIDDEN) {
                        listFragment.setSidePanelVisibility(false);
                    } else
                        listFragment.setSidePanelVisibility(true);

                    if (newState == PanelState.EXPANDED) {
                        binding.listContainer.setVisibility(View.GONE);
                        // Focus changes are skipped while the player fragment is not attached to
                        // an activity.
                        if (playerFragment.getActivity() != null) {
                            playerFragment.enableFocus();
                        }
                    } else {
                        binding.listContainer.setVisibility(View.VISIBLE);

                        if (playerFragment.getActivity() != null) {
                            playerFragment.disableFocus();
                        }
                    }
                } catch (Exception e) {

                }

            }

            try {
                // Only a drag that ends EXPANDED starts the stream and logs a page view. The view
                // is logged under the station's url name, or under noActualRS when no station is
                // set.
                if (previousState == PanelState.DRAGGING && newState == PanelState.EXPANDED) {
                    playerFragment.startStream();
                    RadioStation radioStation = radioManager.getActualStation();
                    firebaseManager.logPageView(playerManager.getActivity(), radioStation != null ? radioStation.getR_urlname() : "noActualRS");
                    // Cookie consent information is fetched again only after its cache has
                    // expired.
                    if (CookieConsent.isCacheExpired(MainActivity.this)) {
                        CookieConsent.getInstance().getCookieInformation(MainActivity.this);
                    }
                }
                // A drag that ends COLLAPSED refreshes the radio status and logs "-" as the page
                // view.
                if (previousState == PanelState.DRAGGING && newState == PanelState.COLLAPSED) {
                    radioManager.updateStatus();
                    firebaseManager.logPageView(playerManager.getActivity(), "-");
                }
            } catch (Exception ex) {
                // A failure in either branch is sent to the network manager's admin log instead of
                // escaping the panel callback.
                networkManager.sendLogToAdmin(ex);
            }

        }
    };

    public RadioSlidingUpPanel getSlidingUpPanelLayout() {
        return binding.activityMain;
    }

    public RadioListFragment getListFragment() {
        return listFragment;
    }

    public RadioPlayerFragment getPlayerFragment() {
        return playerFragment;
    }

    public NowPlayingFragment_ getNowPlayingFragment() {
        // Looks the fragment up by container id on every call and returns null when that container
        // holds none. onConfigurationChanged and onDownloadStateChangedMessage check for null
        // before using it.
        return (NowPlayingFragment_) getFragmentManager().findFragmentById(R.id.now_fragment_container);
    }

    //Override back button press to close bottom bar
    @Override
    public void onBackPressed() {
        // Popping the back stack (settings, profile or liked songs) takes priority. Only when the
        // stack is empty does Back act on the panel, and only after that on the task.
        if (getListFragment().getFragmentManager().getBackStackEntryCount() > 0) {
            if (DeviceProperties.isTv(MainActivity.this)) {
                // With exactly one entry left, the pop returns to the list and player. On TV their
                // focus, which showSettings switched off, is turned back on first.
                if (getListFragment().getFragmentManager().getBackStackEntryCount() == 1) {
                    listFragment.enableFocus();
                    playerFragment.enableFocus();
                }
            }
            getListFragment().getFragmentManager().popBackStack();
        } else {
            // An expanded or anchored player is collapsed to the mini bar instead of leaving the
            // screen.
            if (binding.activityMain.getPanelState() == PanelState.EXPANDED || binding.activityMain.getPanelState() == PanelState.ANCHORED) {
                binding.activityMain.setPanelState(PanelState.COLLAPSED);

            } else {
                // With nothing to pop and the panel collapsed or hidden, the whole task moves to
                // the background. The activity is not finished.
                super.moveTaskToBack(true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // A rating popup that is showing and still pending is dismissed and shown again 1000 ms
        // later, so it is rebuilt for the new configuration.
        if (playerManager.getPopup() != null && playerManager.isNeedsToPresentPopup()) {
            playerManager.getPopup().dismiss();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    playerManager.presentRatingPopup();

                }
            }, 1000);
        }

        listFragment.getView().invalidate();
        // Dialog repositioning waits 100 ms, which gives the new layout time to be applied first.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DialogBoxService.getInstance().refreshDialogPos(false, true, MainActivity.this);
            }
        }, 100);
        // The now-playing fragment is notified only when one is attached to its container.
        if (getNowPlayingFragment() != null) {
            getNowPlayingFragment().onViewChanged(getNowPlayingFragment());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws edge to edge behind transparent status and navigation bars. The insets listener
        // installed in checkNotificationsPermission then pads activityMain back inside them.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);

        // Marks a start with no stations loaded. The launch-intent condition further down uses
        // this flag to skip the DEEPLINKRADIO and RADIO extras.
        Boolean stationListWasEmpty = false;
        if (radioManager.getRadioStationList().size() == 0) {
            stationListWasEmpty = true;
            // Fills the station list from the network manager's cache. The popups delivered by the
            // same callback are ignored here.
            networkManager.getRadioStationsFromCache(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                @Override
                public void handle(List<RadioStation> stations, List<NotificationPopup> popups) {
                    radioManager.setRadioStationList(stations);
                }
            });

        }

        // Matches networks that offer internet over Wi-Fi or cellular. registerNetworkCallback
        // reads this request, so it must be built before that call near the end of onCreate.
        networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        // The player and popup managers receive this activity before any fragment, receiver or
        // delayed task can call into them.
        playerManager.setActivity(this);
        notificationPopupManager.setMActivity(this);

        // Fragments are created only on a first launch. After recreation the fragment manager
        // restores them, and the references are fetched by container id instead, so no duplicates
        // are added.
        if (savedInstanceState == null) {
            listFragment = new RadioListFragment_();
            getFragmentManager().beginTransaction()
                    .replace(R.id.list_container, listFragment)
                    .commit();
            playerFragment = new RadioPlayerFragment_();
            getFragmentManager().beginTransaction()
                    .replace(R.id.player_container, playerFragment)
                    .commit();
        } else {
            listFragment = (RadioListFragment) getFragmentManager().findFragmentById(R.id.list_container);
            playerFragment = (RadioPlayerFragment) getFragmentManager().findFragmentById(R.id.player_container);
        }

        // The panel starts hidden; moveBottomBar later shows it once a station is set.
        binding.activityMain.addPanelSlideListener(panelSlideListener);

        binding.activityMain.setTouchEnabled(true);
        binding.activityMain.setPanelState(PanelState.HIDDEN);

        // One receiver covers metadata updates, recording stops and screen on/off events.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("radio.metadata.action");
        intentFilter.addAction("download.stop");
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A stop request clears the recording flag and stops the recorder.
                if (action.equals("download.stop")){
                    playerManager.setRecording(false);
                    StreamRecorderManager.stopRecording(getApplicationContext());
                }
                // Metadata arrives as JSON under now_playing. While the activity is resumed the
                // player views are updated at once. Otherwise only the details are stored, and
                // onResume later refreshes the views through updateAllViews.
                if (action.equals("radio.metadata.action")) {
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        String songDetails = intent.getStringExtra("now_playing");
                        // A missing extra means no metadata, so the views are refreshed to their
                        // plain state.
                        if (songDetails == null) {
                            //No metadata to display
                            playerFragment.updateAllViews();
                            return;
                        }
                        JSONParser jsonParser = new JSONParser();
                        NowPlayingSongDetails details = jsonParser.readValue(songDetails, NowPlayingSongDetails.class);
                        // JSON that fails to parse into song details is ignored.
                        if (details != null) {
                            playerManager.setSongDetails(details.getNow_playing());
                            playerFragment.updateSongDetails();
                        }

                    } else {
                        String songDetails = intent.getStringExtra("now_playing");
                        if (songDetails == null) {
                            //No metadata to display
                            return;
                        }
                        JSONParser jsonParser = new JSONParser();
                        NowPlayingSongDetails details = jsonParser.readValue(songDetails, NowPlayingSongDetails.class);
                        if (details != null) {
                            playerManager.setSongDetails(details.getNow_playing());
                        }
                    }

                } else if (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_SCREEN_OFF)) {

                    // The player manager gets 1 when the screen turns on and 0 when it turns off.
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        playerManager.setScreenEventTo(1);

                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        playerManager.setScreenEventTo(0);
                        try {
                            // Screen off is when the list fragment may ask for the battery
                            // permission. Failures are logged, so the receiver keeps working.
                            listFragment.openBatteryPermissionIfNeed(MainActivity.this);
                        } catch(Exception ex) {
                            MyLog.addMessage("openBatteryPermissionIfNeed",ex);
                        }
                    }

                }
            }
        };

        // Fetches the messaging token only to log it. A failed fetch is logged as a warning and
        // nothing else happens.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TOKEN", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        String msg = "TOKEN: " + token;
                        MyLog.addMessage(msg);
                    }
                });


        // Registered as not exported, so other apps cannot send to it. System broadcasts such as
        // screen on and off still arrive.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);



        // Handles the DESTROY_APP broadcast. It sets the static flag, stops an active recording
        // when the restricted area is allowed, clears the actual station, disconnects the player
        // and finishes the activity.
        buttonReceiver = new NotificationBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MainActivity.DESTROY_APP = true;
                if (BillingFactory.getInstance(MainActivity.this).allowRestrictedArea() && playerManager.isRecording()) {
                    playerManager.setRecording(false);
                    getNowPlayingFragment().playPauseRecord(false);
                }
                radioManager.setActualStation(null);
                playerManager.disconnect();
                finish();


            }
        };
        ContextCompat.registerReceiver(this, buttonReceiver, new IntentFilter("DESTROY_APP"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Java grouping applies the empty-station-list check only to the DEEPLINKRADIO and RADIO
        // extras. DEEPLINKRADIO_ID and push_notification start the delayed handler even when the
        // list was empty at start.
        if (!stationListWasEmpty && (this.getIntent().hasExtra("DEEPLINKRADIO") || this.getIntent().hasExtra("RADIO")) || this.getIntent().hasExtra("DEEPLINKRADIO_ID") || this.getIntent().hasExtra("push_notification")) {
            //Opened from deep link
            new Handler().postDelayed(new Runnable() {
                // Runs 3200 ms after onCreate. Extras are checked in a fixed order: DEEPLINKRADIO,
                // then push_notification, then DEEPLINKRADIO_ID, then RADIO, and only the first
                // one found is used.
                public void run() {
                    try {
                        RadioStation actualStation = null;

                        if (getIntent().hasExtra("DEEPLINKRADIO")) {
                            // DEEPLINKRADIO names a station by its url name; the other keys use
                            // the favourite key.
                            actualStation = radioManager.getStationByUrlName(getIntent().getStringExtra("DEEPLINKRADIO"));

                        }  else if(getIntent().hasExtra("push_notification")){
                            // Push notifications do their own station handling, so the shared
                            // start block below is skipped.
                            handleNotificationData(getIntent());
                            return;
                        }  else if (getIntent().hasExtra("DEEPLINKRADIO_ID")) {
                            String favkey = getIntent().getStringExtra("DEEPLINKRADIO_ID");

                            // When the restricted area is not allowed, a favourite key resolves
                            // only if it parses to the ro_RO locale. Any other key leaves
                            // actualStation null, and nothing is played.
                            if (BillingFactory.allowRestrictedArea(MainActivity.this)) {
                                actualStation = radioManager.getStationByFavKey(favkey);
                            }
                            else {
                                LocalizedRadioStation localRS = LocalizedRadioStation.parseLocalizedStation(favkey);
                                if (localRS.getLocale().equals("ro_RO"))
                                    actualStation = radioManager.getStationByFavKey(favkey);
                            }
                        } else if (getIntent().hasExtra("RADIO")) {
                            // RADIO comes from an alarm. The player manager gets this activity
                            // again, and a runalarm event is logged with the key whether or not a
                            // station was found.
                            playerManager.setActivity(MainActivity.this);
                            String favkey = getIntent().getStringExtra("RADIO");
                            if (BillingFactory.allowRestrictedArea(MainActivity.this)) {
                                actualStation = radioManager.getStationByFavKey(favkey);
                            }
                            else {
                                LocalizedRadioStation localRS = LocalizedRadioStation.parseLocalizedStation(favkey);
                                if (localRS.getLocale().equals("ro_RO"))
                                    actualStation = radioManager.getStationByFavKey(favkey);
                            }

                            firebaseManager.logEvent("runalarm", getIntent().getStringExtra("RADIO"));
                        }

                        if (actualStation != null) {
                            // The station type is reset to 0 only on this launch path. onNewIntent
                            // and handleNotificationData leave it as it was.
                            actualStation.setStationType(0);
                            radioManager.setActualStation(actualStation);
                            playerManager.setSongDetails(null);
                            moveBottomBar(true);
                            playerManager.connect();
                            firebaseManager.logPageView(playerManager.getActivity(), actualStation.getR_urlname());
                        }

                    } catch (Exception ex){
                        // Any failure is reported together with the DEEPLINKRADIO value, which may
                        // be null.
                        networkManager.sendLogToAdmin(ex,  getIntent().getStringExtra("DEEPLINKRADIO"));
                    }
                }
            }, 3200);

        }



        // try to show popup
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 2000 ms after creation, at most one popup is shown. First comes the subscription
                // thank-you dialog when the intent asks for it, then a pending notification popup,
                // and only when neither applies the rating prompt.
                if (getIntent().hasExtra("SUBSRIPTION_STARTED")) {
                    String title = networkManager.getLocalized("app-settings-subscription");
                    // The store flag picks which of the two localized thank-you texts is shown.
                    String message = networkManager.getLocalized(BillingFactory.getInstance(MainActivity.this).isIsGoogleStoreActive() ? "app-subscription-thank-you" : "app-subscription-thank-you-hw");

                    DialogBoxService.getInstance().showDialog(MainActivity.this, title, message, networkManager.getLocalized("app-ok"), 0, null);
            } else if (!notificationPopupManager.showPopup()){
                    // The rating prompt appears only while the app is unrated, on every thirtieth
                    // start. For example, starts 30 and 60 qualify, and 31 does not.
                    if (!radioManager.isRated() && radioManager.getStarts() % 30 == 0)
                        playerManager.presentRatingPopup();


                }
            }
        }, 2000);

        // An intent that asks the app to exit finishes it after the setup above has already run,
        // and finish removes the task.
        if (getIntent().getBooleanExtra("Exit me", false)){
            finish();
        }

        // The first onAvailable after this call is suppressed through initialNetworkMessage.
        registerNetworkCallback();

        // Besides the permission prompt, this call installs the insets listener that fills bars.
        checkNotificationsPermission();

        // Subscribes to a messaging topic named after the package name and logs whether that
        // worked.
        FirebaseMessaging.getInstance().subscribeToTopic("" + getPackageName())
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = "Subscribed - " + getPackageName();
                        if (!task.isSuccessful()) {
                             msg = "Subscribe failed";
                        }
                        MyLog.addMessage(msg);
                    }
                });

        // All four consent types are reported to Analytics as granted.
        Map<ConsentType, ConsentStatus> consentMap = new EnumMap<>(ConsentType.class);
        consentMap.put(ConsentType.ANALYTICS_STORAGE, ConsentStatus.GRANTED);
        consentMap.put(ConsentType.AD_STORAGE, ConsentStatus.GRANTED);
        consentMap.put(ConsentType.AD_USER_DATA, ConsentStatus.GRANTED);
        consentMap.put(ConsentType.AD_PERSONALIZATION, ConsentStatus.GRANTED);
        FirebaseAnalytics.getInstance(this).setConsent(consentMap);

        AppTheme theme = themeManager.getSelectedTheme();
        if (theme != null) {
            // Logs the theme and snow setting as one event name. For example, a theme named dark
            // with snow on gives app_skin_dark_snow_1.
            firebaseManager.logEvent("app_skin_" + theme.getName() + "_snow_" + (themeManager.getSnowEnabled() ? 1 : 0));
        }
    }

    /**
     * Asks for notification permission on some starts, then installs the window-insets listener.
     * The listener is installed on every call, so it does not depend on the prompt.
     */
    public void checkNotificationsPermission() {

        // The notification permission is requested at runtime only on API 33 and above.
        if (Build.VERSION.SDK_INT >= 33) {
            long starts = radioManager.getStarts();
            SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
            // DialogShown becomes true once the user presses either dialog button, after which the
            // prompt never appears again.
            Boolean requestShown = pref.getBoolean("DialogShown", false);
            if (!requestShown) {
                // Offered on every fifth start while the permission is denied, for example on
                // starts 5, 10 and 15. It shows after a further 2000 ms delay.
                if ((starts % 5 == 0) && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            String title = networkManager.getLocalized("app-notification-allow");
                            String msg = networkManager.getLocalized("app-notification-descr");
                            DialogBoxService.getInstance().showDialog(MainActivity.this, title, msg, networkManager.getLocalized("app-ok"), 0, new Callback<Integer>() {
                                @Override
                                public void handle(@NonNull Integer buttonIndex) {
                                    // Either button marks the prompt as shown and closes the
                                    // dialog.
                                    pref.edit().putBoolean("DialogShown", true).apply();
                                    DialogBoxService.getInstance().closeDialogBox();

                                    // Only button index 0 requests the permission, using
                                    // SettingsFragment's request code. onRequestPermissionsResult
                                    // here acts only on REQUEST_WRITE_STORAGE.
                                    if (buttonIndex == 0) {
                                        ActivityCompat.requestPermissions(MainActivity.this,
                                                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                                SettingsFragment.REQUEST_NOTIFICATION_PERMISSION);
                                    }
                                }
                            }, networkManager.getLocalized("app-cancel"));
                        }
                    }, 2000);

                }
            }
        }

        // The compat dispatch makes insets reach child views the same way on older API levels.
        ViewGroupCompat.installCompatInsetsDispatch(binding.getRoot());
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, windowInsets) -> {
              // Bars and cutouts are combined into one padding on activityMain. The insets are
              // returned unconsumed, so child views still receive them.
              bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
              binding.activityMain.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return windowInsets;
        });

    }

    @Override
    public void finish() {

        // An active recording is stopped through the now-playing fragment, but only when the
        // restricted area is allowed.
        if (BillingFactory.getInstance(this).allowRestrictedArea()) {
            if (playerManager.isRecording()) {
                getNowPlayingFragment().stopRecording();
            }

        }
        Log.e("K", "HAPPY END FINISH! " + new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime()));

        // Every finish() call, including those from the shutdown receiver and the exit extra, ends
        // here. The task is also removed from recents.
        super.finishAndRemoveTask();
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Compares the class name of each service returned by getRunningServices with the given
        // class and returns true on the first match.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the network callback and both receivers registered in onCreate. Unregistering a
        // receiver that was never registered would throw.
        unregisterNetworkCallback();
        unregisterReceiver(receiver);
        unregisterReceiver(buttonReceiver);
        // Any recording is stopped here as well, so it does not outlive the activity.
        if (playerManager.isRecording()) {
            playerManager.setRecording(false);
            StreamRecorderManager.stopRecording(getApplicationContext());
        }
        playerManager.disconnect();
        notificationPopupManager.closePopup();
        CCastService.getInstance().disconnect();
        // Closes an alarm activity this activity may have started under the player fragment's
        // request code.
        finishActivity(RadioPlayerFragment.ALARM_ACTIVITY_CODE);
        AdmobHelper.getInstance().destroyBottomAd();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After state restore the player views are redrawn from the player manager's current data.
        playerFragment.updateAllViews();
    }

    public void moveBottomBar(boolean expand) {
        // With no actual station the panel is left as it is, so it is never expanded or collapsed
        // empty.
        if (radioManager.getActualStation() == null) {
            return;
        }
        binding.activityMain.setPanelState(expand ? PanelState.EXPANDED : PanelState.COLLAPSED);
        if (expand) {
            // Popups follow only an expand to a station different from the previous one, 500 ms
            // later. Reopening the same station shows none.
            if (radioManager.getActualStation() != null && !radioManager.getActualStation().equals(radioManager.getPrevStation())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The station is read again after the delay, since it may have been
                        // cleared meanwhile.
                        RadioStation actualRS = radioManager.getActualStation();
                        if (actualRS == null) {
                            return;
                        }

                        Boolean showNormalPopups = true;
                        // Stations with servers may get a stream-error popup, but never on TV.
                        // When that popup is shown, the usual radio message is skipped.
                        if ( actualRS.getServers() != null){
                            if (!DeviceProperties.isTv(MainActivity.this)) {
                                showNormalPopups = !notificationPopupManager.showStreamErroPopup(actualRS, new Callback<Integer>() {
                                    @Override
                                    public void handle(@NonNull Integer buttonIndex) {
                                        // Button index 777 flips this station's stream-error
                                        // subscription. The result callback ignores the outcome.
                                        if (buttonIndex == 777){
                                            Boolean subscribedToError = eventSubscribeManager.isSubScribedToError(actualRS.getRid());
                                            eventSubscribeManager.manageStreamErrorSubscribe(actualRS.getRid(), !subscribedToError, new Callback<Boolean>() {
                                                @Override
                                                public void handle(@NonNull Boolean subscribed) {

                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }

                        if (showNormalPopups)
                            notificationPopupManager.showRadioMessage(radioManager.getActualStation());
                    }
                }, 500);
            }
        }
    }

    /**
     * Public request code. onActivityResult below passes every result to the superclass without
     * checking codes.
     */
    public static final int HUAW_PAYMENT_REQUEST = 6789;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the player, syncs settings for a signed-in user and applies the snow setting
        // each time the screen returns. Full-screen ads and notification-event syncing are skipped
        // on TV.
        playerFragment.updateAllViews();
        syncSettings();
        if (!DeviceProperties.isTv(MainActivity.this) ) {
            AdFactory.getInstance(MainActivity.this).showFullScreenAds(MainActivity.this);
            syncSubscribedNotificationEvents();
        }

        binding.snowView.setVisibility(themeManager.getSnowEnabled() ? View.VISIBLE: View.GONE);

    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSnowChangeMessage(SnowChangeMessage event) {
        // The sticky message is removed once handled. Otherwise each new registration in onStart
        // would deliver it again.
        EventBus.getDefault().removeStickyEvent(event);
        binding.snowView.setVisibility(themeManager.getSnowEnabled() ? View.VISIBLE: View.GONE);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideNowPlayingMessage(HideMiniPlayerEvent event) {
        // Ignored when the player has no state or is not playing. While playing, the message hides
        // the panel or brings it back collapsed.
        if (playerManager.getCurrentState() == null) {
            return;
        }
        if (playerManager.getCurrentState().getState() == PlaybackState.STATE_PLAYING) {
            binding.activityMain.setPanelState(event.isHide() ? PanelState.HIDDEN : PanelState.COLLAPSED);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderChangedMessage(OrderChangedEvent event) {
        // An order change that comes from the player first collapses the panel. The Back handling
        // then pops a fragment or, failing that, collapses or backgrounds the screen.
        if (event.isFormPlayer()) {
            moveBottomBar(false);
        }
        onBackPressed();
    }

    /**
     * Event bus receiving method!
     *
     * @param event EventBus message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPanelOpenMessage(OpenPanelMessage event) {
        // Does nothing when no station is set, because moveBottomBar returns early.
        moveBottomBar(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("K", "onNewIntent2 - " + intent);
        // Handles the same extras as onCreate, but at once and without the empty-list check, the
        // station-type reset or the page-view log.
        if (intent.hasExtra("DEEPLINKRADIO") || intent.hasExtra("RADIO") || intent.hasExtra("DEEPLINKRADIO_ID") || intent.hasExtra("push_notification")) {
            RadioStation actualStation = null;
            Log.e("K", "onNewIntent - DEEPLINKRADIO = " + intent.getStringExtra("DEEPLINKRADIO") + " - RADIO = " + intent.getStringExtra("RADIO"));


            if (intent.hasExtra("DEEPLINKRADIO")) {
                actualStation = radioManager.getStationByUrlName(intent.getStringExtra("DEEPLINKRADIO"));
            }  else if(intent.hasExtra("push_notification")){
                // After the notification is handled, actualStation stays null, so the start block
                // below is skipped.
                handleNotificationData(intent);
            }
            else if (intent.hasExtra("DEEPLINKRADIO_ID")) {
                String favkey = intent.getStringExtra("DEEPLINKRADIO_ID");
                if (BillingFactory.allowRestrictedArea(MainActivity.this)) {
                    actualStation = radioManager.getStationByFavKey(favkey);
                }
                else {
                    LocalizedRadioStation localRS = LocalizedRadioStation.parseLocalizedStation(favkey);
                    if (localRS.getLocale().equals("ro_RO"))
                        actualStation = radioManager.getStationByFavKey(favkey);
                }

            } else if (intent.hasExtra("RADIO")) {
                playerManager.setActivity(MainActivity.this);
                String favkey = intent.getStringExtra("RADIO");
                if (BillingFactory.allowRestrictedArea(MainActivity.this)) {
                    actualStation = radioManager.getStationByFavKey(favkey);
                }
                else {
                    LocalizedRadioStation localRS = LocalizedRadioStation.parseLocalizedStation(favkey);
                    if (localRS.getLocale().equals("ro_RO"))
                        actualStation = radioManager.getStationByFavKey(favkey);
                }
                firebaseManager.logEvent("runalarm", intent.getStringExtra("RADIO"));
            }

            // Starts the found station: song details are cleared before the panel expands and the
            // player connects.
            if (actualStation != null) {
                radioManager.setActualStation(actualStation);
                playerManager.setSongDetails(null);
                moveBottomBar(true);
                playerManager.connect();
            }
        } else
        if (!intent.hasExtra("RADIO")) {
            // An intent with none of these extras only refreshes the radio status.
            radioManager.updateStatus();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with the unregister in onStop. Sticky events still pending, such as snow or
        // download-limit messages, arrive as soon as this call runs.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Subscribers receive no bus messages while the activity is stopped.
        EventBus.getDefault().unregister(this);
        System.out.println("ONstop");
    }

    /**
     * Logs a Base64 SHA digest of each signing signature of this package. Any failure is logged
     * instead of thrown.
     */
    public static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.i("AppLog", "key:" + hashKey + "=");
            }
        } catch (Exception e) {
            Log.e("AppLog", "error:", e);
        }
    }

    /**
     * Request code checked in onRequestPermissionsResult; other codes get no extra handling there.
     */
    public static final int REQUEST_WRITE_STORAGE = 112;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_WRITE_STORAGE) {
            // An empty result array, which a cancelled request produces, counts as refused and
            // shows the failure text.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                String message = networkManager.getLocalized("app-file_write");
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else {
                String message = networkManager.getLocalized("app-file_write_failed");
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }

    }

    protected void startAlarm(Intent alarm_intent){
        String favkey = alarm_intent.getStringExtra("RADIO");
        // Unknown favourite keys end the alarm without touching preferences or playback.
        RadioStation actualStation = radioManager.getStationByFavKey(favkey);

        if (actualStation == null) {
            return;
        }
        // getPreferences uses this activity's own preferences file, which is separate from the
        // settings file used elsewhere here.
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        Log.e("K", "ALARM STAT: " + pref.getBoolean("alarm_repeat", false) + " - " + pref.getBoolean("ALARM_SET", true));

        // A one-off alarm clears ALARM_SET so it is not shown as set again. A repeating alarm
        // keeps the flag.
        if (!pref.getBoolean("alarm_repeat", false)) {
            pref.edit().putBoolean("ALARM_SET", false).apply();
            Log.e("K", "ALARM BUTTON RESET ! " + pref.getBoolean("ALARM_SET", false));
            Log.e("K", "ALARM BUTTON RESET ! " + pref.getBoolean("ALARM_SET", true));
        }

        // The station is looked up by the same key again and started the same way as in the
        // deep-link paths.
        radioManager.setActualStation(radioManager.getStationByFavKey(favkey));
        playerManager.setSongDetails(null);
        moveBottomBar(true);
        playerManager.connect();

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDownloadLimitExceededEventMessage(DownloadLimitExceededEvent downloadLimitExceededEvent) {
        // Clears every sticky event on the bus, not only this one, then stops recording and the
        // record animation.
        EventBus.getDefault().removeAllStickyEvents();
        playerManager.setRecording(false);
        getNowPlayingFragment().HandleAnimation(false);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStateChangedMessage(DownloadStateChangeMessage event) {
        if (getNowPlayingFragment() != null) {
            // Download state 5 stops recording and state 4 reports a record error. Any other state
            // is ignored, as is the whole message when no now-playing fragment is attached.
            if (event.downloadState == 5) {
                getNowPlayingFragment().stopRecording();
            } else if (event.downloadState == 4) {
                getNowPlayingFragment().handleRecordError();
            }
        }
    }

    public void syncSettings() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // Settings are synced only for a signed-in Firebase user; a signed-out user skips the
        // whole step.
        if (currentUser == null) return;


        // The installation ID identifies this device in the sync. If it cannot be fetched, the
        // sync is skipped.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) return;
                networkManager.syncSettings(task.getResult(), BillingFactory.getInstance(MainActivity.this).getStoredSubInfo(MainActivity.this), new Callback<UserResponse>() {
                    @Override
                    public void handle(UserResponse response) {
                        // A null response leaves the local settings unchanged; otherwise Util
                        // applies the response.
                        if (response == null)  return;
                        Util.updateSettings(MainActivity.this, response, networkManager);
                    }

                });

            }
        });


    }

    public void syncSubscribedNotificationEvents() {
        eventSubscribeManager.syncSubscribeStatuses();
    }

    private void handleNotificationData(Intent intent) {
        // The notification payload is a JSON object with string values under notification_content.
        // A missing payload or a missing action ends the handling.
        String contentString = intent.getStringExtra("notification_content");
        if (contentString == null) return;
        // A TypeToken keeps the generic Map type for Gson, which a plain Map.class would lose.
        Type type = new TypeToken<Map<String, String>>(){}.getType();

        Map<String, String> dataMap = new Gson().fromJson(contentString, type);
        if (dataMap.get("action") == null) return;
        String action = dataMap.get("action");

        // Every case returns except show_rsettings_layer, which breaks. So the final log line runs
        // for that case and for any action that is not recognised.
        switch (action) {
            case "open_app":
                firebaseManager.logEvent("apnoti_open_app");
                return;
            case "open_radio":
                // rid is a favourite key. Without one, only a generic event is logged; with an
                // unknown one, nothing happens.
                String rid = dataMap.get("rid");
                if (rid != null) {
                    RadioStation rs = radioManager.getStationByFavKey(rid);
                    if (rs != null) {
                        radioManager.setActualStation(rs);
                        playerManager.setSongDetails(null);
                        moveBottomBar(true);
                        playerManager.connect();
                        // n_type archive opens the podcast view and schedule opens the program
                        // view, while other values only affect the logged name. For example, rid
                        // 12, n_type archive and n_name news give
                        // apnoti_open_radio_12_archive_news.
                        if (dataMap.get("n_type") != null) {
                            String startType = dataMap.get("n_type");
                            switch (startType){
                                case "archive":
                                    getPlayerFragment().setPodcastButtonClicked();
                                    break;
                                case "schedule":
                                    getPlayerFragment().programButtonClicked();
                                    break;
                            }
                            firebaseManager.logEvent("apnoti_open_radio_" + rs.getRid() + "_" + dataMap.get("n_type") + "_" + dataMap.get("n_name"));
                        } else {
                            firebaseManager.logEvent("apnoti_open_radio_" + rs.getRid());
                        }
                    }
                } else {
                    firebaseManager.logEvent("apnoti_open_radio");
                }
                return;
            case "show_sublayer":
                String showTitle = networkManager.getLocalized("app-settings-subscription");
                // Users with restricted access get a confirmation dialog; others get the payment
                // layer with the spinner.
                if (BillingFactory.getInstance(this).allowRestrictedArea()) {
                    String showDescription = networkManager.getLocalized(BillingFactory.getInstance(this).isIsGoogleStoreActive() ? "app-subscription-live" : "app-subscription-live-hw");
                    DialogBoxService.getInstance().showDialog(MainActivity.this, showTitle, showDescription, networkManager.getLocalized("app-ok"), 0, null);
                } else {
                    try {
                        // A payment-layer failure is reported to the admin log, and the event
                        // below is still logged.
                        BillingFactory.getInstance(MainActivity.this).openPaymentLayer(this, showTitle, binding.spinKit);
                    } catch (Exception ex){
                        networkManager.sendLogToAdmin(ex);
                    }
                }
                firebaseManager.logEvent("apnoti_show_sublayer");
                return;
            case "show_msettings_layer":
                String menuHighlight =  dataMap.get("menu") ;
                // Opens the standard settings menu with the notification's menu highlight, which
                // may be null.
                showSettings(false, menuHighlight);
                firebaseManager.logEvent("apnoti_show_msettings_layer");
                return;
            case "show_rsettings_layer":
                menuHighlight =  dataMap.get("menu") ;
                // When rid resolves to a station, that station starts before the extended settings
                // open. The extended settings open either way.
                if (dataMap.get("rid") != null) {
                    String favKey = dataMap.get("rid");
                    RadioStation actualStation = radioManager.getStationByFavKey(favKey);

                    if (actualStation != null) {
                        radioManager.setActualStation(actualStation);
                        playerManager.setSongDetails(null);
                        moveBottomBar(true);
                        playerManager.connect();
                        firebaseManager.logEvent("apnoti_srl_" + menuHighlight + "_" + actualStation.getRid());
                    }
                }

                showSettings(true, menuHighlight);
                firebaseManager.logEvent("apnoti_show_sublayer");
                break;

        }

        Log.d("NOTIFICATION", "NO ACTION CONTENT");
    }

    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // The first callback after registration only clears the flag. Later ones show the
            // network-ok snackbar.
            if (initialNetworkMessage) {
                initialNetworkMessage = false;

            } else {
                showConnectivityMessage(networkManager.getLocalized("app-network_ok"));

            }

        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull final NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);

            // Every lost network shows the error snackbar, and it also clears the flag so the next
            // onAvailable reports recovery.
            if (initialNetworkMessage) {
                initialNetworkMessage = false;
            }

            showConnectivityMessage(networkManager.getLocalized("app-network_error"));

        }
    };

    public void registerNetworkCallback(){
        ConnectivityManager cm = getSystemService(ConnectivityManager.class);
        // Needs networkRequest from onCreate. Matching networks report to networkCallback until
        // unregisterNetworkCallback runs.
        cm.registerNetworkCallback(networkRequest, networkCallback);
    }

    public void unregisterNetworkCallback() {
        ConnectivityManager cm = getSystemService(ConnectivityManager.class);
        cm.unregisterNetworkCallback(networkCallback);
    }

    public void showConnectivityMessage(String message) {
        // Runs on the UI thread because the network callbacks arrive on another thread.
        runOnUiThread( () -> {
                if (snack == null) {
                    // The first call creates the snackbar. The indefinite length is then replaced
                    // by 5000 ms, and the bar is lifted 20 dp.
                    snack = Snackbar.make(binding.activityMain, message, Snackbar.LENGTH_INDEFINITE);
                    snack.setDuration(5000);
                    snack.getView().setTranslationY(-Util.convertDpToPixel(20));
                    snack.show();
                } else {
                    // Later calls reuse the same snackbar with new text, so messages replace one
                    // another instead of stacking.
                    snack.setText(message);
                    snack.show();
                }
        });
    }

    public void resetPlayerFragment(){
        // recreate player
        try {
            // Replaces the player fragment with a new instance and re-adds the slide listener. The
            // panel is then returned to the last state the listener recorded; any failure is only
            // logged.
            playerFragment = new RadioPlayerFragment_();
            getFragmentManager().beginTransaction()
                    .replace(R.id.player_container, playerFragment)
                    .commit();

            binding.activityMain.addPanelSlideListener(panelSlideListener);

            binding.activityMain.setTouchEnabled(true);
            binding.activityMain.setPanelState(lastState);

        } catch (Exception ex) {
            MyLog.addMessage("resetPlayerFragmentERR", ex);
        }


    }

    public void showProfile(){

        ProfileFragment_ settingsFragment = new ProfileFragment_();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit,                   // enter
                R.anim.pop_enter, R.anim.pop_exit);     // popExit
        // The profile screen goes into the settings container under the back-stack name profile,
        // so Back removes it first.
        transaction.replace(R.id.settings_container, settingsFragment)
                .addToBackStack("profile")
                .commit();
    }

    public void showLikedSongs(){
        firebaseManager.logEvent("show_liked_songs");
        LikedSongsFragment_ likeFragment = new LikedSongsFragment_();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit,                   // enter
                R.anim.pop_enter, R.anim.pop_exit);     // popExit
        // The liked-songs screen uses the same container and the same profile back-stack name as
        // the profile screen.
        transaction.replace(R.id.settings_container, likeFragment)
                .addToBackStack("profile")
                .commit();
    }
    /**
     * Opens settings in the settings container on the back stack, passing the extended flag and
     * the top inset as padding.
     */
    public void showSettings(boolean extended) {

        SettingsFragment_ settingsFragment = new SettingsFragment_();
        Bundle args = new Bundle();
        args.putBoolean("extraMenu", extended);
        // Needs bars to be set, which happens only after the insets listener from
        // checkNotificationsPermission has run.
        args.putInt("topPadding", bars.top);
        settingsFragment.setArguments(args);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit,                   // enter
                R.anim.pop_enter, R.anim.pop_exit);     // popExit
        transaction.replace(R.id.settings_container, settingsFragment)
                .addToBackStack("settings")
                .commit();

        // List and player focus is switched off while settings are open. On TV, onBackPressed
        // turns it back on when the last back-stack entry is popped.
        listFragment.disableFocus();
        playerFragment.disableFocus();
    }

    public void showSettings(boolean extended, String settingsMenuHighLight) {

        SettingsFragment_ settingsFragment = new SettingsFragment_();
        Bundle args = new Bundle();
        args.putBoolean("extraMenu", extended);
        // This overload passes a menu item to highlight instead of the top padding.
        args.putString("menuHighLight", settingsMenuHighLight);

        settingsFragment.setArguments(args);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit,                   // enter
                R.anim.pop_enter, R.anim.pop_exit);     // popExit
        transaction.replace(R.id.settings_container, settingsFragment)
                .addToBackStack("settings")
                .commit();

        listFragment.disableFocus();
        playerFragment.disableFocus();
    }

    public void showLotteryDialog() {
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
        // Not shown once the lottery flag is set, or when the cached app config sets the game
        // layer to 0.
        if (pref.getBoolean("lotteryBought", false) || (networkManager.getAppConfigFromCache().getGameLayer() == 0)) {
            return;
        }
        DialogBoxService.getInstance().showLotteryDialog(MainActivity.this, networkManager.getLocalized("app-lottery-title"),  networkManager.getLocalized("app-lottery-descr"), networkManager.getLocalized("app-ok"), networkManager.getLocalized("app-lottery-no"), new DialogBoxService.LotteryCallback() {
            @Override
            public void onLotterySent() {
                // Sending and skipping both set the flag, so the dialog is offered only until the
                // user answers it once.
                pref.edit().putBoolean("lotteryBought", true).apply();
            }

            @Override
            public void onLotterySkipped() {
                pref.edit().putBoolean("lotteryBought", true).apply();

            }
        });
    }
}
