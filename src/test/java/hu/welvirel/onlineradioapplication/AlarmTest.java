package hu.welvirel.onlineradioapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import hu.welvirel.onlineradioapplication.activity.AlarmActivity_;
import hu.welvirel.onlineradioapplication.activity.AlarmScreenActivity_;
import hu.welvirel.onlineradioapplication.customViews.CustomTimeSpinnerView;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.util.JSONParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The alarm clock: a weekly alarm on two weekdays at a time a minute ago rings tomorrow (across
 * midnight) and in a week (today's time has passed), each opening the ring screen with the station.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private static final int[] BUTTONS = {R.id.alarm_V, R.id.alarm_H, R.id.alarm_K, R.id.alarm_Sze,
            R.id.alarm_Cs, R.id.alarm_P, R.id.alarm_Szo}; // by Calendar weekday, Sunday first

    @Test
    public void weeklyAlarmOnPickedWeekdays() {
        Context context = RuntimeEnvironment.getApplication();
        RadioStation station = new JSONParser().readValue(
                "{\"r_name\":\"Test FM\",\"rid\":\"7\",\"locale\":\"ro_RO\",\"streamServers\":{\"1\":{}}}", RadioStation.class);
        RadioManager_.getInstance_(context).setActualStation(station);
        AlarmActivity_ activity = Robolectric.buildActivity(AlarmActivity_.class).setup().get();

        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.MINUTE, -1);
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        Calendar tomorrow = (Calendar) picked.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar nextWeek = (Calendar) picked.clone();
        nextWeek.add(Calendar.DAY_OF_MONTH, 7);

        ((CustomTimeSpinnerView) activity.findViewById(R.id.timerPicker))
                .setTime(picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), 0);
        ((Button) activity.findViewById(BUTTONS[picked.get(Calendar.DAY_OF_WEEK) - 1])).performClick();
        ((Button) activity.findViewById(BUTTONS[tomorrow.get(Calendar.DAY_OF_WEEK) - 1])).performClick();
        ((CheckBox) activity.findViewById(R.id.checkbox)).setChecked(true);
        activity.findViewById(R.id.alarmSetButton).performClick();

        List<Long> rings = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            Intent opened = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmScreenActivity_.class.getName(), opened.getComponent().getClassName());
            assertEquals("7-ro_RO", opened.getStringExtra("RADIO"));
            rings.add(alarm.getTriggerAtMs());
        }
        rings.sort(null);
        assertEquals(List.of(tomorrow.getTimeInMillis(), nextWeek.getTimeInMillis()), rings);
    }
}
