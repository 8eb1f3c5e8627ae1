/*
 * Each test starts the app from its launcher through TestApp, opens the settings overlay or the
 * station settings, and drives one control. It then checks the effect where it lands: a
 * shared-preferences value, a started intent, a toast, the app's dialog popup, or private fields
 * of the audio service's player read by reflection. Start counts are seeded in the likedRadios
 * preferences before startMain, so popups tied to a start count appear on that launch. Called
 * before startMain, noPlayback keeps station taps from binding the audio service. Backend answers
 * arrive on other threads, so results are polled with waitFor.
 */
package hu.welvirel.onlineradioapplication;

import static hu.welvirel.onlineradioapplication.TestApp.click;
import static hu.welvirel.onlineradioapplication.TestApp.idle;
import static hu.welvirel.onlineradioapplication.TestApp.open;
import static hu.welvirel.onlineradioapplication.TestApp.overlay;
import static hu.welvirel.onlineradioapplication.TestApp.startMain;
import static hu.welvirel.onlineradioapplication.TestApp.started;
import static hu.welvirel.onlineradioapplication.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shawnlin.numberpicker.NumberPicker;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.SplashActivity_;
import hu.welvirel.onlineradioapplication.activity.TimerActivity_;
import hu.welvirel.onlineradioapplication.activity.VolumeActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.service.BackgroundAudioService;
import hu.welvirel.onlineradioapplication.service.BackgroundAudioService_;
import hu.welvirel.onlineradioapplication.service.ExoMediaPlayer;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * The tools and settings, each through its own control on the running app: sleep timer, volume, buffer,
 * ducking, start with the last station, stream quality, wrong-stream toggle, the notification and battery
 * permissions, data traffic, the rating popup and feedback mail, contact/privacy/terms, the backend's
 * popups and a station's notice, the website link.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {

    @Test
    public void sleepTimerCountsDownCancelsAndClosesTheAppAtZero() {
        MainActivity_ main = startMain();
        // a screen closed with no timer running no longer follows the timer
        click(main, R.id.timerButton);
        // A timer screen is started and taken through pause, stop and destroy with no timer set;
        // its countdown view is kept to show that a timer started later does not reach a closed
        // screen.
        TextView closed = Robolectric.buildActivity(TimerActivity_.class, started(TimerActivity_.class)).setup().pause().stop().destroy()
                .get().findViewById(R.id.countdownTextView);
        click(main, R.id.timerButton);
        TimerActivity_ timer = open(TimerActivity_.class);
        ((NumberPicker) timer.findViewById(R.id.hourSelector)).setValue(1);
        ((NumberPicker) timer.findViewById(R.id.minSelector)).setValue(30);
        click(timer, R.id.startButton);
        TextView countdown = timer.findViewById(R.id.countdownTextView);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // The pattern allows 01:30:00 or any of 01:29:50 to 01:29:59, which leaves room for the
        // clock having moved a few seconds before the check.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("01:(30:00|29:5\\d)"));
        // The destroyed screen's view must not show the new countdown.
        assertFalse(closed.getText().toString().startsWith("01:"));

        // cancel: the pickers show again and nothing is left counting
        click(timer, R.id.stopButton);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.timepickerLayout).getVisibility());
        // getPreferences is the timer activity's own preferences file; a cancel leaves TIMER at 0,
        // while -1 would mean the key is missing.
        assertEquals(0, timer.getPreferences(Context.MODE_PRIVATE).getLong("TIMER", -1));

        // two seconds: at zero the timer closes itself and the player's task
        ((NumberPicker) timer.findViewById(R.id.hourSelector)).setValue(0);
        ((NumberPicker) timer.findViewById(R.id.minSelector)).setValue(0);
        ((NumberPicker) timer.findViewById(R.id.secSelector)).setValue(2);
        click(timer, R.id.startButton);
        // waitFor moves fake time by 100 ms per poll, so two seconds of countdown pass within
        // about twenty polls.
        waitFor(timer::isFinishing);
        // Reaching zero closes the main screen too, not only the timer screen.
        assertTrue(main.isFinishing());
        // RUNNING is cleared to 0 once the timer has fired.
        assertEquals(0, timer.getPreferences(Context.MODE_PRIVATE).getLong("RUNNING", -1));
    }

    @Test
    public void volumeIsSetAndRememberedForThePlayer() throws Exception {
        MainActivity_ main = startMain();
        stationSettings(main);
        click(main, R.id.settings_volume_setting);
        VolumeActivity_ volume = open(VolumeActivity_.class);
        click(volume, R.id.save_volume_setting);
        SeekBar bar = volume.findViewById(R.id.volume_percent_seekbar);
        drag(bar, 40);
        assertEquals("40%", ((TextView) volume.findViewById(R.id.volume_percent)).getText().toString());
        drag(bar, 2); // the floor is 5 %
        assertEquals(5, bar.getProgress());
        drag(bar, 40);
        // saving off and on again stores the slider's level
        click(volume, R.id.save_volume_setting);
        click(volume, R.id.save_volume_setting);
        volume.finish();

        // After the screen is finished and opened again it shows the stored level, and a freshly
        // built audio service starts its player at that level: 40 becomes a volume of 0.4.
        click(main, R.id.settings_volume_setting);
        assertEquals(40, ((SeekBar) open(VolumeActivity_.class).findViewById(R.id.volume_percent_seekbar)).getProgress());
        // The volume is read from the service's private ExoPlayer through reflection.
        assertEquals(0.4f, player(service()).getVolume(), 0.001f);
    }

    @Test
    public void bufferSizeReachesTheNextPlayer() throws Exception {
        MainActivity_ main = startMain();
        // The service is created here, before the setting changes; its load control is read
        // afterwards.
        BackgroundAudioService service = service();
        settings(main);
        ((Spinner) main.findViewById(R.id.bufferSizeSpinner)).setSelection(2); // "3 sec"
        idle();
        // The stored value is the spinner's index, 2, not the number of seconds.
        assertEquals(2, settingsPrefs().getInt(SettingsFragment.LAST_BUFFER_KEY, -1));
        DefaultLoadControl control = (DefaultLoadControl) field(service, BackgroundAudioService.class, "loadControl");
        // Three seconds in microseconds: 3 × 1,000,000 = 3,000,000, read from DefaultLoadControl's
        // private field.
        assertEquals(3_000_000L, field(control, DefaultLoadControl.class, "bufferForPlaybackUs"));
    }

    @Test
    public void duckingCanBeTurnedOff() throws Exception {
        MainActivity_ main = startMain();
        settings(main);
        // One click on the row turns ducking off: the checkbox, checked before, is now clear.
        click(main, R.id.app_noti_ignore);
        assertFalse(((CheckBox) main.findViewById(R.id.apply_ducking_checkbox)).isChecked());
        BackgroundAudioService service = service();
        // This is a transient focus loss that allows ducking, as when another app plays a short
        // sound.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // With ducking off, the player stays at full volume, 1.
        assertEquals(1f, player(service).getVolume(), 0.001f);

        click(main, R.id.app_noti_ignore);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // With ducking back on, the same focus loss lowers the volume to 0.3.
        assertEquals(0.3f, player(service).getVolume(), 0.001f);
    }

    @Test
    public void startWithTheLastStationCanBeTurnedOff() {
        MainActivity_ main = startMain();
        // the station last played, as the audio service keeps it
        RuntimeEnvironment.getApplication().getSharedPreferences("likedRadios", Context.MODE_PRIVATE).edit()
                .putString("defaultRadio", "{\"rid\":\"102\",\"locale\":\"ro_RO\",\"r_name\":\"Dunarea FM\"}").commit();
        settings(main);
        click(main, R.id.app_startw_last_radio);
        // The default passed is true, so only a stored false passes this check.
        assertFalse(settingsPrefs().getBoolean(SettingsFragment.SETTINGS_LOAD_LAST_RADIO_KEY, true));
        // With the setting off, the main screen is started without a station to open.
        assertNull(relaunch());

        click(main, R.id.app_startw_last_radio);
        // With the setting back on, the relaunch asks for the saved station by rid and locale:
        // "102" and "ro_RO" give "102-ro_RO".
        assertEquals("102-ro_RO", relaunch());
    }

    @Test
    public void rememberQualityIsSwitchedFromItsRow() {
        MainActivity_ main = startMain();
        settings(main);
        // The row toggles the box, so a single click from the off state turns it on and stores it.
        click(main, R.id.app_station_quality);
        assertTrue(((CheckBox) main.findViewById(R.id.remember_station_quality_checkbox)).isChecked());
        assertTrue(settingsPrefs().getBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, false));
    }

    @Test
    public void wrongStreamToggleListsTheCurrentStation() {
        // noPlayback must come before startMain: after it, tapping a station cannot bind the audio
        // service.
        noPlayback();
        MainActivity_ main = startMain();
        // Radio Carpati is expected to be listed under the key 101-ro_RO, as the assertion below
        // shows.
        tap(main, "Radio Carpati");
        stationSettings(main);
        CheckBox box = main.findViewById(R.id.app_wrong_stream_box);
        // Checked means the station is not in the wrong-stream list; unchecking the box adds its
        // key.
        assertTrue(box.isChecked());
        box.performClick();
        // The list is kept as a JSON array of favourite keys in likedRadios.
        assertEquals("[\"101-ro_RO\"]", RuntimeEnvironment.getApplication().getSharedPreferences("likedRadios", Context.MODE_PRIVATE)
                .getString("stationwrongstream", null));
        box.performClick();
        // Checking the box again leaves an empty array, not a missing key.
        assertEquals("[]", RuntimeEnvironment.getApplication().getSharedPreferences("likedRadios", Context.MODE_PRIVATE)
                .getString("stationwrongstream", null));
    }

    @Test
    public void notificationRowOpensTheSystemSettingsOrReportsTheGrant() {
        MainActivity_ main = startMain();
        settings(main);
        click(main, R.id.app_noti_allow);
        // Without the permission, the row opens the system's notification settings for this app.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
        assertEquals(main.getPackageName(), next.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The fragment's result handler is called directly, as the system would call it after the
        // user returns from settings.
        overlay(main).onActivityResult(SettingsFragment.REQUEST_NOTIFICATION_PERMISSION, 0, null);
        // With the permission now granted, the result is reported with a toast.
        assertEquals(localized("app-notification-allowed"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyFifthStartOffersTheNotificationPermission() {
        starts(4); // this start is the fifth
        MainActivity_ main = startMain();
        // The dialog's text must be the localized permission description, which tells it apart
        // from other popups.
        waitFor(() -> localized("app-notification-descr").equals(dialogText(main)));
        // Pressing OK asks for the notification permission at runtime.
        dialog().findViewById(R.id.dialogOkBtn).performClick();
        idle();
        assertEquals(List.of(Manifest.permission.POST_NOTIFICATIONS),
                List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // DialogShown is recorded in the settings preferences.
        assertTrue(settingsPrefs().getBoolean("DialogShown", false));
    }

    @Test
    public void batteryRowAsksForTheWhitelistAndReportsTheResult() {
        MainActivity_ main = startMain();
        settings(main);
        click(main, R.id.app_settings_doze);
        // The battery row starts the whitelist request for a result.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, next.getAction());
        // The request names this app with a package: URI.
        assertEquals("package:" + main.getPackageName(), next.getDataString());

        // the user refuses
        overlay(main).onActivityResult(114, 0, null);
        // The refusal's toast is polled for rather than read at once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(localized("app-permission-faild"), ShadowToast.getTextOfLatestToast());

        // whitelisted already: nothing to ask, reported as done
        shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(main.getPackageName(), true);
        click(main, R.id.app_settings_doze);
        // When the app is already whitelisted, the same row shows the success toast.
        assertEquals(localized("app-permission-success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataTrafficDialogShowsTheMegabytesOrThatItIsUnsupported() {
        MainActivity_ main = startMain();
        settings(main);
        // -1 is what TrafficStats gives when counting is unsupported.
        ShadowTrafficStats.setTotalRxBytes(-1);
        click(main, R.id.app_settings_datatraffic);
        assertEquals(localized("app-datatraffic-nosupport"), dialogText(main));

        ShadowTrafficStats.setTotalRxBytes(5 * 1024 * 1024);
        ShadowTrafficStats.setTotalTxBytes(1024 * 1024);
        click(main, R.id.app_settings_datatraffic);
        // 5 MiB received plus 1 MiB sent is 5,242,880 + 1,048,576 bytes; divided by 1024 × 1024
        // that gives 6, shown as "6MB".
        assertTrue(dialogText(main), dialogText(main).contains("6MB"));
    }

    @Test
    public void ratingPopupSendsLowRatingFeedbackAsMail() {
        starts(29); // this start is the 30th
        MainActivity_ main = startMain();
        PlayerManager_ player = PlayerManager_.getInstance_(main);
        // The rating popup belongs to PlayerManager; it is polled for until it is showing, and
        // then returned.
        PopupWindow rating = waitFor(() -> player.getPopup() != null && player.getPopup().isShowing() ? player.getPopup() : null);
        View popup = rating.getContentView();
        popup.findViewById(R.id.ratinButton).performClick(); // no stars yet
        assertEquals(localized("app-rate_star_error"), ShadowToast.getTextOfLatestToast());

        ((RatingBar) popup.findViewById(R.id.ratingBar)).setRating(2);
        // Two stars lead to a feedback form, read again through getPopup.
        popup.findViewById(R.id.ratinButton).performClick();
        View form = player.getPopup().getContentView();
        assertNotNull(form.findViewById(R.id.textInput));
        ((EditText) form.findViewById(R.id.textInput)).setText("too many ads");
        form.findViewById(R.id.ratinButton).performClick();
        // Sending closes the popup; the backend's answer is waited for afterwards.
        assertFalse(player.getPopup().isShowing());
        // the backend's send-email takes the feedback (the app logs its answer)
        waitFor(() -> ShadowLog.getLogsForTag("E").stream().anyMatch(l -> l.msg.startsWith("EMAIL: ")
                && l.msg.contains("code=200") && l.msg.contains("/radio-api/send-email")));
        // After sending, the app counts as rated.
        assertTrue(RadioManager_.getInstance_(main).isRated());
    }

    @Test
    public void contactPrivacyAndTermsOpenTheirLinks() {
        MainActivity_ main = startMain();
        settings(main);
        click(main, R.id.settings_contact);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail address is built from the apphost string resource.
        assertEquals("mailto:info@" + main.getString(R.string.apphost), mail.getDataString());
        click(main, R.id.app_privacy_policy_title);
        // Each link row starts an activity whose data is the page's address.
        assertEquals("https://stations.example/privacy.html", shadowOf(main).getNextStartedActivity().getDataString());
        click(main, R.id.app_terms_of_use_title);
        assertEquals("https://stations.example/terms.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backendPopupShowsOnItsStartAndAStationsNoticeWhenItOpens() {
        noPlayback();
        starts(2); // the backend's popup is for the third start
        MainActivity_ main = startMain();
        // The backend's popup shows on this launch because the start count was seeded.
        View popup = dialog();
        assertEquals("Thank you!", ((TextView) popup.findViewById(R.id.dialogTitle)).getText().toString());
        // Dismissing it before the taps keeps the latest showing popup free for the station's
        // notice.
        popup.findViewById(R.id.dialogOkBtn).performClick();

        // The country row leads to its station list; the station's notice shows as the app's
        // dialog once the station opens.
        tap(main, "Hungary");
        tap(main, "Duna Jazz");
        waitFor(() -> "Tonight the concert is live from the Opera House.".equals(dialogText(main)));
    }

    @Test
    public void logoOpensTheWebsite() {
        MainActivity_ main = startMain();
        click(main, R.id.logoImage);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Only the site's address prefix is checked.
        assertTrue(next.getDataString(), next.getDataString().startsWith("https://radio-site.example"));
    }

    // ---- helpers

    private static void settings(MainActivity_ main) {
        // Whichever way it is opened, the overlay is the settings fragment; stationSettings
        // reaches the same fragment through the player's settings button.
        click(main, R.id.settings);
        waitFor(() -> overlay(main) instanceof SettingsFragment_);
    }

    private static void stationSettings(MainActivity_ main) {
        click(main, R.id.part_player_settings);
        waitFor(() -> overlay(main) instanceof SettingsFragment_);
    }

    private static SharedPreferences settingsPrefs() {
        // The settings preferences hold the switches the settings screen writes; start counts and
        // stations are kept in likedRadios.
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static String localized(String key) {
        // Expected texts go through the app's own localization, so they follow its language.
        return hu.welvirel.onlineradioapplication.manager.NetworkManager_.getInstance_(RuntimeEnvironment.getApplication()).getLocalized(key);
    }

    private static String dialogText(MainActivity_ main) {
        return ((TextView) dialog().findViewById(R.id.dialogSubtitle)).getText().toString();
    }

    /** The app's dialog box on show (a popup window). */
    private static View dialog() {
        // Only a showing popup whose content has a dialogSubtitle counts, so other popup windows,
        // such as the rating popup, are skipped.
        return waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.dialogSubtitle) != null
                    ? popup.getContentView() : null;
        });
    }

    /** The user drags the seek bar to a position and lets go. */
    private static void drag(SeekBar bar, int progress) {
        // Calling start and stop tracking around setProgress runs whatever the listener does on
        // release, which setProgress alone does not trigger.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /** Starts from the launcher again and returns the station the main screen is asked to open, or null. */
    private static String relaunch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Gaining window focus is what sends the splash on to the main screen.
        Robolectric.buildActivity(SplashActivity_.class, launch).setup().get().onWindowFocusChanged(true);
        // The station is read from the DEEPLINKRADIO_ID extra; it is null when the intent has
        // none.
        String station = started(MainActivity_.class).getStringExtra("DEEPLINKRADIO_ID");
        // the splash may start the main screen twice (it goes on every focus gain): take them all
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Every further start queued by the splash must ask for the same station.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(station, next.getStringExtra("DEEPLINKRADIO_ID"));
        }
        return station;
    }

    private static void starts(long count) {
        // The start count is kept in likedRadios under "starts"; startMain's launch is counted on
        // top, so count n makes this start the n+1th.
        RuntimeEnvironment.getApplication().getSharedPreferences("likedRadios", Context.MODE_PRIVATE).edit()
                .putLong("starts", count).commit();
    }

    private static void noPlayback() {
        Application app = RuntimeEnvironment.getApplication();
        // After this, binding to the audio service fails.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BackgroundAudioService_.class));
    }

    /** Taps the station list's row with the given name, scrolling the list through its rows to find it. */
    private static void tap(MainActivity_ main, String row) {
        int[] tries = {0};
        RecyclerView list = waitFor(() -> {
            RecyclerView l = main.findViewById(R.id.my_recycler_view);
            // Each poll scrolls to the next position, wrapping at the item count; Math.max keeps
            // the modulus at least 1 while the list is still empty.
            l.scrollToPosition(tries[0]++ % Math.max(1, l.getAdapter().getItemCount()));
            idle();
            for (int i = 0; i < l.getChildCount(); i++) {
                // Country rows and station rows use different title views, so both are tried.
                TextView name = l.getChildAt(i).findViewById(R.id.country_name);
                if (name == null) {
                    name = l.getChildAt(i).findViewById(R.id.radioStationTitle);
                }
                if (name != null && name.getText().toString().equals(row)) {
                    l.getChildAt(i).performClick();
                    return l;
                }
            }
            // With no match among the laid-out rows, waitFor scrolls on and polls again, up to its
            // 30 s limit.
            return null;
        });
        assertNotNull(list);
        idle();
    }

    /** The audio service as Android creates it. */
    private static BackgroundAudioService service() {
        // Each call builds and creates a new service instance, apart from any the app has bound.
        return Robolectric.buildService(BackgroundAudioService_.class).create().get();
    }

    private static ExoPlayer player(BackgroundAudioService service) throws Exception {
        ExoMediaPlayer media = (ExoMediaPlayer) field(service, BackgroundAudioService.class, "mediaPlayer");
        // Two private fields are read in turn: the service's mediaPlayer, then that wrapper's
        // ExoPlayer.
        return (ExoPlayer) field(media, ExoMediaPlayer.class, "player");
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the named class, so a field is reached by naming the
        // class that declares it, even a superclass.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
