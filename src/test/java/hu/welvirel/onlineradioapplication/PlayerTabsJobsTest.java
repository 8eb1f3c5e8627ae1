/*
 * Robolectric tests that work the player's tabs for one station through the widgets a user
 * touches, then check list contents, the popups those widgets open, subscriptions stored on the
 * test backend, or the ExoPlayer state. Each test opens the station with openStation or
 * PlaybackJobsTest.play, selects a tab by clicking, and polls with waitFor until the
 * asynchronously filled RecyclerView has rows. The helpers expect a fixed order: row forces a
 * layout so view holders exist, popup idles the looper before taking the newest PopupWindow, and
 * pickDate acts on whichever picker popup is open. Backend records are read with direct OkHttp
 * posts, and adapter internals are reached by reflection.
 */
package hu.welvirel.onlineradioapplication;

import static hu.welvirel.onlineradioapplication.TestApp.click;
import static hu.welvirel.onlineradioapplication.TestApp.idle;
import static hu.welvirel.onlineradioapplication.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.PodListAdapter;
import hu.welvirel.onlineradioapplication.customViews.CustomDateSpinnerView;
import hu.welvirel.onlineradioapplication.customViews.CustomTimeSpinnerView;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.util.SongPagerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

/**
 * The player's tabs through their controls: the song list by date (picker, paging) and a song's
 * video page; the programme guide, by date, and a programme reminder; podcasts by date and their bell; the
 * webcam page; song recognition of the current song; lyrics of the current song (from settings);
 * playing a podcast, seeking in it and resuming it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTabsJobsTest {

    @Test
    public void songListByDatePagesAndOpensVideo() throws Exception {
        MainActivity_ main = openStation("Radio Carpati");
        click(main, R.id.songlist);
        RecyclerView list = main.findViewById(R.id.songListR);
        // More than one item is needed because position 0 is the header that opens the picker, so
        // song rows begin at position 1.
        waitFor(() -> list.getAdapter().getItemCount() > 1);

        // the header opens the date/time picker: yesterday 12:00 reloads the list from that day
        LocalDate yesterday = LocalDate.now().minusDays(1);
        row(list, 0).performClick();
        // popup() idles first, so the picker shown by the header click is already registered as
        // the latest popup.
        View picker = popup().getContentView();
        ((CustomDateSpinnerView) picker.findViewById(R.id.datePicker)).setDate(yesterday.getYear(), yesterday.getMonthValue(), yesterday.getDayOfMonth());
        ((CustomTimeSpinnerView) picker.findViewById(R.id.timePicker)).setHour(12);
        picker.findViewById(R.id.okButton).performClick();
        // getF_time is compared by prefix with LocalDate.toString, the ISO year-month-day form.
        // The size check comes first so get(0) runs only on a non-empty list.
        waitFor(() -> songs(list).size() > 0 && songs(list).get(0).getF_time().startsWith(yesterday.toString()));

        // binding the row before the last loads the next page, earlier songs of the same day
        int first = songs(list).size();
        // Because of the header, adapter position `first` is the last song's row, and binding it
        // triggers the next page. The wait compares against the count captured before scrolling.
        list.scrollToPosition(first);
        waitFor(() -> songs(list).size() > first);
        List<hu.welvirel.onlineradioapplication.model.SongDetails> all = songs(list);
        // The appended page's last song still carries yesterday's date, so paging stays within the
        // chosen day.
        assertTrue(all.get(all.size() - 1).getF_time().startsWith(yesterday.toString()));

        // a song's row opens its own video
        list.scrollToPosition(1);
        // The dataset index is one less than the adapter position: song 0 is drawn at position 1.
        // An 11-character id is the YouTube video id length.
        String id = songs(list).get(0).getRs_youtube_id();
        assertEquals(11, id.length());
        row(list, 1).performClick();
        WebView video = popup().getContentView().findViewById(R.id.webview);
        // The video page is loaded with loadDataWithBaseURL, whose last data the shadow records.
        // The embed URL must carry this song's id directly followed by a query string.
        assertTrue(shadowOf(video).getLastLoadDataWithBaseURL().data.contains("https://www.youtube.com/embed/" + id + "?"));
    }

    @Test
    public void programmeGuideAndReminderBell() throws Exception {
        MainActivity_ main = openStation("Radio Carpati");
        // Notification permission is granted before the bell is pressed, so the app already holds
        // it when it subscribes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        click(main, R.id.program);
        RecyclerView list = main.findViewById(R.id.programListR);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        TextView title = row(list, 0).findViewById(R.id.programTitle);
        // Titles take the form "HH:mm - name", as in "06:00 - Morning Drive".
        assertTrue(title.getText().toString().matches("\\d\\d:\\d\\d - .+"));

        // the bell asks for confirmation, then the backend keeps the reminder for the app's push token
        row(list, 0).findViewById(R.id.program_notification_button).performClick();
        // The first tap shows a confirmation popup, and its OK button sends the subscription.
        popup().getContentView().findViewById(R.id.dialogOkBtn).performClick();
        waitFor(() -> PushJobsTest.has(subscriptions("schedule"), "101"));
        // The second tap removes the reminder with no confirmation click, and the wait checks that
        // "101" has left the schedule list.
        row(list, 0).findViewById(R.id.program_notification_button).performClick();
        waitFor(() -> !PushJobsTest.has(subscriptions("schedule"), "101"));
    }

    @Test
    public void programmeGuideByDate() {
        MainActivity_ main = openStation("Radio Carpati");
        click(main, R.id.program);
        RecyclerView list = main.findViewById(R.id.programListR);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // the header's picker: a day from the other part of the week, whose guide (weekday or weekend) differs
        boolean weekend = LocalDate.now().getDayOfWeek().getValue() > 5;
        // getValue runs from Monday=1 to Sunday=7, so values above 5 are weekend days.
        // TemporalAdjusters.next is strictly after today. On a Sunday it gives the next day, a
        // Monday; on a Friday it gives the next day, a Saturday.
        LocalDate day = LocalDate.now().with(java.time.temporal.TemporalAdjusters.next(weekend ? java.time.DayOfWeek.MONDAY : java.time.DayOfWeek.SATURDAY));
        click(main, R.id.picker_header);
        pickDate(day);
        // These are the first rows of the backend's weekday and weekend guides. The weekend flag
        // picks the opposite guide from today's.
        String first = weekend ? "06:00 - Morning Drive" : "08:00 - Weekend Breakfast";
        // getText returns a CharSequence, hence contentEquals rather than equals.
        waitFor(() -> first.contentEquals(((TextView) row(list, 0).findViewById(R.id.programTitle)).getText()));

        // a time of that day: the list starts at the programme on air then
        click(main, R.id.picker_header);
        ((CustomTimeSpinnerView) popup().getContentView().findViewById(R.id.timePicker)).setTime(14, 30, 0);
        // The time is set on the same popup before pickDate sets the day and presses OK, so both
        // are applied in one confirmation.
        pickDate(day);
        // 14:30 falls inside the 14:00 programme, which sits at position 2 after the header and
        // one earlier programme. The list must be scrolled so that it is the first visible row.
        waitFor(() -> ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 2
                && "14:00 - Afternoon".contentEquals(((TextView) row(list, 2).findViewById(R.id.programTitle)).getText()));
    }

    @Test
    public void podcastsByDateAndTheirBell() throws Exception {
        MainActivity_ main = openStation("Radio Carpati");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        click(main, R.id.podcast);
        RecyclerView list = main.findViewById(R.id.podcastListR);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // the end of the first page (5 episodes) loads the next: the sixth, oldest one
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // One page holds the header plus 5 episodes, 6 items. Binding the last row loads one older
        // episode, giving 7.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("Hit Parade, week 1", ((TextView) row(list, 6).findViewById(R.id.podcastTitle)).getText().toString());
        // The oldest episode, at position 6, is dated nine days before today.
        assertEquals(LocalDate.now().minusDays(9).toString(), ((TextView) row(list, 6).findViewById(R.id.podcastDate)).getText().toString());

        // the header's date picker: the episodes from three days ago back
        LocalDate day = LocalDate.now().minusDays(3);
        row(list, 0).performClick();
        pickDate(day);
        // Both conditions are checked together: the count of 5 (header plus four episodes) and a
        // visible list.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getVisibility() == View.VISIBLE);
        assertEquals(day.toString(), ((TextView) row(list, 1).findViewById(R.id.podcastDate)).getText().toString());
        assertEquals("Morning Drive best of", ((TextView) row(list, 1).findViewById(R.id.podcastTitle)).getText().toString());

        // the episode's bell subscribes the app's push token to the series
        row(list, 1).findViewById(R.id.podcast_notification_button).performClick();
        // As with programmes, the bell first asks for confirmation; a second tap unsubscribes
        // directly.
        popup().getContentView().findViewById(R.id.dialogOkBtn).performClick();
        waitFor(() -> PushJobsTest.has(subscriptions("archive"), "7"));
        row(list, 1).findViewById(R.id.podcast_notification_button).performClick();
        waitFor(() -> !PushJobsTest.has(subscriptions("archive"), "7"));
    }

    @Test
    public void webcamAndSongRecognition() {
        MainActivity_ main = openStation("Radio Carpati");
        click(main, R.id.webCam);
        // The webcam page is a fragment found by its tag in the platform FragmentManager, not as a
        // child view.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("webcam_dialog") != null);

        // song recognition: confirm, then the song on air is named
        int toasts = ShadowToast.shownToastCount();
        click(main, R.id.shazamControl);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Recognition starts only from the positive button of the confirmation AlertDialog.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The recognised song is reported as a toast whose text contains " - ".
        assertTrue(ShadowToast.getTextOfLatestToast().contains(" - "));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = {PlaybackJobsTest.ShadowTransportControls.class, PlaybackJobsTest.ShadowSessionController.class})
    public void lyricsOfTheCurrentSongFromSettings() throws Exception {
        PlaybackJobsTest.aMinuteOfTheSongLeft();
        MainActivity_ main = PlaybackJobsTest.play("Radio Carpati");
        SongPagerView pager = main.findViewById(R.id.album_cover_container);
        // Waits until the pager reports a current song, whose rs_id is then used for the lyrics
        // request.
        SongDetails song = PlaybackJobsTest.await(pager::getCurrentSong);
        click(main, R.id.settings);
        click(main, R.id.settings_lyrics_setting);
        // The lyrics dialog counts as shown only once its text is non-null and non-empty.
        waitFor(() -> AccountJobsTest.dialogText() != null && !AccountJobsTest.dialogText().isEmpty());
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://stations.example/radio-api/my-lyrics")
                .post(new okhttp3.FormBody.Builder().add("rsid", song.getRs_id()).build()).build()).execute();
        // The same lyrics are fetched from the backend for this rs_id, and their "txt" field must
        // equal the dialog text exactly.
        assertEquals(new JSONObject(response.body().string()).getString("txt"), AccountJobsTest.dialogText());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = {PlaybackJobsTest.ShadowTransportControls.class, PlaybackJobsTest.ShadowSessionController.class})
    public void podcastPlaysSeeksAndResumes() throws Exception {
        MainActivity_ main = PlaybackJobsTest.play("Radio Carpati");
        click(main, R.id.podcast);
        RecyclerView list = main.findViewById(R.id.podcastListR);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // Row 1 is the first episode, and its control starts playback.
        row(list, 1).findViewById(R.id.podcastListControll).performClick();
        RadioStation station = RadioManager_.getInstance_(main).getActualStation();
        String id = station.getActPodcast().getA_id();
        // Station type 1 must hold together with actual playback of the episode's ".wav" URI,
        // which ends in "/pod/<id>".
        PlaybackJobsTest.await(() -> station.getStationType() == 1 && PlaybackJobsTest.playing(main)
                && PlaybackJobsTest.exo().getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/pod/" + id + ".wav"));
        // a list refreshed while the episode plays marks its new row when the player names it again
        java.lang.reflect.Method setDataset = PodListAdapter.class.getDeclaredMethod("setDataset", List.class);
        setDataset.setAccessible(true);
        // Reflection swaps the adapter's data for a one-element list holding the playing episode,
        // so row 1 is freshly bound and has no play state yet.
        setDataset.invoke(list.getAdapter(), Collections.singletonList(station.getActPodcast()));
        main.getPlayerFragment().getPodcastListFragment().loadPodcast(id);
        // The control's tag stores the drawable id as an Integer. Calling equals on
        // R.drawable.pause also handles a null tag.
        waitFor(() -> Integer.valueOf(R.drawable.pause).equals(row(list, 1).findViewById(R.id.podcastListControll).getTag()));

        // the duration opens the rewind picker: 3 minutes in
        row(list, 1).findViewById(R.id.podcastDurationCont).performClick();
        View picker = popup().getContentView();
        ((com.shawnlin.numberpicker.NumberPicker) picker.findViewById(R.id.minSelector)).setValue(3);
        picker.findViewById(R.id.okButton).performClick();
        PlaybackJobsTest.await(() -> PlaybackJobsTest.exo().getCurrentPosition() >= 180_000);
        NetworkManager_ network = NetworkManager_.getInstance_(main);
        TestApp.idle(1000); // the service's once-a-second tick, before the fast-played episode ends
        // The saved state must reach at least 180000 ms before its time and id are read.
        PlaybackJobsTest.await(() -> network.getLastPodCastState() != null && network.getLastPodCastState().getPodcastTime() >= 180_000);
        long saved = network.getLastPodCastState().getPodcastTime();
        assertEquals(id, network.getLastPodCastState().getPodcastId());

        // closing the player and playing the episode again resumes it from the saved position
        main.moveBottomBar(false);
        PlaybackJobsTest.settle(main, com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.COLLAPSED);
        click(main, R.id.playerClose);
        // TestApp.audio becoming null marks the player as closed, so the replay below starts a new
        // playback.
        PlaybackJobsTest.await(() -> TestApp.audio == null);
        PlaybackJobsTest.tapStation(main, "Radio Carpati");
        click(main, R.id.podcast);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        row(list, 1).findViewById(R.id.podcastListControll).performClick();
        PlaybackJobsTest.await(() -> PlaybackJobsTest.playing(main)
                && PlaybackJobsTest.exo().getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/pod/" + id + ".wav"));
        // Resuming means starting at or after the saved position, not at zero.
        assertTrue(PlaybackJobsTest.exo().getCurrentPosition() >= saved);
    }

    /** Starts the app, taps the station's row in the list as a user does, and waits until the player holds it. */
    static MainActivity_ openStation(String name) {
        MainActivity_ main = TestApp.startMain();
        // Playback hosting is set up before the station row is tapped.
        TestApp.hostPlayback();
        // Finds the view holding the station's title text, and rowOf gives its clickable row.
        View row = waitFor(() -> PlaybackJobsTest.find(main.findViewById(R.id.my_recycler_view), R.id.radioStationTitle, name));
        PlaybackJobsTest.rowOf(row).performClick();
        waitFor(() -> {
            RadioStation actual = RadioManager_.getInstance_(RuntimeEnvironment.getApplication()).getActualStation();
            return actual != null && name.equals(actual.getR_name());
        });
        // Idling flushes pending main-looper work started by the station change before the test
        // goes on.
        idle();
        return main;
    }

    /** The row at an adapter position, once the list has laid it out. */
    static View row(RecyclerView list, int position) {
        return waitFor(() -> {
            // Each poll measures and lays out at a fixed 1080×1920 size, so holders exist for
            // positions just scrolled to.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // A position not yet laid out yields null, which is returned to waitFor.
            return holder == null ? null : holder.itemView;
        });
    }

    /** Sets the open date picker to the day and confirms it. */
    static void pickDate(LocalDate day) {
        // Only the date is set; any time already set on the same popup is kept.
        View picker = popup().getContentView();
        ((CustomDateSpinnerView) picker.findViewById(R.id.datePicker)).setDate(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        picker.findViewById(R.id.okButton).performClick();
    }

    static PopupWindow popup() {
        idle();
        // The newest popup window recorded by the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @SuppressWarnings("unchecked")
    static List<hu.welvirel.onlineradioapplication.model.SongDetails> songs(RecyclerView list) {
        try {
            // Reads the adapter's private mDataset field, so the helper fits only adapters with
            // that field holding SongDetails.
            java.lang.reflect.Field data = list.getAdapter().getClass().getDeclaredField("mDataset");
            data.setAccessible(true);
            return (List<hu.welvirel.onlineradioapplication.model.SongDetails>) data.get(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, which fails the test without a checked
            // exception in the lambdas.
            throw new AssertionError(e);
        }
    }

    /** The backend's record of the app's push subscriptions (ro_RO) of one type. */
    static JSONArray subscriptions(String type) {
        try {
            // Posts the fixed push token as "pid" and returns the array stored under the given
            // type, such as "schedule" or "archive".
            okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url("https://stations.example/notification/check")
                    .post(new okhttp3.FormBody.Builder().add("pid", "local-push-token").build()).build()).execute();
            return new JSONObject(response.body().string()).getJSONArray(type);
        } catch (Exception e) {
            // Any network or JSON failure is raised as an AssertionError, so a call inside waitFor
            // fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Overloads named shadowOf let calls read like Robolectric's own shadowOf while selecting the
     * WebView shadow.
     */
    private static org.robolectric.shadows.ShadowWebView shadowOf(WebView view) {
        return org.robolectric.Shadows.shadowOf(view);
    }

    /**
     * Gives the application shadow, used for granting permissions and reading the latest popup
     * window.
     */
    private static org.robolectric.shadows.ShadowApplication shadowOf(android.app.Application app) {
        return org.robolectric.Shadows.shadowOf(app);
    }
}
