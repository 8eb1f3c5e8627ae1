/*
 * Runs a sleep timer screen. The user picks hours, minutes and seconds, and when the countdown
 * reaches zero, playback is paused and this screen and the player's activity task are closed. All
 * timer state lives in this activity's private preferences. TIMER holds the end time in epoch
 * milliseconds and is 0 when no timer is set. RUNNING is 1 while counting down, and TIMER_H,
 * TIMER_M and TIMER_S hold the time left when paused. init must run before anything reads
 * preferences, and updated, the PlayerManager.TimerUpdate callback, redraws the countdown through
 * updateView.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.databinding.ActivityTimerBinding;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.util.BaseThemedActivity;

import java.util.Calendar;
import java.util.Date;

public class TimerActivity extends BaseThemedActivity<ActivityTimerBinding> implements PlayerManager.TimerUpdate {
    /**
     * Assigned in init; onDestroy reads it, so init must have run before the screen is destroyed.
     */
    SharedPreferences preferences;
    /**
     * The manager fields are set by TimerActivity_ before onCreate reaches this class.
     */
    PlayerManager playerManager;
    RadioManager radioManager;
    NetworkManager networkManager;
    ThemeManager themeManager;
    FirebaseManager firebaseManager;

    @Override
    protected ActivityTimerBinding inflateBinding(LayoutInflater inflater) {
        return ActivityTimerBinding.inflate(inflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draws edge to edge behind transparent bars. The listener then pads activityPaddingView
        // by the system bar and cutout insets and consumes them, so child views are not padded a
        // second time.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        ViewGroupCompat.installCompatInsetsDispatch(binding.getRoot());
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, windowInsets) -> {
            androidx.core.graphics.Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            binding.activityPaddingView.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    /**
     * A screen closed while its timer runs stays registered, since its updateView stops playback
     * at zero. Otherwise it stops receiving timer callbacks.
     */
    @Override
    protected void onDestroy() {
        if (preferences.getLong("RUNNING", 0) != 1) {
            playerManager.removeDelegate(this);
        }
        super.onDestroy();
    }

    @Override
    protected ThemeManager getThemeManager() {
        return themeManager;
    }

    @Override
    public void TintIcons(AppTheme appTheme) {
        ThemeColoringHelper.changeAllIconTintColors(binding.getRoot(), Color.parseColor(appTheme.getColor2()));
        setBackgroundImageViewImagePath(appTheme.file, binding.activityBackground);
        binding.separator.setBackgroundColor(Color.parseColor(appTheme.getColor2()));
    }

    /**
     * Runs once the layout is set, through TimerActivity_.onViewChanged. It loads preferences and
     * registers for timer callbacks, then localizes the labels, draws the current state and wires
     * the buttons.
     */
    public void init() {
        preferences = getPreferences(MODE_PRIVATE);
        playerManager.addDelegate(this);

        RadioStation actualStation = radioManager.getActualStation();

        // Falls back to "Radio" when no station is selected.
        binding.radioTitleName.setText(String.format("%s - %s", networkManager.getLocalized("app-timer-title"),
                actualStation == null ? "Radio" : actualStation.getR_name()));
        binding.hourTxt.setText(networkManager.getLocalized("app-timer-hour"));
        binding.secTxt.setText(networkManager.getLocalized("app-timer-sec"));
        binding.minTxt.setText(networkManager.getLocalized("app-timer-min"));

        // Both methods read only preferences, so a timer that kept running while this screen was
        // closed shows again when it reopens.
        updateButtons();
        updateView();

        binding.backLayout.setOnClickListener(view -> finish());

        int accentColor = Color.parseColor(themeManager.getSelectedTheme().getColor1());

        binding.hourSelector.setTextColor(accentColor);
        binding.hourSelector.setSelectedTextColor(accentColor);
        binding.hourSelector.setDividerColor(accentColor);

        binding.minSelector.setTextColor(accentColor);
        binding.minSelector.setSelectedTextColor(accentColor);
        binding.minSelector.setDividerColor(accentColor);

        binding.secSelector.setTextColor(accentColor);
        binding.secSelector.setSelectedTextColor(accentColor);
        binding.secSelector.setDividerColor(accentColor);

        // Deleting clears the timer: the player stops counting and all five keys return to 0. The
        // picker then shows again because TIMER is 0.
        binding.stopButton.setOnClickListener(view -> {
            playerManager.stopTimer();
            resetTimers();
            updateButtons();
            updateView();
        });

        binding.startButton.setOnClickListener(view -> startPressed());

        // The picker ranges allow a timer of at most 23:59:59.
        binding.hourSelector.setMinValue(0);
        binding.hourSelector.setMaxValue(23);

        binding.minSelector.setMinValue(0);
        binding.minSelector.setMaxValue(59);

        binding.secSelector.setMinValue(0);
        binding.secSelector.setMaxValue(59);
    }

    /**
     * TIMER at 0 is what updateView and startPressed treat as no timer set.
     */
    private void resetTimers() {
        preferences.edit().putLong("TIMER", 0).apply();
        preferences.edit().putLong("RUNNING", 0).apply();
        preferences.edit().putLong("TIMER_H", 0).apply();
        preferences.edit().putLong("TIMER_M", 0).apply();
        preferences.edit().putLong("TIMER_S", 0).apply();
    }

    /**
     * While running, the start button reads as pause and the picker is hidden. Otherwise only the
     * label changes, and updateView sets visibility from TIMER.
     */
    private void updateButtons() {
        if (preferences.getLong("RUNNING", 0) == 1){
            binding.startButtonText.setText(networkManager.getLocalized("app-pause"));
            binding.countdownTextView.setVisibility(View.VISIBLE);
            binding.timepickerLayout.setVisibility(View.GONE);
        }
        else
            binding.startButtonText.setText(networkManager.getLocalized("app-start"));
    }

    /**
     * Shows the time left, the stored end time minus now, as HH:MM:SS, and ends a timer that has
     * run out.
     */
    private void updateView(){
        int accent_color = Color.parseColor(themeManager.getSelectedTheme().color1);

        Date now = new Date();
        long nowInEpochMillisec = now.getTime();
        long delta = preferences.getLong("TIMER", 0);
        // Calendar set to the stored end time, shifted back by the current time
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(delta);
        calendar.add(Calendar.MILLISECOND, (int)-nowInEpochMillisec);
        // Integer division truncates, so 1999 ms left counts as 1 second.
        long milliseconds = delta - nowInEpochMillisec;
        long secondsCalc = milliseconds/1000;
        long minutesCalc = secondsCalc / 60;
        long hoursCalc = minutesCalc / 60;

        // Resetting before pausing sets RUNNING to 0, so a later call cannot enter this branch
        // again for the same timer.
        if (milliseconds <= 0 && preferences.getLong("RUNNING", 0) == 1){
            playerManager.stopTimer();
            resetTimers();
            updateButtons();
            playerManager.pause();
            finish();
            playerManager.getActivity().finishAndRemoveTask();
        } else{
            // A past end time that is not running is cleared. With no timer set, TIMER is 0 and
            // the difference is minus the current time, so this branch also runs then.
            if (milliseconds < 0){
                resetTimers();
                updateButtons();
            }
        }

        // TIMER at 0 means no timer: the picker shows and the delete label is dimmed and disabled.
        // Any other value, running or paused, shows the countdown with an active red delete
        // button.
        if (preferences.getLong("TIMER", 0) == 0){
            binding.countdownTextView.setVisibility(View.GONE);
            binding.timepickerLayout.setVisibility(View.VISIBLE);
            binding.stopButton.setColorFilter(accent_color);
            binding.stopButtonText.setText(networkManager.getLocalized("app-delete"));
            ThemeColoringHelper.changeTextViewColorsWithAlpha(binding.stopButtonText, themeManager.getSelectedTheme(), 100);
            binding.stopButtonText.setEnabled(false);
        }
        else{
            binding.countdownTextView.setVisibility(View.VISIBLE);
            binding.timepickerLayout.setVisibility(View.GONE);
            binding.stopButton.setColorFilter(ContextCompat.getColor(this, R.color.red));
            binding.stopButtonText.setTextColor(accent_color);
            binding.stopButtonText.setEnabled(true);
            binding.stopButtonText.setText(networkManager.getLocalized("app-delete"));
        }

        // Minutes and seconds are reduced below the larger unit by subtraction. For 3725 s that
        // gives 62 minutes and 1 hour, then 62 - 60 = 2 minutes and 3725 - 120 - 3600 = 5 seconds,
        // shown as 01:02:05.
        binding.countdownTextView.setText(String.format("%02d:%02d:%02d", hoursCalc, minutesCalc - hoursCalc*60, secondsCalc - (minutesCalc - hoursCalc*60)*60 - hoursCalc*3600));
    }

    /**
     * Redraws the countdown each time the player manager reports the timer.
     */
    @Override
    public void updated() {
        updateView();
    }

    /**
     * Toggles between pausing and starting. Pausing saves the shown time into TIMER_H, TIMER_M and
     * TIMER_S and leaves TIMER set, so the paused countdown stays visible. Starting sets a new end
     * time: from the pickers when TIMER is 0, otherwise from the saved parts. A timer paused at
     * 00:05:30 therefore ends five minutes and thirty seconds after resuming.
     */
    public void startPressed() {
        if (preferences.getLong("RUNNING", 0) == 1){
            preferences.edit().putLong("RUNNING", 0).apply();
            // updateView writes this text as HH:MM:SS with two digits per part, so each of the
            // three parts parses as an integer.
            String[] values = binding.countdownTextView.getText().toString().split(":");
            preferences.edit().putLong("TIMER_H", Integer.parseInt(values[0])).apply();
            preferences.edit().putLong("TIMER_M", Integer.parseInt(values[1])).apply();
            preferences.edit().putLong("TIMER_S", Integer.parseInt(values[2])).apply();
            playerManager.stopTimer();

        } else{
            preferences.edit().putLong("RUNNING", 1).apply();

            long hourSel = preferences.getLong("TIMER_H", 0);
            long minSel = preferences.getLong("TIMER_M", 0);
            long secSel = preferences.getLong("TIMER_S", 0);
            Calendar calendarTimer = Calendar.getInstance();
            calendarTimer.setTime(new Date());
            // Calendar.add carries into larger fields, so adding 45 min and 30 s to 10:40:00 gives
            // 11:25:30.
            if (preferences.getLong("TIMER", 0) == 0) {
                calendarTimer.add(Calendar.MINUTE, binding.minSelector.getValue());
                calendarTimer.add(Calendar.SECOND, binding.secSelector.getValue());
                calendarTimer.add(Calendar.HOUR, binding.hourSelector.getValue());
            }
            else{
                calendarTimer.add(Calendar.MINUTE, (int) minSel);
                calendarTimer.add(Calendar.SECOND, (int) secSel);
                calendarTimer.add(Calendar.HOUR, (int) hourSel);
            }

            preferences.edit().putLong("TIMER", calendarTimer.getTimeInMillis()).apply();

            // TIMER is stored before the player manager starts, so an updated callback reads the
            // new end time.
            playerManager.startTimer(this);
        }
        updateButtons();
    }
}
