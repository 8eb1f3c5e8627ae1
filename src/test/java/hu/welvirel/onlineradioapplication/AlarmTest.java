package hu.welvirel.onlineradioapplication;

import static hu.welvirel.onlineradioapplication.TestApp.click;
import static hu.welvirel.onlineradioapplication.TestApp.open;
import static hu.welvirel.onlineradioapplication.TestApp.started;
import static hu.welvirel.onlineradioapplication.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import hu.welvirel.onlineradioapplication.activity.AlarmActivity_;
import hu.welvirel.onlineradioapplication.activity.AlarmScreenActivity_;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.SplashActivity_;
import hu.welvirel.onlineradioapplication.service.BackgroundAudioService_;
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
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The alarm clock: a weekly alarm on two weekdays at a time a minute ago rings tomorrow (across
 * midnight) and in a week (today's time has passed), each opening the ring screen with the station;
 * a one-time alarm rings once at the next such time and the same button deletes it; the ring screen
 * shows the station, "close" (snooze) stops the player and leaves the screen up, and "listen" opens the
 * app at the station.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so a weekday indexes this array
     * as day - 1; a Tuesday (3) picks index 2.
     */
    private static final int[] BUTTONS = {R.id.alarm_V, R.id.alarm_H, R.id.alarm_K, R.id.alarm_Sze,
            R.id.alarm_Cs, R.id.alarm_P, R.id.alarm_Szo}; // by Calendar weekday, Sunday first

    @Test
    public void weeklyAlarmOnPickedWeekdays() {
        TestApp.newProcess();
        Context context = RuntimeEnvironment.getApplication();
        AlarmActivity_ activity = alarmScreenForTestFm(context);

        Calendar picked = Calendar.getInstance();
        // A minute in the past, so today's time has already gone by: today's weekday can next fire
        // only a week on, while tomorrow's weekday fires in about 24 hours. Near midnight the
        // subtraction rolls back to yesterday, and both picked weekdays shift with it.
        picked.add(Calendar.MINUTE, -1);
        // The spinner is given only hours and minutes, with 0 as the third value, so seconds and
        // milliseconds are zeroed to make the expected trigger times match to the millisecond.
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
        // The ticked checkbox is what this test pairs with a weekly repeat; the one-time test
        // leaves it unticked and gets an interval of 0.
        activity.findViewById(R.id.alarmSetButton).performClick();

        // Trigger times are gathered from every scheduled alarm and sorted, so the final check
        // holds whatever order the shadow lists them in.
        List<Long> rings = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each alarm repeats every seven days, one alarm per picked weekday.
            assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            Intent opened = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmScreenActivity_.class.getName(), opened.getComponent().getClassName());
            // The key is the current station's rid and locale joined by a dash, here "7" and
            // "ro_RO" from alarmScreenForTestFm.
            assertEquals("7-ro_RO", opened.getStringExtra("RADIO"));
            rings.add(alarm.getTriggerAtMs());
        }
        rings.sort(null);
        // Example: with the clock at Tuesday 10:15, picked is Tuesday 10:14, giving Wednesday
        // 10:14 and the Tuesday 10:14 a week later.
        assertEquals(List.of(tomorrow.getTimeInMillis(), nextWeek.getTimeInMillis()), rings);
    }

    @Test
    public void oneTimeAlarmRingsOnceAtTheNextSuchTimeAndTheSameButtonDeletesIt() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmActivity_ activity = alarmScreenForTestFm(context);
        // No weekday is picked and the checkbox stays unticked, which makes this a one-time alarm.
        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.MINUTE, 2); // past midnight when set just before it
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        ((CustomTimeSpinnerView) activity.findViewById(R.id.timerPicker))
                .setTime(picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), 0);
        activity.findViewById(R.id.alarmSetButton).performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // The one-time alarm fires exactly at the picked time and has no repeat interval.
        assertEquals(picked.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(0, alarm.getIntervalMs());
        assertEquals("7-ro_RO", shadowOf(alarm.operation).getSavedIntent().getStringExtra("RADIO"));

        // A second press of the same button, with the alarm already set, cancels it and leaves
        // nothing scheduled.
        activity.findViewById(R.id.alarmSetButton).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void ringScreenShowsTheStationSnoozeKeepsItAndListenOpensTheAppAtIt() {
        Backend.start();
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // no audio here: the player's media browser cannot bind the audio service
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BackgroundAudioService_.class));

        // This is the same extra a scheduled alarm carries, here naming the station with rid 102.
        Intent ring = new Intent(app, AlarmScreenActivity_.class).putExtra("RADIO", "102-ro_RO");
        AlarmScreenActivity_ screen = Robolectric.buildActivity(AlarmScreenActivity_.class, ring).setup().get();
        waitFor(() -> "Dunarea FM".equals(((TextView) screen.findViewById(R.id.radioTextView)).getText().toString()));
        // Opening the ring screen makes that station the current one in RadioManager_.
        assertEquals("102", RadioManager_.getInstance_(app).getActualStation().getRid());

        click(screen, R.id.snooze); // stops the player, the screen stays
        assertFalse(screen.isFinishing());

        // Close finishes the screen and starts the splash with the same station key, which the
        // main screen then shows in its mini player.
        click(screen, R.id.close);
        assertTrue(screen.isFinishing());
        Intent splash = started(SplashActivity_.class);
        assertEquals("102-ro_RO", splash.getStringExtra("RADIO"));
        // Window focus is handed to the splash by hand before the main screen is opened.
        Robolectric.buildActivity(SplashActivity_.class, splash).setup().get().onWindowFocusChanged(true);
        MainActivity_ main = open(MainActivity_.class);
        waitFor(() -> "Dunarea FM".equals(((TextView) main.findViewById(R.id.mini_title)).getText().toString()));
    }

    /** The alarm screen opened while the station "Test FM" (fav key 7-ro_RO) is the current one. */
    private static AlarmActivity_ alarmScreenForTestFm(Context context) {
        // A minimal station with a name, rid, locale and one empty stream server entry.
        RadioStation station = new JSONParser().readValue(
                "{\"r_name\":\"Test FM\",\"rid\":\"7\",\"locale\":\"ro_RO\",\"streamServers\":{\"1\":{}}}", RadioStation.class);
        RadioManager_.getInstance_(context).setActualStation(station);
        // setup() takes the activity through create, start and resume, so its views are ready for
        // findViewById.
        return Robolectric.buildActivity(AlarmActivity_.class).setup().get();
    }
}
