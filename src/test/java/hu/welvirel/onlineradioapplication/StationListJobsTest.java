/*
 * Drives the main screen's station list through its user controls against the test backend.
 * Helpers act as the user (tap, pull, speak, drag, sign in), and others read the result (rows,
 * heart icon, server settings). Each check goes through shows, which polls rows until the expected
 * sequence appears and reports the actual one on time-out. State is set before the start by
 * writing the preferences the app reads: the liked list, and per-locale cache times in
 * radio.sheredprefs. The h2000dp qualifier keeps every row laid out, since rows reads only the
 * list's attached children.
 */
package hu.welvirel.onlineradioapplication;

import static hu.welvirel.onlineradioapplication.TestApp.click;
import static hu.welvirel.onlineradioapplication.TestApp.idle;
import static hu.welvirel.onlineradioapplication.TestApp.startMain;
import static hu.welvirel.onlineradioapplication.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.CountryListAdapter;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.SubInfo;
import hu.welvirel.onlineradioapplication.model.User.Settings;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.model.events.FavChangedEvent;
import hu.welvirel.onlineradioapplication.service.BackgroundAudioService_;
import hu.welvirel.onlineradioapplication.util.ItemMoveCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/**
 * The station-list jobs, each from the main screen through its own controls, against the backend stand-in:
 * browse by country, pull to refresh (and its no-network path), text and voice search, sort, the heart,
 * the favourites-only view and the manual order of favourites. The screen is tall enough to show every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StationListJobsTest {
    /** What the list shows at the first start: Romania open (the default country), then Hungary. */
    private static final String[] ROMANIA_OPEN = {"Romania", "Radio Carpati", "Dunarea FM", "Jazz Delta", "Cluj Talk", "Hungary"};
    /** The list with Hungary open instead. */
    private static final String[] HUNGARY_OPEN = {"Hungary", "Balaton Radio", "Puszta FM", "Duna Jazz", "Romania"};

    /**
     * Runs after each test so no sign-in, neither the address property nor the Firebase session,
     * carries into the next one.
     */
    @After
    public void signOut() {
        System.clearProperty("signin.email");
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void tappingACountryShowsItsStationsAndIsRemembered() {
        MainActivity_ main = startMain();
        shows(main, ROMANIA_OPEN);
        // the promoted station's row reads its song too, with the promoted icon at its end
        View promoted = ((RecyclerView) main.findViewById(R.id.my_recycler_view)).findViewHolderForAdapterPosition(2).itemView;
        // Position 2 in ROMANIA_OPEN is Dunarea FM. A width above zero means the song line got
        // room on the row, and the icon's left edge at or past the title's right edge means the
        // two do not overlap.
        assertTrue(promoted.findViewById(R.id.radioStationSong).getWidth() > 0);
        assertTrue(promoted.findViewById(R.id.promoted_icon).getLeft() >= promoted.findViewById(R.id.radioStationTitle).getRight());

        // The tap both opens Hungary and stores it; the second startMain below reads that choice
        // back in a new activity.
        tap(main, "Hungary");
        shows(main, HUNGARY_OPEN);

        // the next start opens Hungary
        shows(startMain(), HUNGARY_OPEN);
    }

    @Test
    public void pullToRefreshReloadsTheListFromTheBackendOnceAMinuteHasPassed() throws Exception {
        MainActivity_ main = startMain();
        shows(main, ROMANIA_OPEN);
        // a list in the cache, fetched just now, that the backend has changed since
        NetworkManager networkManager = NetworkManager_.getInstance_(main);
        // Rewrites the cached Romanian list with one station renamed, so a list shown from cache
        // can be told apart from one fetched again.
        networkManager.saveFile(networkManager.readFile(".dataro_RO").replace("Cluj Talk", "Old Talk"), main.getFilesDir() + "/.dataro_RO");
        // A cache time of now makes the entry under a minute old, so the pull below must keep the
        // cache and show Old Talk.
        cacheTime(main, "ro_RO", System.currentTimeMillis());

        pull(main);
        shows(main, "Romania", "Radio Carpati", "Dunarea FM", "Jazz Delta", "Old Talk", "Hungary");
        // The spinner must stop even when the pull makes no fetch.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_container)).isRefreshing());

        // Setting the time 61 000 ms back puts the entry just past one minute, so this pull
        // refetches, shows Cluj Talk again and rewrites the cache file.
        cacheTime(main, "ro_RO", System.currentTimeMillis() - 61_000);
        pull(main);
        shows(main, ROMANIA_OPEN);
        assertTrue(networkManager.readFile(".dataro_RO").contains("Cluj Talk"));
    }

    @Test
    public void withoutNetworkRefreshKeepsTheCachedList() throws Exception {
        MainActivity_ main = startMain();
        // Hungary open, while the current country stays Romania
        tap(main, "Hungary");
        shows(main, HUNGARY_OPEN);
        // 120 000 ms makes Hungary's cache two minutes old, past the minute, so the pull goes to
        // the network.
        cacheTime(main, "hu_HU", System.currentTimeMillis() - 120_000);
        // Replaces NetworkManager's private client with one whose interceptor throws
        // UnknownHostException on every call, the way OkHttp reports a failed host lookup. The
        // reflection depends on the field's name staying "client".
        Field client = NetworkManager.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(NetworkManager_.getInstance_(main), new OkHttpClient.Builder()
                .addInterceptor(chain -> { throw new UnknownHostException("no network"); }).build());

        pull(main);
        waitFor(() -> !((SwipeRefreshLayout) main.findViewById(R.id.swipe_container)).isRefreshing());
        shows(main, HUNGARY_OPEN);
        // The cache file still holds Duna Jazz, so the failed fetch left it as it was.
        assertTrue(NetworkManager_.getInstance_(main).readFile(".datahu_HU").contains("Duna Jazz"));
        // the favourites' countries failing to load answer once, as failed
        List<Boolean> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Loads one locale directly through the failing client; the answers list is a
        // copy-on-write list because the callback may run off the test thread.
        NetworkManager_.getInstance_(main).LoadRadioStationsByLocalesFromNetwork(Arrays.asList("hu_HU"), answers::add);
        waitFor(() -> !answers.isEmpty());
        // The 200 ms pause after the first answer leaves time for a second one, so the equality
        // check catches a callback made twice.
        Thread.sleep(200);
        assertEquals(Arrays.asList(false), answers);
    }

    @Test
    public void searchFiltersStationsOfEveryCountryIgnoringAccents() {
        MainActivity_ main = startMain();
        tap(main, "Hungary");
        // The search below must find Jazz Delta from Romania and Duna Jazz from Hungary, so
        // Hungary's stations are loaded first.
        waitFor(() -> rows(main).contains("Balaton Radio"));

        click(main, R.id.search);
        ((EditText) main.findViewById(R.id.searchEditText)).setText("JÁZZ");
        // Upper-case, accented "JÁZZ" matches both jazz stations, so the filter ignores case and
        // accents; the result has no country headers.
        shows(main, "Jazz Delta", "Duna Jazz");

        click(main, R.id.closeBar);
        // Closing the bar brings back the country view with Hungary still open and Romania's
        // header present.
        waitFor(() -> rows(main).contains("Balaton Radio") && rows(main).contains("Romania"));
    }

    @Test
    public void voiceResultFiltersTheListAndASingleExactMatchPlays() {
        // Playback is kept from binding the audio service, because a single exact match starts a
        // station.
        noPlayback();
        MainActivity_ main = startMain();
        // The microphone permission is granted before the voice button is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shows(main, ROMANIA_OPEN);

        speak(main, "radio");
        // The partial word "radio" leaves one row and fills the search box, but the actual station
        // stays null, so a partial match plays nothing.
        shows(main, "Radio Carpati");
        assertEquals("radio", ((EditText) main.findViewById(R.id.searchEditText)).getText().toString());
        assertEquals(null, RadioManager_.getInstance_(main).getActualStation());

        click(main, R.id.closeBar);
        // "jazz delta" matches the name Jazz Delta apart from case, so this result starts that
        // station.
        speak(main, "jazz delta");
        waitFor(() -> RadioManager_.getInstance_(main).getActualStation() != null);
        assertEquals("Jazz Delta", RadioManager_.getInstance_(main).getActualStation().getR_name());
    }

    @Test
    public void sortIsKeptAcrossRestartsAndSentToTheBackend() {
        MainActivity_ main = startMain();
        shows(main, ROMANIA_OPEN);
        // Signing in first lets the chosen order reach the account's settings, which
        // serverSettings reads back.
        signIn(main);

        click(main, R.id.app_order_title);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pins item 2 of the sort dialog as Name Z-A before clicking it.
        assertEquals("Name Z-A", dialog.getListView().getAdapter().getItem(2).toString());
        shadowOf(dialog).clickOnItem(2);
        main.onBackPressed();
        // Name Z-A sorts the stations by name, descending: R, J, D, C.
        shows(main, "Romania", "Radio Carpati", "Jazz Delta", "Dunarea FM", "Cluj Talk", "Hungary");
        // The backend keeps the order as the chosen item's index in string form.
        assertEquals("2", serverSettings(main).getOrder());

        shows(startMain(), "Romania", "Radio Carpati", "Jazz Delta", "Dunarea FM", "Cluj Talk", "Hungary");
    }

    @Test
    public void heartTogglesTheStationAsFavourite() {
        noPlayback();
        MainActivity_ main = startMain();
        shows(main, ROMANIA_OPEN);
        // Tapping a station starts it; the heart acts on the actual station.
        tap(main, "Dunarea FM");
        waitFor(() -> RadioManager_.getInstance_(main).getActualStation() != null);

        // Seeds a wrong-stream entry for another station in the same preferences file, so the
        // check below shows that saving favourites leaves it alone.
        main.getSharedPreferences("likedRadios", 0).edit().putString("stationwrongstream", "[\"101-ro_RO\"]").apply();
        click(main, R.id.heart);
        // Dunarea FM's key is its id and locale joined by a hyphen, 102-ro_RO.
        assertEquals(Arrays.asList("102-ro_RO"), RadioManager_.getInstance_(main).getLikedStations());
        // the stations marked as having a wrong stream, kept beside the favourites, stay marked
        assertEquals("[\"101-ro_RO\"]", main.getSharedPreferences("likedRadios", 0).getString("stationwrongstream", null));
        assertEquals(R.drawable.sziv_full, heartIcon(main));
        // the media session's favourite action announces the change; the heart stays full
        EventBus.getDefault().postSticky(new FavChangedEvent());
        // idle lets the sticky event reach its subscriber before the icon is read.
        idle();
        assertEquals(R.drawable.sziv_full, heartIcon(main));

        // A second tap removes the favourite and turns the icon back to the empty heart.
        click(main, R.id.heart);
        assertTrue(RadioManager_.getInstance_(main).getLikedStations().isEmpty());
        assertEquals(R.drawable.sziv, heartIcon(main));
    }

    @Test
    public void favouritesViewShowsTheFavouritesOfEveryCountryInTheirOrder() {
        // Seeded before the start so the app loads them; the Hungarian favourite is listed first.
        liked("201-hu_HU", "101-ro_RO");
        MainActivity_ main = startMain();
        shows(main, ROMANIA_OPEN);

        click(main, R.id.liked);
        // The favourites view mixes both countries in liked order, Hungarian first, with no
        // country headers.
        shows(main, "Balaton Radio", "Radio Carpati");

        click(main, R.id.liked);
        shows(main, ROMANIA_OPEN);
    }

    @Test
    public void favouritesAreReorderedByDragAndSavedOrDiscarded() {
        liked("101-ro_RO", "102-ro_RO", "201-hu_HU");
        MainActivity_ main = startMain();
        shows(main, ROMANIA_OPEN);
        signIn(main);
        // signIn ends with the settings overlay open, so back returns to the list before the
        // favourites button is clicked.
        main.onBackPressed();
        click(main, R.id.liked);
        shows(main, "Radio Carpati", "Dunarea FM", "Balaton Radio");

        click(main, R.id.manual_order_button);
        // Moves the first row to the last place one neighbour at a time: 0 to 1, then 1 to 2.
        drag(main, 0, 2);
        assertEquals(Arrays.asList("Dunarea FM", "Balaton Radio", "Radio Carpati"), rows(main));
        click(main, R.id.order_save_tick);
        List<String> saved = Arrays.asList("102-ro_RO", "201-hu_HU", "101-ro_RO");
        assertEquals(saved, RadioManager_.getInstance_(main).getLikedStations());
        // The server copy is updated asynchronously, so it is polled rather than read once.
        waitFor(() -> saved.equals(serverSettings(main).getFav()));

        click(main, R.id.manual_order_button);
        // Dragging row 2 back to 0 and then discarding restores the saved order; the liked list
        // never takes the dragged order.
        drag(main, 2, 0);
        assertEquals("Radio Carpati", rows(main).get(0));
        click(main, R.id.order_discard);
        shows(main, "Dunarea FM", "Balaton Radio", "Radio Carpati");
        assertEquals(saved, RadioManager_.getInstance_(main).getLikedStations());
    }

    // ---- the user's gestures

    /** The rows the station list shows, top to bottom: country names and station names. */
    private static List<String> rows(MainActivity_ main) {
        // idle first, so pending work is applied before the children are read.
        idle();
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        if (list.hasPendingAdapterUpdates()) {
            idle(); // a full rebind run at the end of the last idle (a closed country's, 250 ms on) is laid out in the next frame
        }
        // A TreeMap keyed by adapter position orders the rows top to bottom, whatever the order in
        // which the children are attached.
        TreeMap<Integer, String> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row being removed or not yet bound has NO_POSITION and is left out below.
            int position = list.getChildViewHolder(row).getBindingAdapterPosition();
            // Country header rows carry country_name and station rows carry radioStationTitle.
            TextView name = row.findViewById(R.id.country_name);
            if (name == null) {
                name = row.findViewById(R.id.radioStationTitle);
            }
            if (position != RecyclerView.NO_POSITION) {
                // a name with no room on the row is not shown
                rows.put(position, name.getWidth() > 0 ? name.getText().toString() : "");
            }
        }
        return new ArrayList<>(rows.values());
    }

    /** Waits until the list shows these rows. */
    private static void shows(MainActivity_ main, String... rows) {
        List<String> expected = Arrays.asList(rows);
        // waitFor throws AssertionError on time-out; the catch compares once more with
        // assertEquals, so the failure names the expected and the actual rows.
        try {
            waitFor(() -> expected.equals(rows(main)));
        } catch (AssertionError e) {
            assertEquals(expected, rows(main));
        }
    }

    private static void tap(MainActivity_ main, String row) {
        // The row index equals the adapter position only while every row is bound, which the tall
        // screen provides.
        int index = rows(main).indexOf(row);
        assertTrue(row + " not in " + rows(main), index >= 0);
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    /** Pulls the list down from its top until it refreshes. */
    private static void pull(MainActivity_ main) throws ReflectiveOperationException {
        ViewGroup layout = main.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 1000; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
        // Refreshing is already on once the finger lifts, before the app has been asked for
        // anything.
        assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
        // Robolectric draws no frames, so the spinner's move into place (whose end asks the app to refresh)
        // never ends by itself: end it as the last drawn frame would
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // The spinner is the layout's ImageView child; calling View.onAnimationEnd on it runs the
        // layout's end-of-move step.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                end.invoke(layout.getChildAt(i));
            }
        }
        idle();
    }

    /** Taps the microphone and has the recogniser hear the text. */
    private static void speak(MainActivity_ main, String text) {
        // The click creates the recogniser; its shadow then delivers one result with the text as
        // the only candidate.
        click(main, R.id.voiceSearch);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
    }

    /** Drags a favourite from one row to another, as the list's ItemTouchHelper reports it to the app's callback. */
    private static void drag(MainActivity_ main, int from, int to) {
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        ItemMoveCallback callback = new ItemMoveCallback((CountryListAdapter) list.getAdapter(), main);
        // step is +1 when moving down the list and -1 when moving up; the loop stops at to, so
        // from equal to to moves nothing.
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            callback.onMove(list, list.findViewHolderForAdapterPosition(i), list.findViewHolderForAdapterPosition(i + step));
            idle();
        }
    }

    private static void signIn(MainActivity_ main) {
        Backend.start(); // another test JVM's backend may have gone since the start
        // nanoTime makes each address new, so each sign-in is a new backend user with fresh
        // settings.
        System.setProperty("signin.email", "list" + System.nanoTime() + "@stations.example");
        click(main, R.id.settings);
        click(main, R.id.login_button);
        waitFor(() -> main.findViewById(R.id.settings_logged_in).getVisibility() == View.VISIBLE);
    }

    // ---- state set up before the start, and read from the backend

    private static void liked(String... favKeys) {
        // Builds a JSON array of strings by hand: keys a and b give ["a","b"]. commit writes it
        // synchronously, before the app starts.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("likedRadios", Context.MODE_PRIVATE).edit()
                .putString("LIKED_STATIONS", "[\"" + String.join("\",\"", favKeys) + "\"]").commit();
    }

    /**
     * Holds per-locale fetch times in milliseconds, keyed by locale; the pull tests move them to
     * choose between cache and network.
     */
    private static void cacheTime(MainActivity_ main, String locale, long time) {
        main.getSharedPreferences("radio.sheredprefs", Context.MODE_PRIVATE).edit().putLong(locale, time).commit();
    }

    /**
     * An unbindable audio service keeps the player's media browser from binding it, so nothing
     * plays.
     */
    private static void noPlayback() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BackgroundAudioService_.class));
    }

    /**
     * getCreatedFromResId gives the drawable resource the heart's image came from: sziv_full when
     * liked, sziv when not.
     */
    private static int heartIcon(MainActivity_ main) {
        return shadowOf(((ImageView) main.findViewById(R.id.heart)).getDrawable()).getCreatedFromResId();
    }

    /** The signed-in user's settings as the backend keeps them. */
    private static Settings serverSettings(MainActivity_ main) {
        // syncSettings answers on a callback; the AtomicReference carries the answer across
        // threads, and waitFor returns it once it is not null.
        AtomicReference<UserResponse> answer = new AtomicReference<>();
        NetworkManager_.getInstance_(main).syncSettings("test", new SubInfo(), answer::set);
        UserResponse response = waitFor(answer::get);
        assertNotNull(response.getUser());
        return response.getUser().getSettings();
    }
}
