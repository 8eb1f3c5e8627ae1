package hu.welvirel.onlineradioapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static hu.welvirel.onlineradioapplication.TestApp.click;
import static hu.welvirel.onlineradioapplication.TestApp.open;
import static hu.welvirel.onlineradioapplication.TestApp.overlay;
import static hu.welvirel.onlineradioapplication.TestApp.started;
import static hu.welvirel.onlineradioapplication.TestApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import hu.welvirel.onlineradioapplication.activity.AlarmActivity_;
import hu.welvirel.onlineradioapplication.activity.AlarmScreenActivity_;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.SplashActivity_;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemesActivity_;
import hu.welvirel.onlineradioapplication.activity.TimerActivity_;
import hu.welvirel.onlineradioapplication.activity.VolumeActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.LikedSongsFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.ProfileFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment_;
import hu.welvirel.onlineradioapplication.service.BackgroundAudioService_;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;


/**
 * Opens every screen the app offers the way a user reaches it, from the launcher on, and checks
 * that its layout inflated with the views its code binds: the main screen with its station list
 * and player pages, the settings, profile and liked-songs overlays, and the theme, timer, alarm,
 * alarm-ring and volume screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void signOut() {
        System.clearProperty("signin.email");
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void everyScreenOpensFromItsControl() {
        Backend.start();
        // the snow view asks for a new frame on every frame while it is attached: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // no playback here: the player's media browser cannot bind the audio service
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BackgroundAudioService_.class));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.logoImage));
        splash.onWindowFocusChanged(true);

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, started(MainActivity_.class)).setup().get();
        // countries, and the stations of the one open
        waitFor(() -> main.findViewById(R.id.radioStationTitle) != null);
        assertNotNull(main.findViewById(R.id.country_name));
        // the player panel and its four pages
        for (int id : new int[]{R.id.miniPlayer, R.id.album_cover_container, R.id.playToggleControl,
                R.id.songListR, R.id.programListR, R.id.podcastListR}) {
            assertNotNull(main.getResources().getResourceName(id), main.findViewById(id));
        }

        // settings overlay from the list's top bar, and the themes screen from its row
        click(main, R.id.settings);
        assertTrue(overlay(main) instanceof SettingsFragment_);
        click(main, R.id.app_themes);
        Activity themes = open(ThemesActivity_.class);
        assertNotNull(themes.findViewById(R.id.theme_list));
        main.onBackPressed();
        waitFor(() -> overlay(main) == null);

        // the player's timer and alarm buttons
        click(main, R.id.timerButton);
        Activity timer = open(TimerActivity_.class);
        assertNotNull(timer.findViewById(R.id.hourSelector));
        click(main, R.id.alarmButton);
        Activity alarm = open(AlarmActivity_.class);
        assertNotNull(alarm.findViewById(R.id.timerPicker));

        // the alarm it sets opens the ringing screen
        click(alarm, R.id.alarmSetButton);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent ring = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmScreenActivity_.class.getName(), ring.getComponent().getClassName());
        ActivityController<AlarmScreenActivity_> ringing = Robolectric.buildActivity(AlarmScreenActivity_.class, ring).setup();
        assertNotNull(ringing.get().findViewById(R.id.timeTextView));
        ringing.pause().stop().destroy();

        // the now-playing settings button opens the station settings, whose volume row opens the volume screen
        click(main, R.id.part_player_settings);
        waitFor(() -> overlay(main) instanceof SettingsFragment_);
        assertEquals(View.VISIBLE, main.findViewById(R.id.radio_menu_layer).getVisibility());
        click(main, R.id.settings_volume_setting);
        Activity volume = open(VolumeActivity_.class);
        assertNotNull(volume.findViewById(R.id.volume_percent_seekbar));
        main.onBackPressed();
        waitFor(() -> overlay(main) == null);
        click(main, R.id.settings);

        // signing in from the login row, then the same row opens the profile
        System.setProperty("signin.email", "listener@stations.example");
        click(main, R.id.login_button);
        waitFor(() -> main.findViewById(R.id.settings_logged_in).getVisibility() == View.VISIBLE);
        click(main, R.id.login_button);
        waitFor(() -> overlay(main) instanceof ProfileFragment_);
        assertNotNull(main.findViewById(R.id.profile_logout));
        main.onBackPressed();
        waitFor(() -> overlay(main) instanceof SettingsFragment_);
        click(main, R.id.user_playlists_camel);
        waitFor(() -> overlay(main) instanceof LikedSongsFragment_);
        assertNotNull(main.findViewById(R.id.liked_song_list));
        main.onBackPressed();
        main.onBackPressed();
        waitFor(() -> overlay(main) == null);
    }
}
