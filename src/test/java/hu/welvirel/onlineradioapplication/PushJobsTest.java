/*
 * Drives push features through the running app under Robolectric. The tests press the player's and
 * popups' real views, call the subscription manager directly, or hand push messages to the
 * messaging service. They then poll the backend over HTTP until its subscription list for the push
 * token shows the change. The static helpers are shared with other tests: deliver turns a message
 * into the intent its notification opens, and newIntent passes that intent to the running main
 * screen. subscriptions and has read the backend's record, and waitFor repeats each check until
 * the views or the backend catch up.
 */
package hu.welvirel.onlineradioapplication;

import static hu.welvirel.onlineradioapplication.PlaybackJobsTest.find;
import static hu.welvirel.onlineradioapplication.PlaybackJobsTest.rowOf;
import static hu.welvirel.onlineradioapplication.PlayerTabsJobsTest.openStation;
import static hu.welvirel.onlineradioapplication.PlayerTabsJobsTest.popup;
import static hu.welvirel.onlineradioapplication.TestApp.click;
import static hu.welvirel.onlineradioapplication.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment_;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.service.RadioFirebaseMessagingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push subscriptions and push messages: the player's station bell, the automatic subscription
 * after repeated listening, the stream-error popup's bell, and a push message opening the app at
 * what it names. Subscriptions reach the backend with the app's push token.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Test
    public void stationBellSubscribesAndUnsubscribes() {
        MainActivity_ main = openStation("Radio Carpati");
        // Robolectric grants POST_NOTIFICATIONS, so subscribing runs with notifications allowed.
        allowNotifications();
        click(main, R.id.bell);
        // Subscribing asks for confirmation in a popup, and its OK button sends the subscription.
        popup().getContentView().findViewById(R.id.dialogOkBtn).performClick();
        // 101 is the station id that the push messages below also use for Radio Carpati.
        waitFor(() -> has(subscriptions("https://stations.example", "radio"), "101"));
        // unsubscribing needs no confirmation, and keeps the station from automatic subscription
        click(main, R.id.bell);
        waitFor(() -> !has(subscriptions("https://stations.example", "radio"), "101"));
        assertTrue(subscribeManager().isTrackingIgnoredToChannel("101"));
    }

    @Test
    public void tenthListenSubscribesAutomatically() {
        // This test calls the manager directly instead of opening the main screen, so it starts
        // the backend and a new process itself.
        Backend.start();
        TestApp.newProcess();
        allowNotifications();
        EventSubscribeManager manager = subscribeManager();
        // Subscriptions are sent with the push token, so nothing is tracked until the manager has
        // loaded one.
        waitFor(() -> manager.loadFirebaseToken() != null);
        // The loop runs for i from 1 to 9, so nine listens leave the station unsubscribed; the
        // single call after the assertion is the tenth.
        for (int i = 1; i < 10; i++) {
            manager.trackStationPopularity("103", result -> { });
        }
        assertFalse(has(subscriptions("https://stations.example", "radio"), "103"));
        manager.trackStationPopularity("103", result -> { });
        waitFor(() -> has(subscriptions("https://stations.example", "radio"), "103"));
        // Unsubscribes through the manager with a null first argument and false, so the backend's
        // radio list ends as it started.
        manager.manageSubscribeRadioStation(null, "103", false, result -> { });
        waitFor(() -> !has(subscriptions("https://stations.example", "radio"), "103"));
    }

    @Test
    public void streamErrorPopupBellSubscribes() {
        MainActivity_ main = TestApp.startMain();
        TestApp.hostPlayback();
        allowNotifications();
        // a station whose first server reports errors: opening it shows the alert with a bell
        View country = waitFor(() -> find(main.findViewById(R.id.my_recycler_view), R.id.country_name, "Hungary"));
        rowOf(country).performClick();
        View station = waitFor(() -> find(main.findViewById(R.id.my_recycler_view), R.id.radioStationTitle, "Puszta FM"));
        rowOf(station).performClick();
        // Returns the bell button only once the popup is showing. A null result keeps waitFor
        // polling.
        View bell = waitFor(() -> popup() != null && popup().isShowing() ? popup().getContentView().findViewById(R.id.dialogBellBtn) : null);
        bell.performClick();
        // The error subscription may be recorded under either the general stations address or the
        // Hungarian one, so either record passes.
        waitFor(() -> has(subscriptions("https://stations.example", "strmerr"), "202")
                || has(subscriptions("https://station-hu.example", "strmerr"), "202"));
        // Removes the subscription again, so the backend's strmerr list no longer holds 202.
        subscribeManager().manageStreamErrorSubscribe("202", false, result -> { });
    }

    @Test
    public void pushMessageOpensStationPodcastsAndProgramme() {
        MainActivity_ main = TestApp.startMain();
        TestApp.hostPlayback();
        // rid holds the station id followed by a locale suffix, and n_type chooses which of the
        // station's layers opens.
        Intent open = deliver("open_radio", "rid", "101-ro_RO", "n_type", "archive");
        newIntent(main, open);
        waitFor(() -> station() != null);
        assertEquals("Radio Carpati", station().getR_name());
        RecyclerView podcasts = main.findViewById(R.id.podcastListR);
        // isShown requires the list and every ancestor to be visible, so this also proves that the
        // podcast layer is open.
        waitFor(() -> podcasts.isShown() && podcasts.getAdapter().getItemCount() > 1);
        // "schedule" opens the station's programme
        newIntent(main, deliver("open_radio", "rid", "102-ro_RO", "n_type", "schedule"));
        RecyclerView programme = main.findViewById(R.id.programListR);
        waitFor(() -> programme.isShown() && programme.getAdapter().getItemCount() > 0);
        // The second message switches the current station from 101 to 102.
        assertEquals("Dunarea FM", station().getR_name());
    }

    @Test
    public void pushMessagesOpenSettingsAndSubscription() {
        MainActivity_ main = TestApp.startMain();
        TestApp.hostPlayback();
        // the settings flash the row the message names
        newIntent(main, deliver("show_msettings_layer", "menu", "app-themes"));
        // Settings opened without a station keep the station menu layer hidden, unlike the station
        // settings below.
        assertEquals(View.GONE, waitFor(() -> flashing(main, R.id.app_themes)).findViewById(R.id.radio_menu_layer).getVisibility());
        // the station settings start the station and show its own rows too
        newIntent(main, deliver("show_rsettings_layer", "rid", "103-ro_RO", "menu", "settings-volume-setting"));
        assertEquals(View.VISIBLE, waitFor(() -> flashing(main, R.id.settings_volume_setting)).findViewById(R.id.radio_menu_layer).getVisibility());
        waitFor(() -> "Jazz Delta".equals(station().getR_name()));
        // the subscription layer: the billing's own rule allows the restricted area, so it tells that the subscription is active
        newIntent(main, deliver("show_sublayer"));
        // The expected text comes from the app's localisation, so the comparison holds whatever
        // text the backend serves.
        String live = NetworkManager_.getInstance_(main).getLocalized("app-subscription-live");
        waitFor(() -> live.equals(AccountJobsTest.dialogText()));
    }

    @Test
    public void dataOnlyPushShowsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        data.putString("action", "open_app");
        Robolectric.buildService(RadioFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
    }

    /** Hands a push message to the app's messaging service as the push service would, and returns the intent its notification opens. */
    static Intent deliver(String action, String... data) {
        // The gcm.notification keys make RemoteMessage treat the bundle as a notification message
        // with a title and a body.
        Bundle message = new Bundle();
        message.putString("gcm.notification.title", "Online radio");
        message.putString("gcm.notification.body", "Tap to open");
        message.putString("action", action);
        // data holds keys and values in turn, for example "rid", "101-ro_RO", so its length must
        // be even.
        for (int i = 0; i < data.length; i += 2) {
            message.putString(data[i], data[i + 1]);
        }
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(RadioFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 0 is the one the service posted. Robolectric unwraps its content
        // PendingIntent back to the Intent it was made from.
        Intent open = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        // Every delivered message must open the main screen.
        assertEquals(MainActivity_.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /** The main screen is single-top: Android hands it the notification's intent. */
    static void newIntent(MainActivity_ main, Intent intent) {
        try {
            // onNewIntent is protected in Activity, so it is looked up there and made accessible.
            // Invoking it on main still runs the main screen's override.
            java.lang.reflect.Method onNewIntent = android.app.Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
            onNewIntent.setAccessible(true);
            onNewIntent.invoke(main, intent);
        } catch (ReflectiveOperationException e) {
            // Reflection failures surface as a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    static void allowNotifications() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    static RadioStation station() {
        // The station RadioManager currently holds; the tests wait for it to be non-null before
        // reading it.
        return RadioManager_.getInstance_(RuntimeEnvironment.getApplication()).getActualStation();
    }

    /** The settings overlay's view while its row flashes, as the row a push message names does; or null. */
    static View flashing(MainActivity_ main, int row) {
        android.app.Fragment settings = TestApp.overlay(main);
        View view = settings instanceof SettingsFragment_ && settings.getView() != null ? settings.getView().findViewById(row) : null;
        // A row counts as flashing while its background was created from blured_background. Until
        // then null is returned, which keeps waitFor polling.
        return view != null && view.getBackground() != null
                && shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.blured_background ? settings.getView() : null;
    }

    static EventSubscribeManager subscribeManager() {
        return EventSubscribeManager_.getInstance_(RuntimeEnvironment.getApplication());
    }

    /**
     * Scans for an entry whose id field equals id; an entry without an id reads as an empty string
     * and does not match.
     */
    static boolean has(JSONArray events, String id) {
        for (int i = 0; i < events.length(); i++) {
            if (id.equals(events.optJSONObject(i).optString("id"))) {
                return true;
            }
        }
        return false;
    }

    /** The backend's record of the app's push subscriptions of one type, for the country at that address. */
    static JSONArray subscriptions(String country, String type) {
        try {
            // Posts the push token as pid to the country's notification/check address and returns
            // the array stored under type. Any network or JSON error fails the test.
            okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(country + "/notification/check")
                    .post(new okhttp3.FormBody.Builder().add("pid", "local-push-token").build()).build()).execute();
            return new JSONObject(response.body().string()).getJSONArray(type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
