/*
 * Launch screen that loads the radio station list once the window first gains focus, then forwards
 * to MainActivity_ and finishes itself. The list comes from the locale cache first, then from the
 * network, and last from a bundled raw resource. onCreate makes the window edge-to-edge and
 * records the battery-optimisation state. It also opens the install referrer connection, but only
 * when no default radio is stored; the referrer callback fills start_with, which go() reads if it
 * has arrived by then. The loading flag keeps repeated focus gains from starting parallel loads.
 * Only the raw fallback clears it, and only when that fallback fails.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment;
import hu.welvirel.onlineradioapplication.databinding.ActivitySplashBinding;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NotificationPopupManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.RadioStationResponse;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.util.BaseThemedActivity;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Callback2;
import hu.welvirel.onlineradioapplication.util.RadioManagerInitializeCallback;
import hu.welvirel.onlineradioapplication.util.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the referrer listener itself, so onCreate passes this activity to startConnection and
 * the results come back to onInstallReferrerSetupFinished.
 */
@SuppressLint("CustomSplashScreen")
@EActivity
public class SplashActivity extends BaseThemedActivity<ActivitySplashBinding> implements InstallReferrerStateListener {

    /**
     * Built only in onCreate when no default radio exists, and otherwise left null.
     */
    private InstallReferrerClient mReferrerClient;
    @Bean
    NetworkManager networkManager;

    @Bean
    RadioManager radioManager;

    @Bean
    ThemeManager themeManager;
    @Bean
    NotificationPopupManager notificationPopupManager;
    /**
     * The "settings" preferences, assigned in onCreate and read again in go() for the
     * load-last-radio choice.
     */
    SharedPreferences preferences;

    @Bean
    public FirebaseManager firebaseManager;


    /**
     * Radio chosen by the referrer's start_with parameter. It stays "" unless a non-empty referrer
     * string arrives, and it becomes null when that string lacks the parameter, so readers check
     * both null and empty.
     */
    public String start_with = "";

    /**
     * Set when a load starts; only loadCacheFromRaw clears it, and only on failure, so a later
     * focus gain can retry.
     */
    private volatile boolean loading = false;

    public SplashActivity() {

    }


    /**
     * Reads the referrer details, logs them to MyLog and parses start_with from a non-empty
     * referrer. Example: the referrer "start_with=abc&x=1" gives start_with "abc", which sends the
     * email and logs "reffinstall" with refradio "abc".
     */
    private void getReferralUser() throws RemoteException {
        ReferrerDetails response = mReferrerClient.getInstallReferrer();
        String referrerUrl = response.getInstallReferrer();
        long referrerClickTime = response.getReferrerClickTimestampSeconds();
        long appInstallTime = response.getInstallBeginTimestampSeconds();
        boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
        // DIFF is the number of seconds since the install began; both sides are in seconds because
        // currentTimeMillis is divided by 1000.
        String text = "Install referrer:"+referrerUrl+"|SysTime: "+(System.currentTimeMillis() / 1000)+"|DIFF: "+(System.currentTimeMillis() / 1000-appInstallTime)+"|InstallTime: "+appInstallTime+"|referrerClickTime: "+referrerClickTime+"|"+instantExperienceLaunched+"|Model: "+ Build.MODEL;

        MyLog.addMessage(text);
        try {
            // An empty referrer skips parsing and the analytics event, leaving start_with as "".
            if (!referrerUrl.equals("")) {
                // The referrer is a query string; parse it against a dummy base URL
                start_with = (Uri.parse("https://radio.example?" + referrerUrl).getQueryParameter("start_with"));

                // The email goes out only for a non-empty parameter, but the analytics event below
                // is logged either way, with refradio possibly null.
                if (start_with != null && !start_with.equals("")) {
                    networkManager.sendEmail(text);
                }
                Bundle params = new Bundle();
                params.putString("refradio", start_with);
                FirebaseAnalytics.getInstance(this.getApplicationContext()).logEvent("reffinstall", params);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected ActivitySplashBinding inflateBinding(LayoutInflater inflater) {
        return ActivitySplashBinding.inflate(inflater);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("K", "START SplashActivity");
        super.onCreate(savedInstanceState);
        // Draws the content edge-to-edge behind the now transparent status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // Ad muting runs on its own thread; any Throwable is logged to MyLog instead of escaping
        // the thread.
        new Thread(() -> {
            OnInitializationCompleteListener onInitializationCompleteListener = initializationStatus -> {

            };
            try {
                MobileAds.setAppMuted(true);
            } catch (Throwable e) {
                MyLog.addMessage(e.toString());
            }
        }).start();

        binding.versionName.setText("V3.3.4");


        preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The referrer is queried only when no default radio is stored; its answer arrives
        // asynchronously in onInstallReferrerSetupFinished.
        if(radioManager.getDefaultRadio() == null) {
            mReferrerClient = InstallReferrerClient.newBuilder(this).build();
            mReferrerClient.startConnection(this);
        }

        // likeShowed is reset to false on every launch.
        preferences.edit().putBoolean("likeShowed", false).apply();
        detectDeepLink();

        // A RADIO extra, which go() also forwards, makes the window appear over the lock screen.
        if(getIntent().hasExtra("RADIO")) {
            // Show over the lock screen and keep the screen on
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // A failing subscription check is swallowed so that startup continues.
        try {
            BillingFactory.getInstance(this).checkSubscriptionActive(this);
        } catch (Exception e){

        }

        // Stores under openBatteryPermissionIfNeed in the "default" preferences whether the app is
        // already exempt from battery optimisation.
        PowerManager powerManager = (PowerManager) getSystemService(Activity.POWER_SERVICE);
        boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(getApplication().getPackageName());
        SharedPreferences prefs = getSharedPreferences("default", Context.MODE_PRIVATE);

        prefs.edit().putBoolean("openBatteryPermissionIfNeed", isIgnoringBatteryOptimizations).apply();

    }



    /**
     * Only OK reads the referrer, and the connection is ended once setup finishes, whatever the
     * code. Every other code leaves start_with as "".
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established.
                try {
                    getReferralUser();
                } catch (RemoteException e) {
                    Log.e("K", " " + e.toString());
                }


                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app.
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established.
                break;
        }
        mReferrerClient.endConnection();
    }

    /**
     * Does nothing without a signed-in Firebase user. Otherwise it fetches the installation id,
     * sends it with the stored subscription info to networkManager.syncSettings, and applies any
     * non-null response through Util.updateSettings.
     */
    public void syncSettings() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();

        FirebaseUser firebaseUser = mAuth.getCurrentUser();

        if (firebaseUser == null) {
            return;
        }

        FirebaseInstallations.getInstance().getId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        BillingFactory.getInstance(SplashActivity.this);
                        networkManager.syncSettings(task.getResult(), BillingFactory.getStoredSubInfo(SplashActivity.this), new Callback<UserResponse>() {
                            @Override
                            public void handle(UserResponse result) {

                                if(result != null) {
                                    Util.updateSettings(SplashActivity.this, result, networkManager);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {

    }

    public void onPlayFromSearch() {
        Log.e("K", "onPlayFromSearchonPlayFromSearchonPlayFromSearchonPlayFromSearch");
    }


    /**
     * Starts loading on a focus gain unless a load is already in progress. The logo slides down by
     * 250dp over 400ms.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !loading) {
            loading = true;
            ObjectAnimator mover = ObjectAnimator.ofFloat(binding.logoImage, "translationY", Util.convertDpToPixel(250));
            mover.setDuration(400);
            mover.start();
            // Cache path first: if the locale cache yields stations and a country list exists,
            // go() runs at once. Otherwise the stations are fetched from the network, and if the
            // country list is still missing after that, the bundled raw resource is tried.
            initRadioManager(initializedResult -> {

                if (initializedResult && networkManager.hasCountryList()) {
                    go();
                } else {
                    networkManager.getRadioStations(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                        @Override
                        public void handle(List<RadioStation> radioStations, List<NotificationPopup> notificationPopups) {
                            notificationPopupManager.setNotificationPopups(notificationPopups);
                            radioManager.setRadioStationList(radioStations);
                            // After the network fetch, the expanded list is reloaded from the
                            // cache for the last expanded country.
                            radioManager.setExpandedRadioStationList(networkManager.getRadioStationListLocaleFromCache(networkManager.getLastExpandedCountry()));

                            if (networkManager.hasCountryList()) {
                                go();

                            } else {
                                loadCacheFromRaw();
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Switches to the main theme, records the screen density and builds the MainActivity_ intent.
     * Extras are chosen in this order: deep link path, push notification fields, a DEEPLINKRADIO
     * extra, the referrer's start_with, then the saved default radio. It then starts the intent
     * and finishes this activity.
     */
    private void go() {
        setTheme(R.style.AppTheme_Launcher_Main);

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        mFirebaseAnalytics.setUserProperty("ScreenDensity",String.valueOf(this.getResources().getDisplayMetrics().densityDpi));

        Intent intent = new Intent(this, MainActivity_.class);

        // RADIO is forwarded whatever branch follows, and its presence also blocks the
        // default-radio fallback below.
        if(getIntent().hasExtra("RADIO")) {
            intent.putExtra("RADIO", getIntent().getStringExtra("RADIO"));
            System.out.println("RADIO"+getIntent().getStringExtra("RADIO"));
        }

        String deepLinkRadio = detectDeepLink();
        if (deepLinkRadio != null) {
            intent.putExtra("DEEPLINKRADIO", deepLinkRadio);

            Bundle bundle = new Bundle();
            bundle.putString("radiourl", deepLinkRadio);
            mFirebaseAnalytics.logEvent("deeplink", bundle);
        } else if(getIntent().hasExtra("action")) {
            intent.putExtra("push_notification", true);
            Map<String, String> message = new HashMap<>();
            message.put("action", getIntent().getStringExtra("action"));
            message.put("menu", getIntent().getStringExtra("menu"));
            message.put("rid", getIntent().getStringExtra("rid"));

            intent.putExtra("notification_content", new Gson().toJson(message));
        } else if(getIntent().hasExtra("DEEPLINKRADIO")) {

            intent.putExtra("DEEPLINKRADIO", getIntent().getStringExtra("DEEPLINKRADIO"));
            intent.putExtra("DEEPLINKRADIO_REF", "1" );


        }else if (start_with != null && !start_with.equals("")) {

            intent.putExtra("DEEPLINKRADIO", start_with);
            intent.putExtra("DEEPLINKRADIO_REF", "1" );
        } else {


            // The default radio is used only without a RADIO extra, and only when
            // SETTINGS_LOAD_LAST_RADIO_KEY is true or unset.
            RadioStation defaultRadio = radioManager.getDefaultRadio();
            if (defaultRadio != null) {
                if(!getIntent().hasExtra("RADIO")) {
                    if (preferences.getBoolean(SettingsFragment.SETTINGS_LOAD_LAST_RADIO_KEY, true)) {
                        intent.putExtra("DEEPLINKRADIO_ID", defaultRadio.getFavKey());
                    }
                }
            }
        }

        // The action is compared against this exact spelling.
        if (getIntent().getAction() != null && getIntent().getAction().equals("SUBSRIPTION_STARTED")) {
            intent.putExtra("SUBSRIPTION_STARTED", "1");
        }

        // Finishing right after the start keeps the splash out of the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        finish();

    }

    /**
     * Sets the expanded list and then loads the main station list from the locale cache. The
     * callback gets true only for a non-null, non-empty list; the locale falls back to "ro_RO"
     * when no actual country is set.
     */
    private void initRadioManager(RadioManagerInitializeCallback radioManagerInitializeCallback) {

        radioManager.setExpandedRadioStationList(networkManager.getRadioStationListLocaleFromCache(networkManager.getLastExpandedCountry()));
        networkManager.getRadioStationsLocaleFromCache(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
            @Override
            public void handle(List<RadioStation> radioStations, List<NotificationPopup> notificationPopups) {
                radioManager.setRadioStationList(radioStations);
                radioManagerInitializeCallback.initializedResult(radioStations != null && !radioStations.isEmpty());

            }
        }, networkManager.getActualCountry() == null ? "ro_RO" : networkManager.getActualCountry().getLocale());
    }

    /**
     * Returns the data path without its leading slash and with "/android-app" removed. It returns
     * null when there is no intent, no data or no path, since a null path throws into the catch.
     * Example: "/abc/android-app" becomes "abc/android-app", then "abc".
     */
    protected String detectDeepLink() {
        Intent intent = getIntent();
        if (intent == null) return null;

        Uri data = intent.getData();
        if (data == null) return null;


        try {
            return data.getPath().substring(1).replace("/android-app", "");
        }catch (Exception e) {
            return null;
        }

    }

    /**
     * Ignores the argument and takes the background file from the theme manager's selected theme.
     */
    @Override
    public void TintIcons(AppTheme selectedTheme) {
        setBackgroundImageViewImagePath(getThemeManager().getSelectedTheme().file, binding.activityBackground);
    }

    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    /**
     * Last fallback: reads the raw resource "ro_ro_cache" and parses it as a RadioStationResponse.
     * If it has radios, it saves the text to the files directory as ".dataro_RO", sets the station
     * list, stamps the cache time under key "ro_RO" and calls go(). An empty list or any exception
     * clears loading.
     */
    void loadCacheFromRaw() {
        try {
            String countryCode = "ro_RO";

            Resources resources = this.getResources();
            String package_name = this.getPackageName();
            int id;

            // getIdentifier returns 0 for a missing resource, so openRawResource then throws and
            // control reaches the catch.
            id = resources.getIdentifier(countryCode.toLowerCase()+"_cache", "raw", package_name);
            InputStream rawResource = this.getResources().openRawResource(id);
            BufferedReader reader = new BufferedReader(new InputStreamReader(rawResource));
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            rawResource.close();
            String string = sb.toString();
            RadioStationResponse radioStationResponse = new Gson().fromJson(string, RadioStationResponse.class);
            if(!radioStationResponse.getRadios().isEmpty()) {
                networkManager.saveFile(string, getApplicationContext().getFilesDir().getAbsolutePath().concat("/.data" + countryCode));
                radioManager.setRadioStationList(radioStationResponse.getRadios());
                SharedPreferences cachePrefs = getSharedPreferences("radio.sheredprefs", Context.MODE_MULTI_PROCESS);
                cachePrefs.edit().putLong(countryCode, new Date().getTime()).apply();
                go();
            } else {
                loading = false;
            }

        } catch (Exception e) {
            loading = false;
            Log.e("CACHE ERROR", String.valueOf(e.getMessage()));
        }
    }
}
