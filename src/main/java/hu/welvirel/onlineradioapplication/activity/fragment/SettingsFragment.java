/*
 * Builds and drives the settings menu. init() reads the binding and the manager fields. It fills
 * each label with a localized string from NetworkManager, restores checkbox states from the
 * "settings" SharedPreferences, and wires listeners that write changes back and, for a signed-in
 * user, mirror some of them to the server through saveSetting. Sign-in uses a FirebaseUI launcher
 * registered in init; its result flows through onSignInResult and buildFirebaseDataToServer into
 * networkManager.authenticate, whose callback saves the user and calls updateViews. Some rows are
 * gated by BillingFactory.allowRestrictedArea, and several are refused on TV devices with a "not
 * supported" dialog. onViewCreated can scroll to and flash a row named by the "menuHighLight"
 * argument, and onDestroyView releases the launcher and the binding.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.android.gms.common.util.DeviceProperties;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.AlarmActivity_;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemesActivity_;
import hu.welvirel.onlineradioapplication.activity.TimerActivity_;
import hu.welvirel.onlineradioapplication.activity.VolumeActivity_;
import hu.welvirel.onlineradioapplication.databinding.FragmentSettingsBinding;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.AuthBody;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.service.PowerSaverHelper;
import hu.welvirel.onlineradioapplication.util.BaseThemedFragment;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.CustomAuthMethodPicker;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "extraMenu" argument selects the larger variant: it reveals the radio settings group,
 * switches the title key and is passed on to the list fragment's ordering action.
 */
public class SettingsFragment extends BaseThemedFragment<FragmentSettingsBinding> {

    /**
     * Shared by requestPermissions in handleNotificationCheck and by the branches in
     * onActivityResult and onRequestPermissionsResult that show the "allowed" toast, so all three
     * must agree on this value.
     */
    public static int REQUEST_NOTIFICATION_PERMISSION = 642;

    /**
     * Casts the host to MainActivity_ and delegates to its list fragment. A missing "extraMenu"
     * key reads as false, as Bundle.getBoolean does for absent keys.
     */
    public void onOrderRadiosClicked() {
        ((MainActivity_) getActivity()).getListFragment().orderPressed(this.getArguments().getBoolean("extraMenu"));
    }

    /**
     * When the restricted area is already open, only an information dialog is shown. Otherwise the
     * payment layer opens with the spinner as its progress view, and any exception from it goes to
     * the admin log instead of crashing the screen.
     */
    public void onSubscribeClicked() {
        String title = networkManager.getLocalized("app-settings-subscription");

        if (BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
            // The dialog text key depends on whether the store reported by BillingFactory is
            // active, so the two kinds of billing get different explanations.
            String info = BillingFactory.getInstance(getActivity()).isIsGoogleStoreActive() ? "app-subscription-live" : "app-subscription-live-hw";
            DialogBoxService.getInstance().showDialog(getActivity(),
                    title,
                    networkManager.getLocalized(info),
                    networkManager.getLocalized("app-ok"),
                    0, null);

            // Returning here keeps a user who is already allowed from being sent to the payment
            // layer again.
            return;
        }

        try {
            BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(), title, binding.spinKit);
        } catch (Exception e) {
            networkManager.sendLogToAdmin(e);
        }
    }

    /**
     * Every handler and init() dereference this directly, so it must be set before init runs.
     */
    NetworkManager networkManager;

    PlayerManager playerManager;

    RadioManager radioManager;

    /**
     * Used only to log analytics events for the gated rows, the ducking toggle and the battery
     * permission outcome.
     */
    public FirebaseManager firebaseManager;

    ThemeManager themeManager;

    /**
     * Supplies the base class with the theme manager it uses for theming.
     */
    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    /**
     * Keys in the "settings" preferences file. LAST_BUFFER_KEY holds a spinner index from 0 to 9;
     * the other keys hold booleans whose defaults are chosen at each read site.
     */
    public static String LAST_BUFFER_KEY = "app_last_buffer_size";
    public static String SETTINGS_LOAD_LAST_RADIO_KEY = "app_load_last_station";
    public static String SETTINGS_SAVE_FAV_SELECTED_KEY = "app_list_fav_station";
    /**
     * Read with a default of true, so the ducking checkbox starts checked on a fresh install.
     */
    public static String SETTINGS_APPLY_DUCKING_KEY = "app_ignore_ducking";

    public static String SETTINGS_STATION_QUALITY_KEY = "app_station_quality";


    /**
     * Baseline subtracted in settingsTrafficClicked. Nothing in this class changes it, so the
     * dialog reports the full device counters.
     */
    private long startedDatatraffic = 0;

    /**
     * Mirrors the spinner index so the selection listener can skip callbacks that report the index
     * already stored.
     */
    int selectedBuffer = 0;

    /**
     * Registered in init on the activity's result registry and unregistered in onDestroyView, so
     * each view lifetime owns exactly one registration.
     */
    private ActivityResultLauncher<Intent> signInLauncher;

    SharedPreferences preferences;
    /**
     * Set to true once initBufferSpinner has attached its adapter and listener.
     */
    boolean initialized = false;


    /**
     * Returning false opts this fragment out of the base class's background handling; TintIcons
     * sets the background image itself.
     */
    @Override
    public boolean isHandleBackgroundChanges() {
        return false;
    }

    /**
     * Must run after the binding exists and the managers are set. It localizes every label,
     * restores states, attaches listeners and ends with the spinner setup and updateViews.
     */
    public void init() {

        preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // The registration uses the activity's registry under a fixed key rather than the
        // fragment's, which is why onDestroyView has to unregister it explicitly.
        signInLauncher = ((AppCompatActivity)getActivity()).getActivityResultRegistry().register("lol",
                new FirebaseAuthUIActivityResultContract(),
                result -> {
                    onSignInResult(result);
                }
        );

        // The radio group is only shown in the extra-menu variant; otherwise it keeps the
        // visibility given in the layout.
        if (getArguments().getBoolean("extraMenu"))
            binding.radioMenuLayer.setVisibility(View.VISIBLE);


        // A cached app configuration with login set to 0 removes both entry points that lead to
        // signInToApp.
        if (networkManager.getAppConfigFromCache().getAppLogin() == 0) {
            binding.loginButton.setVisibility(View.GONE);
            binding.userPlaylistsCamel.setVisibility(View.GONE);
        }

        // Chooses between the radio-settings title and the general menu title according to the
        // same "extraMenu" flag.
        binding.settingsTitle.setText(networkManager.getLocalized(getArguments().getBoolean("extraMenu") ? "app-menu-rsettings" : "app-menu"));

        binding.radioGrpTitle.setText(networkManager.getLocalized("app-menu-rsettings"));

        binding.settingsVolume.setText(networkManager.getLocalized("app-volume-settings"));

        binding.settingsAlarm.setText(networkManager.getLocalized("app-alarm-title"));

        binding.settingsAutoShotd.setText(networkManager.getLocalized("app-timer-title"));

        binding.settingsLyrics.setText(networkManager.getLocalized("app-lyrics-title"));


        binding.likedSongs.setText(networkManager.getLocalized("user-playlists-camel"));
        binding.settingsBuffer.setText(networkManager.getLocalized("app-buffer-size"));

        binding.appWrongStreamText.setText(networkManager.getLocalized("app-wrong-stream-title"));

        binding.appThemesText.setText(networkManager.getLocalized("app-themes"));
        binding.orderRadios.setText(networkManager.getLocalized("app-order_title"));

        binding.subscribeButton.setText(networkManager.getLocalized("app-settings-subscription"));

        binding.backgroundTraffic.setText(networkManager.getLocalized("app-settings-doze"));

        binding.settingsContact.setText(networkManager.getLocalized("app-settings-contact"));
        binding.userGrpTitle.setText(networkManager.getLocalized("app-menu-user"));
        binding.settingsGrpText.setText(networkManager.getLocalized("app-menu-settings"));
        binding.infoGrpText.setText(networkManager.getLocalized("app-menu-info"));

        binding.settingsTraffic.setText(networkManager.getLocalized("app-settings-datatraffic"));
        binding.settingsTerms.setText(networkManager.getLocalized("app-terms-of-use-title"));
        binding.settingsPrivacy.setText(networkManager.getLocalized("app-privacy-policy-title"));

        binding.saveLastStationText.setText(networkManager.getLocalized("app-startw-last-radio"));
        binding.applyDuckingText.setText(networkManager.getLocalized("app-noti-ignore"));

        binding.appNotiAllowText.setText(networkManager.getLocalized("app-notification-allow"));



        // A tap on the row flips the checkbox, which fires the change listener below, so row taps
        // and direct checkbox taps share one persisting path.
        binding.appStartwLastRadio.setOnClickListener((view) -> {
            binding.saveLastStation.setChecked(!binding.saveLastStation.isChecked());
        });

        // Defaults to true, so the last station is loaded until the user turns it off. The
        // listener is attached after setChecked, so restoring the state does not trigger a write
        // or a server sync.
        binding.saveLastStation.setChecked(preferences.getBoolean(SettingsFragment.SETTINGS_LOAD_LAST_RADIO_KEY, true));
        binding.saveLastStation.setOnCheckedChangeListener((v,b) -> {
            preferences.edit().putBoolean(SettingsFragment.SETTINGS_LOAD_LAST_RADIO_KEY, b).apply();
            // Sent to the server under "load-last" as "1" or "0", but only for a signed-in user,
            // because saveSetting returns early otherwise.
            saveSetting("load-last", b);
        });


        binding.appWrongStreamText.setText(networkManager.getLocalized("app-wrong-stream-title"));

        // Only built when a station is playing. Without one, the box keeps its layout state and
        // has no listener.
        if (radioManager.getActualStation() != null) {
            // Checked means the current station is not in the wrong-stream list, so the box shows
            // the inverse of isStationIgnored.
            binding.appWrongStreamBox.setChecked(!isStationIgnored(radioManager.getActualStation().getFavKey()));
            // The listener ignores the new checked value and toggles list membership. Unchecking
            // adds the current key and checking again removes it, which keeps the box and the list
            // in step as long as each change flips once.
            binding.appWrongStreamBox.setOnCheckedChangeListener((v,b) -> {
                saveIgnoredStationForStationChange(radioManager.getActualStation().getFavKey());
            });
        }

        binding.saveFavSelectedText.setText(networkManager.getLocalized("app-list-fav-radio"));
        // Defaults to false. As with the other boxes, the listener is attached after the restore
        // so loading the state sends nothing.
        binding.saveFavSelectedStation.setChecked(preferences.getBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, false));
        binding.saveFavSelectedStation.setOnCheckedChangeListener((v,b) -> {
            preferences.edit().putBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, b).apply();
            saveSetting("fav-on", b);
        });

        // The row does not flip the box directly. On TV it shows the unsupported dialog; elsewhere
        // favListPressed flips it only for users with access and otherwise opens the payment
        // layer.
        binding.appListFavRadio.setOnClickListener((view) -> {
            if (DeviceProperties.isTv(getContext())) {
                DialogBoxService.getInstance().showDialog(getActivity(),
                        networkManager.getLocalized("app-not-supported-title"),
                        networkManager.getLocalized("app-not-supported-desc"),
                        networkManager.getLocalized("app-ok"),
                        0, null);
            }
            else {

                favListPressed();
            }
        });


        binding.rememberStationQualityText.setText(networkManager.getLocalized("app-station-quality"));
        // Default false; the change listener persists the value locally and sends "squality-on"
        // for a signed-in user.
        binding.rememberStationQualityCheckbox.setChecked(preferences.getBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, false));
        binding.rememberStationQualityCheckbox.setOnCheckedChangeListener((v,b) -> {
            preferences.edit().putBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, b).apply();
            saveSetting("squality-on", b);

        });

        // Like the favourites row, this tap is gated by subscription inside
        // rememberStationQualityPressed.
        binding.appStationQuality.setOnClickListener((view) -> {
            rememberStationQualityPressed();
        });

        // Starts the battery-optimization whitelist request, except on TV where only the
        // unsupported dialog appears.
        binding.appSettingsDoze.setOnClickListener((view) -> {
            if (DeviceProperties.isTv(getContext())) {
                DialogBoxService.getInstance().showDialog(getActivity(),
                        networkManager.getLocalized("app-not-supported-title"),
                        networkManager.getLocalized("app-not-supported-desc"),
                        networkManager.getLocalized("app-ok"),
                        0, null);
            }
            else {
                handleBackgroundTraffic();
            }
        });


        // Both links come from the cached app configuration and open in whatever app handles
        // ACTION_VIEW for them.
        binding.appPrivacyPolicyTitle.setOnClickListener((view) -> {
            openBrowserTab(networkManager.getAppConfigFromCache().getPrivacyPolicy());
        });

        binding.appTermsOfUseTitle.setOnClickListener((view) -> {
            openBrowserTab(networkManager.getAppConfigFromCache().getTermsOfUse());
        });





        // Stored locally only. Unlike the other boxes, no saveSetting call follows.
        binding.applyDuckingCheckbox.setChecked(preferences.getBoolean(SettingsFragment.SETTINGS_APPLY_DUCKING_KEY, true));
        binding.applyDuckingCheckbox.setOnCheckedChangeListener((v,b) -> {
            preferences.edit().putBoolean(SettingsFragment.SETTINGS_APPLY_DUCKING_KEY, b).apply();
        });


        // The row's handler flips the checkbox, so the listener above persists the change.
        binding.appNotiIgnore.setOnClickListener((view) -> {
           ignoreDuckingPressed();
        });


        // Cleared first and then set only when POST_NOTIFICATIONS is granted; onResume repeats the
        // same check.
        binding.appNotiAllowCheckbox.setChecked(false);

        int notificationPermission =
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS);

        if (notificationPermission == PackageManager.PERMISSION_GRANTED) {
            binding.appNotiAllowCheckbox.setChecked(true);
        }

        // Passes the current checkbox state. A checked box leads to the system notification
        // settings, and an unchecked one leads to a permission request or the settings screen.
        binding.appNotiAllow.setOnClickListener((view) -> {
            if (DeviceProperties.isTv(getContext())) {
                DialogBoxService.getInstance().showDialog(getActivity(),
                        networkManager.getLocalized("app-not-supported-title"),
                        networkManager.getLocalized("app-not-supported-desc"),
                        networkManager.getLocalized("app-ok"),
                        0, null);
            }
            else {
                handleNotificationCheck(binding.appNotiAllowCheckbox.isChecked());
            }
        });

        // The TV check for volume lives here, which is why openVolume itself does not repeat it.
        binding.settingsVolumeSetting.setOnClickListener((view) -> {
            if (DeviceProperties.isTv(getContext())) {
                DialogBoxService.getInstance().showDialog(getActivity(),
                        networkManager.getLocalized("app-not-supported-title"),
                        networkManager.getLocalized("app-not-supported-desc"),
                        networkManager.getLocalized("app-ok"),
                        0, null);
            }
            else {
                openVolume();
            }
        });

        binding.settingsAlarmMenu.setOnClickListener((view) -> {
            openAlarm();
        });

        binding.settingsLyricsSetting.setOnClickListener((view) -> {
            openLyrics();
        });

        binding.settingsAutoMenu.setOnClickListener((view) -> {
            openTimer();
        });


        binding.settingsContact.setOnClickListener((view) -> {
            settingsContactClicked();
        });


        binding.loginButtonText.setText(networkManager.getLocalized("app-user-login"));

        // Delegates to the activity's back handling, so leaving this screen follows the host's
        // navigation stack.
        binding.backButton.setOnClickListener(v -> {
            getActivity().onBackPressed();
        });


        binding.appSettingsDatatraffic.setOnClickListener((view) -> {
            settingsTrafficClicked();
        });

        binding.subscribeMenuItem.setOnClickListener((view) -> {
            onSubscribeClicked();
        });

        binding.loginButton.setOnClickListener((view) -> {
            signInToApp();
        });


        binding.userPlaylistsCamel.setOnClickListener((view) -> {
            onUserPlaylistClicked();
        });

        binding.appOrderTitle.setOnClickListener((view) -> {
            onOrderRadiosClicked();
        });


        binding.appThemes.setOnClickListener((view) -> {
            onThemesClicked();
        });



        // Relies on preferences, which was assigned at the top of init, for the stored buffer
        // index.
        initBufferSpinner();


        // Runs last, so the logged-in and logged-out groups match the current Firebase user once
        // all listeners are in place.
        updateViews();
    }

    public void onThemesClicked() {
        startActivity(new Intent(getActivity(), ThemesActivity_.class));
    }

    /**
     * Fills ten entries labelled "1 <sec>" to "10 <sec>". The stored value is the zero-based
     * index, so index 4 is shown as "5 <sec>", and that index, not seconds, is what reaches
     * playerManager.setBufferSize.
     */
    public void initBufferSpinner() {
        String sec = networkManager.getLocalized("app-timer-sec");

        ArrayList<String> list = new ArrayList<>();

        for (int i = 1 ; i <= 10 ; i++)
            list.add(i + " " + sec);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.buffer_item_cell, list);

        // With no stored value the index is 0, which selects the first entry, "1 <sec>".
        selectedBuffer = preferences.getInt(LAST_BUFFER_KEY, 0);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.bufferSizeSpinner.setAdapter(dataAdapter);
        // The selection is applied before the listener is attached. Any later callback that
        // reports the same index is dropped by the guard below, so restoring the state writes
        // nothing.
        binding.bufferSizeSpinner.setSelection(selectedBuffer);
        binding.bufferSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Only a real change persists the new index and forwards it to the player. For
                // example, moving from 0 to 2 stores 2 and calls setBufferSize(2).
                if (selectedBuffer != position) {

                    selectedBuffer = position;
                    preferences.edit().putInt(LAST_BUFFER_KEY, selectedBuffer).apply();
                    playerManager.setBufferSize(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        initialized = true;
    }



    /**
     * Reads the "stationwrongstream" JSON array from the "likedRadios" file and flips membership
     * of the key. For example, ["a"] with key "b" becomes ["a","b"], and a second call with "b"
     * returns it to ["a"]. The list is then serialized back.
     */
    void saveIgnoredStationForStationChange(String stationFavKey) {
        SharedPreferences prefs = getActivity().getSharedPreferences("likedRadios", Context.MODE_MULTI_PROCESS);
        String jsonStations = prefs.getString("stationwrongstream", "[]");

        Gson gson = new Gson();
        // The stored default is "[]", so on first use this parses to an empty list that can still
        // be added to.
        List<String> oldList = gson.fromJson(jsonStations, new TypeToken<List<String>>(){}.getType());

        if (!oldList.contains(stationFavKey))
            oldList.add(stationFavKey);
        else
            oldList.remove(stationFavKey);

        String json = gson.toJson(oldList);

        prefs.edit().putString("stationwrongstream", json).apply();
    }

    /**
     * Parses the same JSON list as saveIgnoredStationForStationChange and reports whether any
     * entry equals the key by string equality.
     */
    boolean isStationIgnored(String stationFavKey) {
        SharedPreferences prefs = getActivity().getSharedPreferences("likedRadios", Context.MODE_MULTI_PROCESS);
        String jsonStations = prefs.getString("stationwrongstream", "[]");

        Gson gson = new Gson();
        List<String> oldList = gson.fromJson(jsonStations, new TypeToken<List<String>>(){}.getType());

        for (String key : oldList) {
            if (key.equals(stationFavKey))
                return true;
        }

        return false;
    }

    /**
     * Re-reads the notification permission on every resume, so the checkbox reflects changes the
     * user made in system settings while away.
     */
    @Override
    public void onResume() {
        super.onResume();

        binding.appNotiAllowCheckbox.setChecked(false);

        int notificationPermission =
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS);

        if (notificationPermission == PackageManager.PERMISSION_GRANTED) {
            binding.appNotiAllowCheckbox.setChecked(true);
        }
    }

    /**
     * Does nothing when the activity is gone or finishing. A signed-in user is sent to the
     * profile; otherwise any Firebase and Facebook session is cleared, the providers are collected
     * and the FirebaseUI sign-in screen is launched with the spinner shown.
     */
    public void signInToApp() {

        Activity activity = getActivity();

        if (activity == null || activity.isFinishing()) return;

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            ((MainActivity_) getActivity()).showProfile();
            return;
        }

        // Both sign-outs run before the picker opens, so a stale SDK session cannot be carried
        // into the new sign-in.
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();

        binding.spinKit.setVisibility(View.VISIBLE);

        // Each provider is built in its own try, so one that throws IllegalStateException is
        // skipped and the others stay available. Only a Google or email failure is also reported
        // to the admin.
        List<AuthUI.IdpConfig> providers = new ArrayList<>();

        try {
            providers.add(new AuthUI.IdpConfig.GoogleBuilder().build());
            providers.add(new AuthUI.IdpConfig.EmailBuilder().build());
        } catch (IllegalStateException e) {
            MyLog.addMessage("Login DEBUG: Google provider misconfigured" + e.toString());
            networkManager.sendLogToAdmin(e, "Login DEBUG: Google provider misconfigured #important");
        }

        try {
            providers.add(new AuthUI.IdpConfig.FacebookBuilder().build());
        } catch (IllegalStateException e) {
            MyLog.addMessage("Login DEBUG: Facebook provider misconfigured" + e.toString());
        }

        try {
            providers.add(new AuthUI.IdpConfig.TwitterBuilder().build());
        } catch (IllegalStateException e) {
            MyLog.addMessage("Login DEBUG: Twitter provider misconfigured" + e.toString());
        }

        // With no usable provider, the spinner is hidden and an error toast shown instead of
        // launching an empty picker.
        if (providers.isEmpty()) {
            binding.spinKit.setVisibility(View.GONE);
            Toast.makeText(getContext(), networkManager.getLocalized("app-pro_shazam_error"), Toast.LENGTH_LONG).show();
            return;
        }

        // Smart Lock is disabled and a custom picker layout is used. A build failure here also
        // hides the spinner and shows the same toast.
        try {

            Intent signInIntent = AuthUI.getInstance()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .setTheme(R.style.AppTheme_Login)
                    .setIsSmartLockEnabled(false)
                    .setLogo(R.drawable.logo_big)
                    .setAuthMethodPickerLayout(CustomAuthMethodPicker.generateAuthMethodPickerLayout())
                    .build();

            signInLauncher.launch(signInIntent);

        } catch (IllegalStateException e) {
            MyLog.addMessage("Login DEBUG: AuthUI misconfigured - " + e.toString());
            binding.spinKit.setVisibility(View.GONE);
            Toast.makeText(getContext(), networkManager.getLocalized("app-pro_shazam_error"), Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException when that package is absent, so reaching the
     * next line means the package is installed.
     */
    public boolean messengerInstalled() {
        boolean installed = false;
        try
        {
            getActivity().getApplicationContext().getPackageManager().getApplicationInfo("com.facebook.orca", 0 );
            installed = true;
        }
        catch ( PackageManager.NameNotFoundException e )
        {
        }
        return installed;
    }

    /**
     * Shows liked songs for a signed-in user; otherwise it starts sign-in, which itself handles
     * the login screen.
     */
    public void onUserPlaylistClicked() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

            ((MainActivity_) getActivity()).showLikedSongs();

        }
        else {
            signInToApp();
        }
    }


    /**
     * Receives the FirebaseUI outcome. On success with the email provider, it fetches a fresh ID
     * token and the installation id and either sends the login to the server or asks for email
     * verification. Other providers go straight to the server with the IdP token. Failures only
     * log, and cancellation returns silently.
     */
    private void onSignInResult(FirebaseAuthUIAuthenticationResult result) {

        IdpResponse response = result.getIdpResponse();
        // Hidden first so every exit path leaves no spinner running. The success branch shows it
        // again while the token is fetched.
        binding.spinKit.setVisibility(View.GONE);

        if (result.getResultCode() == Activity.RESULT_OK)
        {
            // Successfully signed in
            binding.spinKit.setVisibility(View.VISIBLE);

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            // The "password" provider id marks email sign-in, the only path that needs the ID
            // token and a verified address before contacting the server.
            if (response.getUser().getProviderId().equals("password")) {

                // Passing true forces a token refresh, so the server receives a current token
                // rather than a cached one.
                user.getIdToken(true)
                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            @Override
                            public void onComplete(Task<GetTokenResult> task) {
                                binding.spinKit.setVisibility(View.GONE);

                                if (task.isSuccessful()) {
                                    String idToken = task.getResult().getToken();


                                    // The Firebase installation id is sent as the uuid. If
                                    // fetching it fails, nothing further happens and the user
                                    // stays signed in locally only.
                                    FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                                        @Override
                                        public void onComplete(Task<String> task) {
                                            if (!task.isSuccessful()) return;

                                            // An unverified account is not sent to the server;
                                            // sendEmailVerification mails a link and signs the
                                            // user out again.
                                            if (user.isEmailVerified()) {
                                                buildFirebaseDataToServer("password", idToken, response.getIdpSecret(), task.getResult());
                                            }
                                            else {
                                                sendEmailVerification();
                                            }

                                        }
                                    });

                                }
                                else {
                                    MyLog.addMessage("getIdToken ERR");
                                }
                            }
                        });

            }

            else {
                // Non-email providers skip the ID token fetch and send the token and secret that
                // came from the identity provider.
                binding.spinKit.setVisibility(View.GONE);
                FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) return;
                        buildFirebaseDataToServer("firebase", response.getIdpToken(), response.getIdpSecret(), task.getResult());
                    }
                });
            }

        } else {
            // Sign in failed. If response is null the user canceled the
            // sign-in flow using the back button. Otherwise check
            // response.getError().getErrorCode() and handle the error.
            if (response == null) {
                // User pressed the back button.
                return;
            }

            // A failure that carries an error logs its code and message.
            if (response.getError() != null) {
                Exception e = response.getError();

                Log.e("AuthError", "Error code: " + response.getError().getErrorCode());
                Log.e("AuthError", "Error message: " + e.getMessage());

                // A message containing "Code: 10" additionally triggers an email to the admin with
                // that message attached.
                if (e.getMessage().indexOf("Code: 10") > -1) {
                    networkManager.sendEmail("Login HIBA #important - Nincs bállítva! - Hiányzik a Firebase General settingsben az APP SHA certificate fingerprints részéből a Google Play SHA-1 tanúsítvány ujjlenyomata: " + e.getMessage());
                }
            }
            return;
        }
    }

    /**
     * Assembles an AuthBody from the Firebase user, the stored subscription info, the liked
     * stations, two preference flags, the uuid and an optional sort order, then calls
     * networkManager.authenticate. The callback saves the user and refreshes the views on the UI
     * thread.
     */
    public void buildFirebaseDataToServer(String prvider, String auth, String secret, String uuid) {
        binding.spinKit.setVisibility(View.VISIBLE);
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // The activity is captured now, so the asynchronous callback can still post to it after
        // this fragment's view is gone.
        Activity activity = getActivity();

        SharedPreferences prefs = getActivity().getSharedPreferences("likedRadios", Context.MODE_MULTI_PROCESS);

        AuthBody authBody = new AuthBody();
        authBody.setEmail(firebaseUser.getEmail());

        // Splits the display name on spaces and keeps at most two parts. "Ann Lee Smith" gives
        // first "Ann" and last "Lee", and "Ann" alone gives an empty last name.
        String names[] = firebaseUser.getDisplayName().split(" ");

        authBody.setFirst_name(names[0]);
        authBody.setLast_name((names.length > 1) ? names[1] : "");
        // The provider field is taken from firebaseUser.getProviderId(), not from the prvider
        // argument.
        authBody.setProvider(firebaseUser.getProviderId());
        authBody.setSource("a");
        authBody.setToken(auth);
        authBody.setOauthTokenSecret(secret);

        authBody.setSubInfo(BillingFactory.getStoredSubInfo(getActivity()));

        Gson gson = new Gson();
        // When no liked stations are stored, fromJson of null yields null, and the next line
        // replaces it with an empty list.
        String json = prefs.getString("LIKED_STATIONS", null);
        List<String> oldStationsList = gson.fromJson(json, new TypeToken<List<String>>(){}.getType());

        if (oldStationsList == null) oldStationsList = new ArrayList<String>();

        authBody.setFav(Util.convertStationListToSet(oldStationsList));

        authBody.setSquality_on(preferences.getBoolean(SETTINGS_STATION_QUALITY_KEY, false));
        authBody.setFavSelected(preferences.getBoolean(SETTINGS_SAVE_FAV_SELECTED_KEY, false));

        authBody.setUuid(uuid);


        // A non-empty ".defaultOrderBy" file is parsed as an integer after trimming, so " 3\n"
        // sends order 3. An empty file leaves the order unset.
        if (!networkManager.readFile(".defaultOrderBy").equals(""))
           authBody.setOrder(Integer.parseInt(networkManager.readFile(".defaultOrderBy").trim()));


        // The callback may arrive off the main thread, so all view work is posted through
        // runOnUiThread. The binding null checks cover a view destroyed while the request was in
        // flight.
        networkManager.authenticate(authBody, new Callback<UserResponse>() {
            @Override
            public void handle(UserResponse userResponse) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (binding != null) binding.spinKit.setVisibility(View.GONE);
                    }
                });

                // A null response only hides the spinner; no user is saved and the views stay in
                // the logged-out state.
                if (userResponse != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            networkManager.saveUser(userResponse, uuid);
                            Util.updateSettings(activity, userResponse, networkManager);
                            if (binding != null) updateViews();
                        }
                    });
                }
            }
        });
    }

    /**
     * Switches between the logged-in and logged-out groups. A signed-in user gets the profile
     * photo loaded through Glide, with the launcher icon when there is no photo URL, and the
     * display name.
     */
    void updateViews() {
        boolean loggedin = FirebaseAuth.getInstance().getCurrentUser() != null;

        binding.settingsLoggedIn.setVisibility(loggedin ? View.VISIBLE : View.GONE);
        binding.settingsLoggedOut.setVisibility(loggedin ? View.GONE : View.VISIBLE);

        if (loggedin) {

            if (FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null) {
                Glide.with(this).load(Util.extractQualityPhoto(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl())).into(binding.profileImage);
            }
            else {
                binding.profileImage.setImageResource(R.mipmap.ic_launcher);
            }

            binding.userNameText.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        }
    }

    /**
     * Sends the verification mail, tells the user through a dialog, then signs out. The user has
     * to verify and sign in again before buildFirebaseDataToServer can run.
     */
    public void sendEmailVerification() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().getCurrentUser().sendEmailVerification();
            DialogBoxService.getInstance().showDialog(getActivity(), networkManager.getLocalized("app-user-login"), networkManager.getLocalized("user-email-actv"), networkManager.getLocalized("app-ok"), 0, null);
            FirebaseAuth.getInstance().signOut();
        }
    }

    /**
     * Opens a chat link when the package checked by messengerInstalled is present; otherwise it
     * composes an email. Every exception, including a missing handler app, is caught and ignored.
     */
    public void settingsContactClicked() {
        try {
            if (messengerInstalled()) {
                startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://m.me/example.page")));
            }
            else {
                // Both stay empty strings if the package lookup fails, and the subject then just
                // ends in "App -".
                String appVersion = "";
                String appVersionStr = "";

                try {
                    PackageInfo pInfo = getActivity().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    appVersion = pInfo.versionName;
                    appVersionStr = String.valueOf(pInfo.versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                }

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // The ACTION_SENDTO intent with a mailto URI restricts the choice to email apps;
                // the recipient is built from the apphost string resource.
                intent.setData(Uri.parse("mailto:" + ("info@" + getString(R.string.apphost)))); // only email apps should handle this
                // The subject joins the localized contact label with versionName and versionCode,
                // separated by "-".
                intent.putExtra(Intent.EXTRA_SUBJECT, networkManager.getLocalized("app-settings-contact") + " - App " + appVersion + "-" + appVersionStr);
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sums received and transmitted bytes and shows the amount above the baseline in whole
     * megabytes inside an HTML dialog.
     */
    public void settingsTrafficClicked() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();

        // TrafficStats returns -1 when the device does not support these counters, and a separate
        // "no support" dialog is shown instead.
        if (rx == -1 || tx == -1) {
            DialogBoxService.getInstance().showDialog(getActivity(),
                    networkManager.getLocalized("app-settings-datatraffic"),
                    networkManager.getLocalized("app-datatraffic-nosupport"),
                    networkManager.getLocalized("app-ok"),
                    0, null);
             return;
        }

        Long downloadedP = (rx + tx);

        // Integer division by 1,048,576 truncates. For example, 5,500,000 bytes gives 5 MB, and
        // anything under 1 MB shows as 0.
        String traffic = "<br>" + networkManager.getLocalized("app-datatraffic-size") + " <font color=\"#FF0000\">" + (downloadedP - this.startedDatatraffic) / (1024 * 1024) + "MB </font>";

         traffic += "<br><br><br>"
               + networkManager.getLocalized("app-datatraffic-dscr") + "<br>";


        DialogBoxService.getInstance().showDialog(getActivity(),
                networkManager.getLocalized("app-settings-datatraffic"),
                traffic,
                networkManager.getLocalized("app-ok"),
                0, null);
    }

    /**
     * Users with access get the checkbox flipped, and its listener persists the change. Others get
     * the payment layer. Both cases log "remember_station_pressed" with is_subscribed set to "1"
     * or "0".
     */
    private void rememberStationQualityPressed() {
        Bundle bundle = new Bundle();

        if (BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
            binding.rememberStationQualityCheckbox.setChecked(!binding.rememberStationQualityCheckbox.isChecked());
            bundle.putString("is_subscribed", "1");
        }
        else {
            BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(), networkManager.getLocalized("app-station-quality"), binding.spinKit);
            bundle.putString("is_subscribed", "0");
        }

        firebaseManager.logEvent("remember_station_pressed", bundle);
    }

    /**
     * Same gating as rememberStationQualityPressed, applied to the favourites box and logged as
     * "fav_list_pressed".
     */
    private void favListPressed() {
        Bundle bundle = new Bundle();

        if (BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
            binding.saveFavSelectedStation.setChecked(!binding.saveFavSelectedStation.isChecked());
            bundle.putString("is_subscribed", "1");
        }
        else {
            BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(), networkManager.getLocalized("app-list-fav-radio"), binding.spinKit);
            bundle.putString("is_subscribed", "0");
        }

        firebaseManager.logEvent("fav_list_pressed", bundle);
    }

    /**
     * Skips anonymous users. Otherwise it sends a single-entry map, so ("fav-on", true) becomes
     * {"fav-on": "1"}, passing null as the callback.
     */
    public void saveSetting(String string, boolean set) {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) return;

        Map<String, String> mapToSent = new HashMap<>();
        mapToSent.put(string, set ? "1" : "0");
        networkManager.saveSetting(mapToSent, null);
    }

    /**
     * Outside TV, it flips the ducking checkbox, which triggers the persisting listener in init,
     * and logs the new state. The flip happens first, so the event records the value after the
     * change.
     */
    private void ignoreDuckingPressed() {
        if (DeviceProperties.isTv(getContext())) {
            DialogBoxService.getInstance().showDialog(getActivity(),
                    networkManager.getLocalized("app-not-supported-title"),
                    networkManager.getLocalized("app-not-supported-desc"),
                    networkManager.getLocalized("app-ok"),
                    0, null);
        }
        else {
            binding.applyDuckingCheckbox.setChecked(!binding.applyDuckingCheckbox.isChecked());

            Bundle bundle = new Bundle();
            bundle.putString("ducking_selected", binding.applyDuckingCheckbox.isChecked() ? "1" : "0");
            firebaseManager.logEvent("ignore_ducking_pressed", bundle);
        }
    }

    /**
     * A checked box means permission is held, so the user is sent to the system notification
     * settings to change it. An unchecked box on Android 13 or later either requests the
     * permission or opens the same settings. Below 13 it opens settings, using the app-details
     * screen before Android 8.
     */
    public void handleNotificationCheck(boolean isChecked) {
        Intent intent = null;

        if (isChecked) {
            // Open settings window
            intent = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getContext().getPackageName()) : new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getContext().getPackageName(), null));
            // The intent carries FLAG_ACTIVITY_NEW_TASK on Android 8 and above and is started from
            // the fragment.
            startActivity(intent);
        }
        else {

            // POST_NOTIFICATIONS is a runtime permission only from Android 13. When the system
            // reports that no rationale should be shown, the settings screen is opened instead of
            // asking.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.POST_NOTIFICATIONS)) {
                    requestPermissions(
                            new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                            REQUEST_NOTIFICATION_PERMISSION);

                } else {

                    // This branch only runs on Android 13 or later, which is above Android 8, so
                    // the condition always yields the notification settings intent here.
                    intent = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getContext().getPackageName()) : null;

                    startActivity(intent);
                }
            } else {
                // Open settings window
                intent = Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getContext().getPackageName()) : new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getContext().getPackageName(), null));
                startActivity(intent);
            }
        }
    }


    /**
     * When a "menuHighLight" argument is present, the highlight waits for the first global layout
     * so that row positions are measured. Insets are then applied as padding.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (this.getArguments().getString("menuHighLight") != null) {

            final ViewTreeObserver vto = binding.settingsScrollview.getViewTreeObserver();

            // The listener removes itself on its first call, so the highlight runs only once per
            // view creation.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // The captured observer can become dead after layout changes, in which case
                    // the view's current observer is asked for the removal instead.
                    if (vto.isAlive())
                        vto.removeOnGlobalLayoutListener(this);
                    else {
                        ViewTreeObserver vtoReal = binding.settingsScrollview.getViewTreeObserver();

                        if (vtoReal.isAlive())
                            vtoReal.removeOnGlobalLayoutListener(this);
                    }

                    handleMenuHighlight(SettingsFragment.this.getArguments().getString("menuHighLight"));

                }

            });
        }

        // System bar and display cutout insets become padding on settingPaddingView. Returning
        // CONSUMED stops them from reaching the views below.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

            if (insets != null) {
                binding.settingPaddingView.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            }

            // Return CONSUMED if you don't want want the window insets to keep passing
            // down to descendant views.
            return WindowInsetsCompat.CONSUMED;
        });

        // Asks for a fresh inset dispatch, so the listener runs even if insets were delivered
        // before it was attached.
        ViewCompat.requestApplyInsets(binding.getRoot());

    }

    /**
     * Turns the tag into a view id name, so "app-themes" becomes "app_themes". It looks that id
     * up, scrolls the ScrollView to it and flashes its background. An unknown name logs and
     * returns.
     */
    private void handleMenuHighlight(String tag) {

        String id = tag.replace("-", "_");

        final int resId = getResources().getIdentifier(id, "id", getContext().getPackageName());

        View view = binding.getRoot().findViewById(resId);

        if (view == null) {
            Log.d("SETTINGSANIM", "NULL VIEW " + tag);
            return;
        }

        // Posted so the scroll runs after the pending layout pass, when getTop values are valid.
        binding.settingsScrollview.post(new Runnable() {
            @Override
            public void run() {
                // This method is run on the UI thread

                View viewPart = binding.getRoot().findViewById(resId);

                int sumTop = viewPart.getTop();

                // Adds each ancestor's top offset until reaching the ScrollView's direct child. A
                // row at top 40 inside a group at top 300 scrolls to 340. The loop assumes the
                // view sits inside a ScrollView.
                while (!(viewPart.getParent() instanceof ScrollView)) {

                    viewPart = (View) viewPart.getParent();
                    sumTop += viewPart.getTop();

                }

                Log.d("SETTINGSANIM", binding.getRoot().findViewById(resId).getX() + "  " + binding.getRoot().findViewById(resId).getY() + " BOTTTOM : " + binding.getRoot().findViewById(resId).getBottom());

                binding.settingsScrollview.smoothScrollTo(0,sumTop);



            }
        });


        // Gives the row a drawable whose alpha the animator then drives.
        view.setBackgroundResource(R.drawable.blured_background);

        ObjectAnimator bgColorAnimator = ObjectAnimator.ofPropertyValuesHolder((Object)binding.getRoot().findViewById(resId).getBackground(),
                PropertyValuesHolder.ofInt("alpha",
                        50, 0));
        // Alpha runs from 50 to 0 in 250 ms. Four reversed repeats mean five runs, about 1250 ms,
        // ending at 0.
        bgColorAnimator.setDuration(250);

        bgColorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        bgColorAnimator.setRepeatCount(4);

        bgColorAnimator.addUpdateListener((ValueAnimator animator) -> {
            view.getBackground().setAlpha((Integer) animator.getAnimatedValue());
        });
        bgColorAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the flash, the background is replaced with the transparent color, so the
                // temporary drawable does not stay behind.
                view.setBackgroundColor(view.getResources().getColor(R.color.transparent));
            }
        });

        bgColorAnimator.start();

    }

    /**
     * Refused on TV; elsewhere it starts the timer screen with request code 934, the same code
     * openVolume uses.
     */
    private void openTimer() {
        if (DeviceProperties.isTv(getContext())) {
            DialogBoxService.getInstance().showDialog(getActivity(),
                    networkManager.getLocalized("app-not-supported-title"),
                    networkManager.getLocalized("app-not-supported-desc"),
                    networkManager.getLocalized("app-ok"),
                    0, null);
        }
        else {
            Intent alarmActivity = new Intent(getActivity(), TimerActivity_.class);
            startActivityForResult(alarmActivity, 934);
        }
    }

    /**
     * Delegates to the now-playing fragment of the host, which must be a MainActivity_.
     */
    private void openLyrics() {

        ((MainActivity_) getActivity()).getNowPlayingFragment().lyricsPressed();
    }

    /**
     * Uses RadioPlayerFragment.ALARM_ACTIVITY_CODE as the request code; no branch in this class's
     * onActivityResult handles it.
     */
    private void openAlarm() {
        if (DeviceProperties.isTv(getContext())) {
            DialogBoxService.getInstance().showDialog(getActivity(),
                    networkManager.getLocalized("app-not-supported-title"),
                    networkManager.getLocalized("app-not-supported-desc"),
                    networkManager.getLocalized("app-ok"),
                    0, null);
        }
        else {
            Intent alarmActivity = new Intent(getActivity(), AlarmActivity_.class);
            startActivityForResult(alarmActivity, RadioPlayerFragment.ALARM_ACTIVITY_CODE);
        }
    }

    /**
     * The URL comes from the cached app configuration and is opened by whatever app handles
     * ACTION_VIEW for it.
     */
    private void openBrowserTab(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * No TV check here; the settingsVolumeSetting listener performs it before calling this method.
     */
    private void openVolume() {
        Intent alarmActivity = new Intent(getActivity(), VolumeActivity_.class);
        startActivityForResult(alarmActivity, 934);
    }

    @Override
    protected FragmentSettingsBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentSettingsBinding.inflate(inflater, container, false);
    }

    /**
     * After the battery whitelist screen returns, waits one second before reading
     * isIgnoringBatteryOptimizations, then reports 1 or 0 to batteryPermissionEnd.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RadioListFragment.BATTERY_OPTIMIZATION){

            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);

            // A Handler built without arguments uses the current thread's looper, here the main
            // thread that delivered the result.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    int isBattOptON = pm.isIgnoringBatteryOptimizations(getActivity().getPackageName()) ? 1 : 0;

                    batteryPermissionEnd(isBattOptON);
                    Log.e("K", "BATTERY_OPTIMIZATION END 2 - " + getActivity().getPackageName() + " = " + requestCode + ", " + resultCode + ", " + (isBattOptON != 0));

                }
            }, 1000);

        }
        else if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            // The same request code also arrives here if the permission screen was started as an
            // activity, and it shows the "allowed" toast when the permission is now held.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // You can use the API that requires the permission.
                Toast.makeText(getActivity(), networkManager.getLocalized("app-notification-allowed"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Toasts only when the first result is a grant. A denial or an empty result array, as when
        // the request is interrupted, shows nothing.
        if (requestCode == REQUEST_NOTIFICATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), networkManager.getLocalized("app-notification-allowed"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Entry point from the doze row; the work happens in getBatteryPermission.
     */
    private void handleBackgroundTraffic() {
        getBatteryPermission(getActivity());
    }

    /**
     * Shows a failure toast for 0 and a success toast for any other value, then logs
     * "battery_permission" with the value as a string.
     */
    public void batteryPermissionEnd(int isIgnoring) {

        if (isIgnoring == 0) {

            Toast.makeText(getActivity().getApplicationContext(), networkManager.getLocalized("app-permission-faild"), Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(getActivity().getApplicationContext(), networkManager.getLocalized("app-permission-success"), Toast.LENGTH_LONG).show();
        }

        firebaseManager.logEvent("battery_permission", "" + isIgnoring);

    }

    /**
     * The request code BATTERY_OPTIMIZATION must match the branch in onActivityResult. When no
     * whitelist intent is available, or launching it throws, the result is reported as 1
     * (ignoring), the same as success.
     */
    public void getBatteryPermission(Activity ctl) {
        final Intent batteryIntent;


        batteryIntent = PowerSaverHelper.prepareIntentForWhiteListingOfBatteryOptimization(
                ctl,
                ctl.getApplicationContext().getPackageName(),
                false);

        if (batteryIntent != null) {

            try {
                startActivityForResult(batteryIntent, RadioListFragment.BATTERY_OPTIMIZATION);
             } catch (Exception e) {
                 // The exception is logged first, and the outcome is then reported as ignoring, as
                 // the comment above describes.
                 networkManager.sendLogToAdmin(e);

                 batteryPermissionEnd(1);
            }
        }
        else {
            batteryPermissionEnd(1);
        }
    }

    /**
     * Adds nothing of its own; theme changes are handled by the base class, which can call
     * TintIcons.
     */
    @Override
    public void onThemeChanged(AppTheme theme) {
        super.onThemeChanged(theme);
    }

    /**
     * Tints every icon under the root with the theme's first color and sets the background image
     * from the selected theme's file. Color.parseColor throws IllegalArgumentException on a
     * malformed color string.
     */
    @Override
    public void TintIcons(AppTheme theme) {

        ThemeColoringHelper.changeAllIconTintColors(binding.getRoot(), Color.parseColor(theme.getColor1()));
        setBackgroundImageViewImagePath(getThemeManager().getSelectedTheme().file, binding.activityBackground);
    }

    /**
     * Removes posted callbacks, unregisters the sign-in launcher while ignoring any throwable, and
     * nulls the binding. The asynchronous callbacks that check binding != null then skip view work
     * after this point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (binding != null) {
            binding.getRoot().removeCallbacks(null);
        }

        if (signInLauncher != null) {
            try {
                signInLauncher.unregister();
            } catch (Throwable e) {
            }

            signInLauncher = null;
        }

        binding = null;
    }
}
