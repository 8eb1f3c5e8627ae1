/*
 * Robolectric tests that drive MainActivity_ through account flows and check the results in shared
 * preferences, the order file, views, toasts, popups and the server's copy of the settings. Every
 * test except the token test starts the activity with startMain. The sign-in identity is chosen
 * through the signin.* system properties, then the settings and login buttons are clicked. Results
 * arrive asynchronously, so checks poll with waitFor instead of asserting at once. The @After
 * method clears those properties and signs out of FirebaseAuth, so each test starts signed out.
 */
package hu.welvirel.onlineradioapplication;

import static hu.welvirel.onlineradioapplication.TestApp.click;
import static hu.welvirel.onlineradioapplication.TestApp.overlay;
import static hu.welvirel.onlineradioapplication.TestApp.startMain;
import static hu.welvirel.onlineradioapplication.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.LikedSongsFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.ProfileFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment_;
import hu.welvirel.onlineradioapplication.customViews.CustomDateSpinnerView;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.model.LikedSong;
import hu.welvirel.onlineradioapplication.model.LikedSongsResponse;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.service.BillingFactory;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The account jobs against the backend stand-in and the sign-in stand-in: signing in from the settings'
 * login row, the profile and signing out, settings saved from their rows and synced back on resume, the liked-songs
 * playlist, and the subscription purchase flow, which ends at the store (none here: the user stays unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs after every test. A leftover signin.* property would change the identity used by the
     * next test's sign-in, and signing out keeps FirebaseAuth's current user empty for it.
     */
    @After
    public void signOut() {
        for (String key : new String[]{"signin.email", "signin.name", "signin.provider", "signin.verified"}) {
            System.clearProperty(key);
        }
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signingInSendsTheLocalSettingsAndStoresTheServersAccount() {
        MainActivity_ main = startMain();
        // a favourite and an order chosen before signing in go to the new account
        main.getSharedPreferences("likedRadios", Context.MODE_PRIVATE).edit().putString("LIKED_STATIONS", "[\"12-ro_RO\"]").commit();
        // Order 3 is OrderState's fourth constant, POP_ASC. It is saved before sign-in so the
        // account the server stores can be checked for the same "3" below.
        NetworkManager_.getInstance_(main).saveFile("3", main.getFilesDir() + "/.defaultOrderBy");
        String email = signIn(main, "Ada Lovelace");

        assertEquals("Ada Lovelace", ((TextView) main.findViewById(R.id.user_name_text)).getText().toString());
        // The token is 128 hex characters, then "a", a number, "c" and 32 hex characters. In the
        // token test, u_id 42 yields "a42c" in the middle.
        assertTrue(token(main).matches("[0-9a-f]{128}a\\d+c[0-9a-f]{32}"));
        // The stored "User" entry is the server's account answer as Gson JSON. Its order and
        // favourites must equal the values saved locally before sign-in, which shows they went up
        // with the login.
        UserResponse stored = new Gson().fromJson(main.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("User", null), UserResponse.class);
        assertEquals(email, stored.getUser().getU_email());
        assertEquals("3", stored.getUser().getSettings().getOrder());
        assertEquals(Collections.singletonList("12-ro_RO"), stored.getUser().getSettings().getFav());
    }

    @Test
    public void anUnverifiedEmailGetsAVerificationMailAndIsSignedOut() {
        MainActivity_ main = startMain();
        // A password account whose address is not verified. The nanoTime suffix gives a new
        // address on each run.
        System.setProperty("signin.provider", "password");
        System.setProperty("signin.verified", "false");
        System.setProperty("signin.email", "new-" + System.nanoTime() + "@stations.example");
        click(main, R.id.settings);
        click(main, R.id.login_button);

        // The expected text is fetched by the same localisation key the app uses, so the check
        // holds whatever the language.
        String notice = NetworkManager_.getInstance_(main).getLocalized("user-email-actv");
        waitFor(() -> notice.equals(dialogText()));
        // Both the FirebaseAuth user and the stored TOKEN must be gone.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(token(main));
    }

    @Test
    public void anAccountTheServerRefusesIsSignedOut() {
        MainActivity_ main = startMain();
        // the server answers status false for an address it cannot use
        System.setProperty("signin.email", "no-address");
        click(main, R.id.settings);
        click(main, R.id.login_button);

        // A refused account ends with the connection-failure toast, and no token is kept.
        String failed = NetworkManager_.getInstance_(main).getLocalized("app-connection-fail");
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(token(main));
    }

    @Test
    public void profileShowsTheAccountAndSignsOut() {
        MainActivity_ main = startMain();
        String email = signIn(main, "Grace Hopper");
        // While signed in, the same login row opens the profile overlay instead of starting a
        // sign-in.
        click(main, R.id.login_button);
        waitFor(() -> overlay(main) instanceof ProfileFragment_);
        assertEquals("Grace Hopper", ((TextView) main.findViewById(R.id.profile_name)).getText().toString());
        assertEquals(email, ((TextView) main.findViewById(R.id.profile_email)).getText().toString());
        // nothing is paid here: no subscription block
        assertEquals(View.GONE, main.findViewById(R.id.profile_sub_container).getVisibility());

        // Logout returns to the settings overlay. The logged-out row becomes visible only after
        // the view updates, hence the final wait.
        click(main, R.id.profile_logout);
        waitFor(() -> overlay(main) instanceof SettingsFragment_);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(token(main));
        waitFor(() -> main.findViewById(R.id.settings_logged_out).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsSavedFromTheirRowsComeBackOnResume() {
        MainActivity_ main = startMain();
        main.getSharedPreferences("likedRadios", Context.MODE_PRIVATE).edit().putString("LIKED_STATIONS", "[\"12-ro_RO\"]").commit();
        // Order 2 is saved locally before sign-in; after the drift below resets the file to 0, the
        // resume must bring 2 back from the account.
        NetworkManager_.getInstance_(main).saveFile("2", main.getFilesDir() + "/.defaultOrderBy");
        signIn(main, "Alan Turing");
        SharedPreferences settings = main.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // A new account starts with station quality off, so the click below turns it on.
        assertFalse(settings.getBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, false));

        // saved to the account from the settings rows
        click(main, R.id.app_station_quality);
        click(main, R.id.app_list_fav_radio);
        assertTrue(settings.getBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, false));
        assertTrue(settings.getBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, false));
        // each row's save runs on its own thread: both have reached the account
        waitFor(() -> {
            // accountSettings reads the server's copy, not this device's, so this loop proves both
            // saves arrived.
            org.json.JSONObject account = accountSettings(main);
            return "1".equals(account.optString("fav-on")) && "1".equals(account.optString("squality-on"));
        });

        // this device's copy drifts; the next resume takes the account's settings back
        settings.edit().putBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, false)
                .putBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, false).commit();
        // Favourites are emptied and the order reset to 0, so every value checked after the resume
        // has to come from the account.
        main.getSharedPreferences("likedRadios", Context.MODE_PRIVATE).edit().putString("LIKED_STATIONS", "[]").commit();
        NetworkManager networkManager = NetworkManager_.getInstance_(main);
        networkManager.saveFile("0", main.getFilesDir() + "/.defaultOrderBy");
        // Pausing first makes this a real pause-and-resume cycle, so onResume runs as it would
        // when the user returns to the app.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);

        // The first restored flag shows that the sync has landed. The favourite flag, the
        // favourites list and the order file are then checked as restored too.
        waitFor(() -> settings.getBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, false));
        assertTrue(settings.getBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, false));
        assertEquals("[\"12-ro_RO\"]", main.getSharedPreferences("likedRadios", Context.MODE_PRIVATE).getString("LIKED_STATIONS", null));
        // trim drops any trailing whitespace in the file's text before comparing.
        assertEquals("2", networkManager.readFile(".defaultOrderBy").trim());
    }

    @Test
    public void likedSongsPageFilterDeleteAndOpenTheVideo() throws Exception {
        MainActivity_ main = startMain();
        signIn(main, "Liked Songs");
        // songs liked on two stations, the second station's last: two of its own songs, whose videos the backend knows
        NetworkManager networkManager = NetworkManager_.getInstance_(main);
        // The own songs are liked on stations.get(1), so the test pins which cached ro_RO station
        // sits second.
        List<RadioStation> stations = networkManager.getRadioStationListLocaleFromCache("ro_RO");
        assertEquals("Dunarea FM", stations.get(1).getR_name());
        String[] own = {"Delta Blue - River Song", "Ilie & Co - Old Town"};
        AtomicInteger voted = new AtomicInteger();
        // Trace: i 0 to 20 likes 21 generic songs on the first station, and i 21 and 22 like the
        // two own titles on the second. The list then shows 20 rows on page one and 23 after
        // paging, and the station filter leaves 2.
        for (int i = 0; i < 23; i++) {
            RadioStation station = stations.get(i < 21 ? 0 : 1);
            networkManager.voteSong(station, true, "10:00 - " + (i < 21 ? "Artist " + i + " - Song " + i : own[i - 21]), ok -> voted.incrementAndGet());
            // count copies i because the lambda needs an effectively final value. Waiting after
            // each vote keeps the likes in order.
            int count = i + 1;
            waitFor(() -> voted.get() == count);
        }

        click(main, R.id.user_playlists_camel);
        waitFor(() -> overlay(main) instanceof LikedSongsFragment_);
        RecyclerView list = main.findViewById(R.id.liked_song_list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // the end of the first page asks for the next
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 23);

        // by station: the filter lists the stations, "all" first
        click(main, R.id.filter_icon);
        AlertDialog stationsDialog = ShadowAlertDialog.getLatestAlertDialog();
        String second = stations.get(1).getR_name();
        // index stays -1 when no entry names the station. Requiring index > 0 also rules out the
        // "all" entry at position 0.
        int index = -1;
        for (int i = 0; i < stationsDialog.getListView().getAdapter().getCount(); i++) {
            if (String.valueOf(stationsDialog.getListView().getAdapter().getItem(i)).contains(second)) {
                index = i;
            }
        }
        assertTrue(second, index > 0);
        shadowOf(stationsDialog).clickOnItem(index);
        // Only the two own songs were liked on the second station.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        click(main, R.id.filter_icon);
        // Item 0 is "all", which restores all 23 rows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> list.getAdapter().getItemCount() == 23);

        // by date: nothing was liked yesterday; clearing the date shows the first page again
        click(main, R.id.date_pick_icon);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The +1 turns Calendar's zero-based month into the month number that setDate receives.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((CustomDateSpinnerView) picker.getContentView().findViewById(R.id.datePicker))
                .setDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH));
        picker.getContentView().findViewById(R.id.okButton).performClick();
        // Every like was made during this test, so yesterday has no rows.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        click(main, R.id.date_pick_icon);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deleteButton).performClick();
        // Clearing the date reloads from page one, so 20 rows come back, not 23.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        // a left swipe deletes the song on the server too
        TestApp.idle();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // The song behind a row is read from the view holder's private mLikedSong field.
        String deleted = ((LikedSong) ReflectionHelpers.getField(first, "mLikedSong")).getRsv_id();
        // The swipe callback is taken from the helper's mCallback field and called directly, with
        // no drag gesture simulated.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(swipeHelper(list), "mCallback");
        ((ItemTouchHelper.SimpleCallback) swipe).onSwiped(first, ItemTouchHelper.LEFT);
        waitFor(() -> list.getAdapter().getItemCount() == 19);
        AtomicReference<LikedSongsResponse> again = new AtomicReference<>();
        // A fresh page-1 fetch with null filter arguments checks that the deleted id is also gone
        // from the server, not just from the list.
        networkManager.getLikedSongs(1, null, null, again::set);
        waitFor(() -> again.get() != null);
        assertTrue(again.get().getRecords().stream().noneMatch(song -> song.getRsv_id().equals(deleted)));

        // a row opens the song's own video
        String id = ((LikedSong) ReflectionHelpers.getField(list.findViewHolderForAdapterPosition(0), "mLikedSong")).getRs_youtube_id();
        // The first row's video id must be 11 characters, so the check below looks for that row's
        // own id.
        assertEquals(11, id.length());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestApp.idle();
        WebView page = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.webview);
        // The popup's web view must load HTML that embeds this id. The "?" right after the id in
        // the match keeps a longer id from passing.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("https://www.youtube.com/embed/" + id + "?"));
    }

    @Test
    public void subscribingEndsAtTheStoreAndLeavesTheUserUnpaid() {
        MainActivity_ main = startMain();
        String unavailable = NetworkManager_.getInstance_(main).getLocalized("app-pro_rec_error");
        // the now-playing page's "no ads" button opens the payment layer, which asks the store for the offers
        waitFor(() -> {
            click(main, R.id.noAdsButton);
            return unavailable.equals(ShadowToast.getTextOfLatestToast());
        });
        // With no purchase, the stored subscription stays unpaid, and the loading spinner is
        // hidden again after the store error.
        assertFalse(BillingFactory.getStoredSubInfo(main).getStatus());
        assertEquals(View.GONE, main.findViewById(R.id.spin_kit_loading).getVisibility());
        // no purchase: the app is not restarted for a new subscriber
        Intent started;
        // Drains every activity start recorded so far; none may carry the action the app uses to
        // restart for a new subscriber.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals("SUBSRIPTION_STARTED", started.getAction());
        }
    }

    @Test
    public void theTokenFollowsTheAccountsLastLogin() {
        // No activity is needed here; only NetworkManager's saveUser and the stored token are
        // exercised.
        TestApp.newProcess();
        NetworkManager networkManager = NetworkManager_.getInstance_(RuntimeEnvironment.getApplication());
        // The same last login twice, then one a second later, with the user id and installation id
        // unchanged.
        String first = tokenFor(networkManager, "2026-01-02 10:00:00");
        String same = tokenFor(networkManager, "2026-01-02 10:00:00");
        String later = tokenFor(networkManager, "2026-01-02 10:00:01");

        // Equal answers give equal tokens. A new last login changes the first 128 characters but
        // leaves the 32-character tail.
        assertEquals(first, same);
        assertTrue(first, first.matches("[0-9a-f]{128}a42c[0-9a-f]{32}"));
        assertNotEquals(first.substring(0, 128), later.substring(0, 128));
        assertEquals(first.substring(128), later.substring(128));
    }

    private static String tokenFor(NetworkManager networkManager, String lastLogin) {
        // A minimal successful answer with u_id 42. saveUser also receives "installation-1" as its
        // second argument and writes the TOKEN that is read back.
        UserResponse answer = new Gson().fromJson("{\"status\":true,\"user\":{\"u_id\":\"42\",\"u_email\":\"a@stations.example\","
                + "\"u_last_login\":\"" + lastLogin + "\"}}", UserResponse.class);
        networkManager.saveUser(answer, "installation-1");
        return token(RuntimeEnvironment.getApplication());
    }

    /** Signs in from the settings' login row as a new account; returns its e-mail address. */
    private static String signIn(MainActivity_ main, String name) {
        // Name plus nanoTime gives a new address, and so a new account, on each call. Each call
        // overwrites the signin.* properties, which the @After method clears.
        String email = name.toLowerCase().replace(' ', '.') + "-" + System.nanoTime() + "@stations.example";
        System.setProperty("signin.email", email);
        System.setProperty("signin.name", name);
        click(main, R.id.settings);
        click(main, R.id.login_button);
        // Waits for both the stored token and the logged-in settings panel, so callers may use
        // either at once.
        waitFor(() -> token(main) != null && main.findViewById(R.id.settings_logged_in).getVisibility() == View.VISIBLE);
        return email;
    }

    /** The text of the app's own dialog box (a popup window), or null. */
    static String dialogText() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Gives null when no popup is showing or its content has no dialogSubtitle view.
        TextView text = popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(R.id.dialogSubtitle);
        return text == null ? null : text.getText().toString();
    }

    /** The account's settings as the backend keeps them. */
    private static org.json.JSONObject accountSettings(Context context) {
        try {
            // Posts an empty form to the sync endpoint with the stored token in the mor-token
            // cookie. The answer's user.settings object is the server's copy.
            okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url("https://stations.example/user/method/sync-app").header("Cookie", "s=1;mor-token=" + token(context))
                    .post(new okhttp3.FormBody.Builder().build()).build()).execute();
            return new org.json.JSONObject(response.body().string()).getJSONObject("user").getJSONObject("settings");
        } catch (Exception e) {
            // Any failure becomes an AssertionError, so the helper needs no checked exceptions
            // inside waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    /**
     * The TOKEN entry in radio.sheredprefs; null means no signed-in session is stored.
     */
    private static String token(Context context) {
        return context.getSharedPreferences("radio.sheredprefs", Context.MODE_PRIVATE).getString("TOKEN", null);
    }

    private static ItemTouchHelper swipeHelper(RecyclerView list) {
        // ItemTouchHelper attaches itself as an item decoration, so the list's swipe helper is
        // found among the decorations.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                return (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        throw new AssertionError("no swipe on the list");
    }
}
