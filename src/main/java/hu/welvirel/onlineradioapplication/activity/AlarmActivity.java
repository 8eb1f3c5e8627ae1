package hu.welvirel.onlineradioapplication.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.databinding.ActivityAlarmBinding;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.util.BaseThemedActivity;

import java.util.Calendar;

/**
 * Alarm clock screen. The alarm opens AlarmScreenActivity_ with the current station's fav key as
 * the RADIO extra. With no weekday picked it rings at the next picked time, otherwise on each
 * picked weekday; with the checkbox (repeat) on, it rings again every day, or every week on the
 * picked weekdays. State lives in this activity's private preferences: ALARM_SET, alarm_repeat,
 * ALARM_H/ALARM_M, ALARM_DAYS (one bit per Calendar weekday) and ALARM_TIME (the last ring of a
 * one-time alarm, after which it no longer counts as set).
 */
public class AlarmActivity extends BaseThemedActivity<ActivityAlarmBinding> {

    /**
     * Calendar weekdays of the day buttons, in their order from Monday.
     */
    private static final int[] WEEKDAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    RadioManager radioManager;
    NetworkManager networkManager;
    FirebaseManager firebaseManager;
    ThemeManager themeManager;
    SharedPreferences preferences;

    @Override
    protected ActivityAlarmBinding inflateBinding(LayoutInflater inflater) {
        return ActivityAlarmBinding.inflate(inflater);
    }

    /**
     * Runs before onCreate.
     */
    public void setTheme() {
        setTheme(R.style.AppTheme_Launcher_Main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
     * Needs the managers to be set already. The controls start from the saved alarm, or from the
     * current time.
     */
    public void init() {
        preferences = getPreferences(MODE_PRIVATE);

        RadioStation actualStation = radioManager.getActualStation();
        binding.radioTitleName.setText(String.format("%s - %s", networkManager.getLocalized("app-alarm-title"),
                actualStation == null ? "Radio" : actualStation.getR_name()));
        binding.backLayout.setOnClickListener(view -> finish());

        binding.timerPicker.setTextColor(Color.parseColor(themeManager.getSelectedTheme().getColor1()));
        Calendar now = Calendar.getInstance();
        binding.timerPicker.setTime(preferences.getInt("ALARM_H", now.get(Calendar.HOUR_OF_DAY)),
                preferences.getInt("ALARM_M", now.get(Calendar.MINUTE)), 0);
        binding.checkbox.setChecked(preferences.getBoolean("alarm_repeat", false));

        int days = preferences.getInt("ALARM_DAYS", 0);
        Button[] dayButtons = dayButtons();
        for (int i = 0; i < dayButtons.length; i++) {
            dayButtons[i].setSelected((days & (1 << WEEKDAYS[i])) != 0);
            dayButtons[i].setOnClickListener(view -> {
                view.setSelected(!view.isSelected());
                updateView();
            });
        }

        binding.alarmSetButton.setOnClickListener(view -> alarmSetPressed());
        updateView();
    }

    private Button[] dayButtons() {
        return new Button[]{binding.alarmH, binding.alarmK, binding.alarmSze, binding.alarmCs,
                binding.alarmP, binding.alarmSzo, binding.alarmV};
    }

    private void updateView() {
        if (!preferences.getBoolean("alarm_repeat", false)
                && preferences.getLong("ALARM_TIME", 0) < System.currentTimeMillis()) {
            preferences.edit().putBoolean("ALARM_SET", false).apply();
        }
        binding.alarmSetButton.setText(networkManager.getLocalized(
                preferences.getBoolean("ALARM_SET", false) ? "app-delete" : "app-start"));
        for (Button dayButton : dayButtons()) {
            dayButton.setAlpha(dayButton.isSelected() ? 1f : 0.4f);
        }
    }

    /**
     * Deletes a set alarm, or sets one from the controls. Each picked weekday gets its own alarm,
     * with the weekday as request code; 0 stands for "any day".
     */
    public void alarmSetPressed() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmScreenActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (preferences.getBoolean("ALARM_SET", false)) {
            for (int day = 0; day <= Calendar.SATURDAY; day++) {
                alarmManager.cancel(PendingIntent.getActivity(this, day, intent, PendingIntent.FLAG_IMMUTABLE));
            }
            preferences.edit().putBoolean("ALARM_SET", false).apply();
        } else {
            RadioStation actualStation = radioManager.getActualStation();
            if (actualStation != null) {
                intent.putExtra("RADIO", actualStation.getFavKey());
            }
            int hour = binding.timerPicker.getHourOfDay();
            int minute = binding.timerPicker.getMinute();
            boolean repeat = binding.checkbox.isChecked();
            int days = 0;
            Button[] dayButtons = dayButtons();
            for (int i = 0; i < dayButtons.length; i++) {
                if (dayButtons[i].isSelected()) {
                    days |= 1 << WEEKDAYS[i];
                }
            }

            long now = System.currentTimeMillis();
            long lastRing = 0;
            for (int day = 0; day <= Calendar.SATURDAY; day++) {
                if (day == 0 ? days != 0 : (days & (1 << day)) == 0) {
                    continue;
                }
                long ring = nextAlarmTime(now, day, hour, minute);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, day, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (repeat) {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, ring,
                            day == 0 ? AlarmManager.INTERVAL_DAY : 7 * AlarmManager.INTERVAL_DAY, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, ring, pendingIntent);
                }
                lastRing = Math.max(lastRing, ring);
            }

            preferences.edit()
                    .putBoolean("ALARM_SET", true)
                    .putBoolean("alarm_repeat", repeat)
                    .putInt("ALARM_H", hour)
                    .putInt("ALARM_M", minute)
                    .putInt("ALARM_DAYS", days)
                    .putLong("ALARM_TIME", lastRing)
                    .apply();
        }
        updateView();
    }

    /**
     * The first hour:minute after now that falls on dayOfWeek (a Calendar weekday, or 0 for any
     * day). Days are added on the calendar, so the wall-clock time holds across a DST change.
     */
    static long nextAlarmTime(long now, int dayOfWeek, int hour, int minute) {
        Calendar ring = Calendar.getInstance();
        ring.setTimeInMillis(now);
        ring.set(Calendar.HOUR_OF_DAY, hour);
        ring.set(Calendar.MINUTE, minute);
        ring.set(Calendar.SECOND, 0);
        ring.set(Calendar.MILLISECOND, 0);
        while (ring.getTimeInMillis() <= now
                || (dayOfWeek != 0 && ring.get(Calendar.DAY_OF_WEEK) != dayOfWeek)) {
            ring.add(Calendar.DAY_OF_MONTH, 1);
        }
        return ring.getTimeInMillis();
    }
}
