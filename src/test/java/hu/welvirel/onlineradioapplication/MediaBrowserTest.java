/*
 * Plays the part of a car connecting to the app's media browser service. A MediaBrowserCompat,
 * built on a context that reports the car's package, connects to BackgroundAudioService_ and
 * subscribes to browse nodes. Each load is recorded in shown as the children's media ids and
 * titles. A MediaControllerCompat on the browser's session token then sends search and custom
 * actions, which the shadows from PlaybackJobsTest hand to the service's session callback. await
 * polls each condition for up to 30 seconds.
 */
package hu.welvirel.onlineradioapplication;

import static hu.welvirel.onlineradioapplication.PlaybackJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.service.BackgroundAudioService_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The media browser a car (Android Auto) uses, driven by a MediaBrowserCompat client as the car would:
 * its root, the favourites and all-stations lists, playing from a search query and liking from the car.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlaybackJobsTest.ShadowTransportControls.class, PlaybackJobsTest.ShadowSessionController.class})
public class MediaBrowserTest {
    // The package name the service sees as its caller's.
    private static final String CAR = "com.google.android.projection.gearhead";
    // Holds the latest children per parent id, each as "mediaId title". A new load replaces the
    // list, and the map is cleared before resubscribing so a wait cannot pass on a stale list.
    private final Map<String, List<String>> shown = new HashMap<>();

    @Test
    public void carBrowsesFavouritesAndAllStationsAndPlaysFromSearch() {
        MainActivity_ main = TestApp.startMain();
        TestApp.hostPlayback();
        // the car's own package, as Android reports the caller
        shadowOf(main.getPackageManager()).setPackagesForUid(Process.myUid(), main.getPackageName(), CAR);
        // Only the package name differs from the app context, and that is how the browser's
        // connection names the car.
        Context car = new ContextWrapper(main.getApplicationContext()) {
            @Override
            public String getPackageName() {
                return CAR;
            }
        };
        MediaBrowserCompat browser = new MediaBrowserCompat(car, new ComponentName(main, BackgroundAudioService_.class),
                new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        await(browser::isConnected);
        String root = browser.getRoot();
        // For a car, the root id is the app's package name with "AAUTO" appended.
        assertEquals(main.getPackageName() + "AAUTO", root);

        // no favourites yet: the root lists every station of the country
        subscribe(browser, root);
        // Root items read "all|" plus the station key, then the title, for example "all|101-ro_RO
        // Radio Carpati".
        await(() -> shown.get(root) != null && shown.get(root).contains("all|101-ro_RO Radio Carpati"));

        // "play Radio Carpati on ..." as the car's voice search sends it
        MediaControllerCompat controller = new MediaControllerCompat(car, browser.getSessionToken());
        // The query holds more than the station's name, yet it still resolves to Radio Carpati.
        controller.getTransportControls().playFromSearch("Radio Carpati on my car", null);
        await(() -> PlaybackJobsTest.exo() != null && PlaybackJobsTest.exo().isPlaying()
                && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
        assertEquals("Radio Carpati", RadioManager_.getInstance_(main).getActualStation().getR_name());

        // the car's heart button; then the root offers the favourites and all stations
        controller.getTransportControls().sendCustomAction("custom.action.favorite", null);
        // The custom action adds the playing station's key to the liked stations.
        await(() -> RadioManager_.getInstance_(main).getLikedStations().contains("101-ro_RO"));
        // Unsubscribing and clearing first makes the next wait depend on a fresh load of the root.
        browser.unsubscribe(root);
        shown.clear();
        subscribe(browser, root);
        await(() -> shown.get(root) != null && shown.get(root).size() == 2);
        // With a favourite stored, the root has two nodes, favourites first and then all stations,
        // with ids ending in "AAUTO".
        assertTrue(shown.get(root).get(0).startsWith("favoriteAAUTO "));
        assertTrue(shown.get(root).get(1).startsWith("allAAUTO "));
        subscribe(browser, "favoriteAAUTO");
        subscribe(browser, "allAAUTO");
        await(() -> shown.get("favoriteAAUTO") != null && shown.get("allAAUTO") != null);
        // Only the liked station appears here, with the "fav|" prefix.
        assertEquals(List.of("fav|101-ro_RO Radio Carpati"), shown.get("favoriteAAUTO"));
        assertTrue(shown.get("allAAUTO").containsAll(List.of("all|101-ro_RO Radio Carpati", "all|102-ro_RO Dunarea FM")));

        // a query that matches no station stops playback and says so
        controller.getTransportControls().playFromSearch("Nothing Like This", null);
        // The expected title is the app's localized "app-no-result" text.
        String noResult = NetworkManager_.getInstance_(main).getLocalized("app-no-result");
        await(() -> controller.getMetadata() != null
                && noResult.equals(controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                && !PlaybackJobsTest.exo().isPlaying());
        // Disconnecting ends the browser's binding to the service.
        browser.disconnect();
    }

    // Subscribes to one node; the callback stores the children under the parentId the service
    // reports.
    private void subscribe(MediaBrowserCompat browser, String parent) {
        browser.subscribe(parent, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaItem> children) {
                List<String> items = new ArrayList<>();
                for (MediaItem item : children) {
                    items.add(item.getMediaId() + " " + item.getDescription().getTitle());
                }
                shown.put(parentId, items);
            }
        });
    }
}
