/*
 * Shows a full-screen alarm that can wake the device, plays a radio station and keeps a clock
 * current. onCreate resolves the station from the "RADIO" extra, falling back to the default
 * station, then fetches the station list for that station's country. The callback hops to the UI
 * thread to pick the station, connect the player and draw the screen. A minute-tick receiver,
 * registered in onCreate and removed in onDestroy, calls updateUI to refresh the time. The manager
 * fields must be set before onCreate runs, which AlarmScreenActivity_ does.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowInsetsCompat;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.databinding.ActivityAlarmModeBinding;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.LocalizedRadioStation;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.util.BaseThemedActivity;
import hu.welvirel.onlineradioapplication.util.Callback2;

import java.util.Calendar;
import java.util.List;

public class AlarmScreenActivity extends BaseThemedActivity<ActivityAlarmModeBinding> {

    /**
     * Same object as this; kept so the anonymous callback can call runOnUiThread on it.
     */
    Activity alarmActivity;

    NetworkManager networkManager;

    RadioManager radioManager;

    ThemeManager themeManager;

    PlayerManager playerManager;

    /**
     * Favourite key of the station to play. It is replaced by the default station's key when the
     * extra does not parse.
     */
    String radioID;

    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    @Override
    protected ActivityAlarmModeBinding inflateBinding(LayoutInflater layoutInflater) {
        return ActivityAlarmModeBinding.inflate(layoutInflater);
    }

    /**
     * Created in onCreate and unregistered in onDestroy, so onDestroy relies on onCreate having
     * reached the registration.
     */
    BroadcastReceiver receiver;

    @Override
    public boolean isHandleBackgroundChanges() {
        return false;
    }

    @Override
    public void TintIcons(AppTheme appTheme) {
        // color2 goes through Color.parseColor, which throws IllegalArgumentException for a string
        // it cannot read.
        ThemeColoringHelper.changeAllIconTintColors(binding.getRoot(), Color.parseColor(appTheme.getColor2()));
        setBackgroundImageViewImagePath(appTheme.file, binding.activityBackground);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("AlarmScreeen","onCreate");
        setTheme(R.style.AppTheme_Launcher_Main);

        // The wake flags are added only when the intent carries a station, so the screen turns on
        // and shows over the lock screen.
        if(getIntent().hasExtra("RADIO")){
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        binding.snooze.setText(networkManager.getLocalized("app-alarm_close"));
        binding.close.setText(networkManager.getLocalized("app-alarm_listen"));
        binding.close.setOnClickListener(view -> closeClicked());
        binding.snooze.setOnClickListener(view -> snoozeClicked());

        alarmActivity = this;
        playerManager.setActivity(this);
        playerManager.setSongDetails(null);
        radioID = getIntent().getStringExtra("RADIO");
        // A key that does not parse yields null, and the default station's key is used instead. If
        // there is no default, radioID keeps its original value and the country lookup falls back
        // to the "ro_RO" locale.
        LocalizedRadioStation localizedStation = LocalizedRadioStation.parseLocalizedStation(radioID);
        if (localizedStation == null) {
            RadioStation defaultStation = radioManager.getDefaultRadio();
            if (defaultStation != null) {
                radioID = defaultStation.getFavKey();
                localizedStation = LocalizedRadioStation.parseLocalizedStation(defaultStation.getFavKey());
            }
        }
        final LocalizedRadioStation finalLocalizedStation = localizedStation;
        // The callback may arrive off the main thread, so every view and manager update is posted
        // through runOnUiThread.
        networkManager.getRadioStationsByLocale(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
            @Override
            public void handle(final List<RadioStation> result, List<NotificationPopup> notificationPopups) {
                Log.e("AlarmScreeen","getRadioStations!");
                alarmActivity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         radioManager.setRadioStationList(result);
                         // With a parsed station, the list is searched by its favourite key.
                         // Without one, the first station is taken, so an empty result list throws
                         // IndexOutOfBoundsException.
                         if (finalLocalizedStation != null) {
                             radioManager.setActualStation(radioManager.getStationByFavKey(radioID));
                         } else {
                             radioManager.setActualStation(result.get(0));
                         }
                         // connect and updateUI follow setActualStation, so playback and the
                         // labels use the station chosen just above.
                         playerManager.connect();
                         updateUI();
                     }
                 });
            }
        }, networkManager.getCountryByLocale(localizedStation != null ? localizedStation.getLocale() : "ro_RO"), false);

        // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered in code, so
        // the clock here updates each minute.
        IntentFilter timeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              updateUI();
            }
        };
        // From API 26 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps are not delivered, while system broadcasts such as the time tick still
        // arrive.
        if(Build.VERSION.SDK_INT >=26){
            registerReceiver(receiver, timeTickFilter, RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(receiver, timeTickFilter);
        }

        ViewGroupCompat.installCompatInsetsDispatch(binding.getRoot());
        // Pads the inner padding view with the system bar and display cutout insets. Returning
        // CONSUMED stops the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, windowInsets) -> {
            final Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            // apply insets as padding to the view.
            binding.activityPaddingView.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * Builds a zero-padded 24-hour clock, so 7:05 in the morning becomes "07:05". The station name
     * and current program title are set only when an actual station exists, so before the list
     * callback runs only the time changes.
     */
    private void updateUI() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        String time = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        binding.timeTextView.setText(time);
        if(radioManager.getActualStation() != null){
            Log.e("K","HAS STATION WHEN ALARM!");
            binding.radioTextView.setText(radioManager.getActualStation().getR_name());
            binding.titleTextView.setText(radioManager.getActualStation().getActProgram().getTitle());
        }else{
            Log.e("K","NO ACT STATION WHEN ALARM!");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    public void closeClicked(){
        Log.e("K","START SPLASHSCREEN!");
        // The alarm task is removed and playback stopped before the splash screen opens in a new
        // task with the same station key. NEW_TASK is required because the start comes from the
        // application context rather than an Activity.
        super.finishAndRemoveTask();
        playerManager.disconnect();

        Intent intent = new Intent(getApplicationContext(), SplashActivity_.class);
        //To pass:
        intent.putExtra("RADIO", radioID);
        //To start new Activity:
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    // disable back
    @Override
    public void onBackPressed() {}

    /**
     * Snooze only stops playback. The activity stays on screen, and no later alarm is scheduled
     * here.
     */
    public void snoozeClicked(){
        Log.e("K","snoozeClicked!");
        playerManager.disconnect();
    }
}
