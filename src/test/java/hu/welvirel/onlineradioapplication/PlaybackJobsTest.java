package hu.welvirel.onlineradioapplication;

import static hu.welvirel.onlineradioapplication.TestApp.audio;
import static hu.welvirel.onlineradioapplication.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.app.Notification;
import android.app.PendingIntent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.recyclerview.widget.RecyclerView;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.NowPlayingSongDetails;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.service.CachedMediaPlayer;
import hu.welvirel.onlineradioapplication.service.ExoMediaPlayer;
import hu.welvirel.onlineradioapplication.util.JSONParser;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.util.SongPagerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Playing a station against the backend stand-in (its WAV streams and Socket.IO song data), through the
 * app's own controls, its notification and its media session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlaybackJobsTest.ShadowTransportControls.class, PlaybackJobsTest.ShadowSessionController.class})
public class PlaybackJobsTest {

    @Test
    public void tappingStationPlaysItWithNotificationAndMiniPlayer() {
        MainActivity_ main = play("Radio Carpati");
        assertEquals(PanelState.EXPANDED, main.getSlidingUpPanelLayout().getPanelState());
        // the backend's stream of the first (256 kbps) server: 16-bit PCM at 16 kHz
        assertEquals("audio/raw", exo().getAudioFormat().sampleMimeType);
        assertEquals(16000, exo().getAudioFormat().sampleRate);
        await(() -> exo().getCurrentPosition() > 0);
        assertEquals(4, shadowOf(audio).getLastForegroundNotification().actions.length); // previous, pause, next, close
        assertEquals("Radio Carpati", text(main, R.id.mini_title));
    }

    @Test
    public void stopStartAndCloseFromPlayerMiniPlayerAndNotification() throws Exception {
        MainActivity_ main = play("Radio Carpati");
        // the player's toggle stops and starts the stream
        click(main, R.id.playToggleControl);
        await(() -> audio == null);
        click(main, R.id.playToggleControl);
        await(() -> state(main) == PlaybackStateCompat.STATE_PLAYING && exo() != null && exo().isPlaying());
        // the mini player's play/pause button (shown with the panel collapsed)
        main.moveBottomBar(false);
        settle(main, PanelState.COLLAPSED);
        click(main, R.id.playerStopPlay);
        await(() -> audio == null);
        click(main, R.id.playerStopPlay);
        await(() -> state(main) == PlaybackStateCompat.STATE_PLAYING && exo() != null && exo().isPlaying());
        // the mini player's close button hides the player
        click(main, R.id.playerClose);
        settle(main, PanelState.HIDDEN);
        await(() -> audio == null);
        assertNull(RadioManager_.getInstance_(main).getActualStation());
        // the notification's close button ends playback too
        tapStation(main, "Radio Carpati");
        await(() -> state(main) == PlaybackStateCompat.STATE_PLAYING && exo() != null && exo().isPlaying());
        action("Delete").send();
        await(() -> audio == null);
        assertTrue(main.isFinishing()); // the app closes with it
    }

    @Test
    public void pausePlayAndNextFromTheNotification() throws Exception {
        MainActivity_ main = play("Radio Carpati");
        action("Pause").send();
        TestApp.idle(); // the button reaches the service's session,
        TestApp.idle(300); // which pauses once no second tap follows
        await(() -> state(main) == PlaybackStateCompat.STATE_PAUSED && !exo().getPlayWhenReady());
        TestApp.idle(1000);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(main));
        action("Play").send();
        await(() -> playing(main));
        action("Next").send();
        await(() -> "Dunarea FM".equals(text(main, R.id.mini_title)) && playing(main));
        // the session's "server" action, which nothing offers yet, leaves playback alone
        MediaControllerCompat.getMediaController(main).getTransportControls().sendCustomAction("custom.action.server", null);
        TestApp.idle();
        assertTrue(playing(main));
    }

    @Test
    public void nextAndPreviousStationFromThePlayer() {
        MainActivity_ main = play("Radio Carpati");
        click(main, R.id.nextControl);
        await(() -> "Dunarea FM".equals(text(main, R.id.mini_title)) && playing(main));
        assertEquals("Dunarea FM", RadioManager_.getInstance_(main).getActualStation().getR_name());
        click(main, R.id.prevControl);
        await(() -> "Radio Carpati".equals(text(main, R.id.mini_title)) && playing(main));
    }

    @Test
    public void choosingAnotherServerPlaysIt() {
        MainActivity_ main = play("Radio Carpati");
        click(main, R.id.serverItem);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(1);
        await(() -> playing(main) && exo().getAudioFormat() != null && exo().getAudioFormat().sampleRate == 8000);
        assertEquals("12", RadioManager_.getInstance_(main).getActualServer().getRsu_id());
    }

    @Test
    public void failOverToTheNextServerWhenAStreamFails() {
        // Puszta FM's first server fails (503): the player moves on to its backup server
        MainActivity_ main = TestApp.startMain();
        TestApp.hostPlayback();
        tapCountry(main, "Hungary");
        tapStation(main, "Puszta FM");
        await(() -> "62".equals(RadioManager_.getInstance_(main).getActualServer().getRsu_id()) && playing(main)
                && exo().getAudioFormat() != null && exo().getAudioFormat().sampleRate == 8000);
    }

    @Test
    public void nowPlayingSongArrivesOverSocketIoAndVoteReachesBackend() throws Exception {
        aMinuteOfTheSongLeft();
        MainActivity_ main = play("Radio Carpati");
        PlayerManager player = PlayerManager_.getInstance_(main);
        SongDetails song = await(player::getSongDetails);
        String title = song.getArtist() + " - " + song.getTrack();
        await(() -> title.equals(text(main, R.id.songTitle)));
        await(() -> text(main, R.id.radioStationSong).contains(title));
        await(() -> session().getController().getMetadata() != null
                && title.equals(session().getController().getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ARTIST)));
        await(() -> title.equals(String.valueOf(shadowOf(audio).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT))));

        // a like on the pager's current song reaches the backend's vote count
        SongPagerView pager = main.findViewById(R.id.album_cover_container);
        String name = pager.getSongTitle(0);
        int before = likes(name, false);
        click(main, R.id.vote_up);
        await(() -> likes(name, false) > before);

        // the right arrow walks on through the day's songs, the first of which has the live song's cover, and the title follows
        for (int item = 1; item <= 2; item++) {
            int next = item;
            click(main, R.id.pageRightArrow);
            await(() -> (int) field(pager, SongPagerView.class, "currentItem") == next && pager.getSongTitle(next).equals(text(main, R.id.songTitle)));
        }
    }

    @Test
    public void failOverTakesTheNextServerInTurnUnlessTheStationIsMarkedWrongStream() {
        TestApp.newProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerManager player = PlayerManager_.getInstance_(activity);
        player.setActivity(activity);
        RadioManager radios = RadioManager_.getInstance_(activity);
        RadioStation station = new JSONParser().readValue("{\"rid\":\"9\",\"locale\":\"ro_RO\",\"r_name\":\"Test\",\"streamServers\":{"
                + "\"1\":{\"rsu_id\":\"1\",\"rsu_url\":\"https://stream-server.example/a.wav\"},"
                + "\"2\":{\"rsu_id\":\"2\",\"rsu_url\":\"https://stream-server.example/b.wav\"},"
                + "\"3\":{\"rsu_id\":\"3\",\"rsu_url\":\"https://stream-server.example/c.wav\"}}}", RadioStation.class);
        radios.setActualStation(station);
        MediaControllerCompat.Callback session = (MediaControllerCompat.Callback) field(player, PlayerManager.class, "mediaControllerCallback");
        List<String> tried = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            session.onPlaybackStateChanged(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_ERROR, 0, 1).build());
            tried.add(radios.getActualServer().getRsu_id());
            session.onPlaybackStateChanged(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_CONNECTING, 0, 1).build());
        }
        assertEquals(Arrays.asList("2", "3", "1"), tried);
        // a station the user marked as having a wrong stream retries the same server
        activity.getSharedPreferences("likedRadios", 0).edit().putString("stationwrongstream", "[\"9-ro_RO\"]").commit();
        session.onPlaybackStateChanged(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_ERROR, 0, 1).build());
        assertEquals("1", radios.getActualServer().getRsu_id());
    }

    @Test
    public void hlsStreamsGetAnHlsSourceAndOthersAProgressiveOne() {
        ExoMediaPlayer player = new ExoMediaPlayer(RuntimeEnvironment.getApplication(), new DefaultLoadControl());
        player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse("https://stream-server.example/live/x/index.m3u8#1"), new Player.Listener() { });
        assertTrue(field(player, ExoMediaPlayer.class, "mediaSource") instanceof HlsMediaSource);
        player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse("https://stream-server.example/live/x/11.wav#1"), new Player.Listener() { });
        assertTrue(field(player, ExoMediaPlayer.class, "mediaSource") instanceof ProgressiveMediaSource);
        player.release();
    }

    /** The backend's stream of Radio Carpati's first server. */
    static final String STREAM = "https://stream-server.example/live/radio-carpati/11.wav";

    @Test
    public void aPreparedPlayerIsNotPlayingUntilStarted() {
        Backend.start();
        ExoMediaPlayer player = new ExoMediaPlayer(RuntimeEnvironment.getApplication(), new DefaultLoadControl());
        player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse(STREAM), new Player.Listener() { });
        player.prepareAsync();
        await(() -> ((ExoPlayer) field(player, ExoMediaPlayer.class, "player")).getPlaybackState() == Player.STATE_READY);
        assertFalse(player.isPlaying());
        player.start();
        await(player::isPlaying);
        player.release();
    }

    @Test
    public void cachedPlayerPlaysAChunkedStreamThroughItsProxyAndCachesIt() throws Exception {
        Backend.start();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached");
        CachedMediaPlayer player = new CachedMediaPlayer(RuntimeEnvironment.getApplication(), "stream");
        player.setCacheDir(dir.getPath());
        player.setDataSource(RuntimeEnvironment.getApplication(), STREAM);
        player.prepareAsync();
        await(() -> player.getCurrentPosition() > 500);
        assertTrue(new File(dir, "stream.mp3").length() > 0);
        player.release();
    }

    @Test
    public void songDataParsesWithItsCoverFromTheStationItunesOrYoutube() {
        String host = "https://stations.example";
        SongDetails song = new JSONParser().readValue("{\"now_playing\":{\"rs_id\":\"5\",\"artist\":\"Ana\",\"track\":\"Rain\","
                + "\"itunes_pic\":\"https://stations.example/public/covers/101-0.png\",\"time\":\"10:00\",\"type\":\"1\",\"extra\":1}}",
                NowPlayingSongDetails.class).getNow_playing();
        assertEquals("Ana", song.getArtist());
        assertEquals("Rain", song.getTrack());
        assertEquals("https://stations.example/public/covers/101-0.png", song.getImageUrl(host));
        song.setItunes_pic("Music/v4/aa/cover.jpg");
        assertEquals("https://is1-ssl.mzstatic.com/image/thumb/Music/v4/aa/cover.jpg/300x300bb.webp", song.getImageUrl(host));
        song.setItunes_pic("false");
        song.setRs_youtube_id("abc");
        assertEquals("https://i1.ytimg.com/vi_webp/abc/mqdefault.webp", song.getImageUrl(host));
        // what the socket sends when it is not song data parses to nothing, and the listener drops it
        assertNull(new JSONParser().readValue("new-song-radio-carpati", NowPlayingSongDetails.class));
    }

    /** The backend's like count of a Radio Carpati song, read by sending it a vote of our own. */
    private static int likes(String name, boolean like) {
        try {
            okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url("https://stations.example/love-hate/vote")
                    .post(new okhttp3.FormBody.Builder().add("rid", "101").add("rsv_locale", "ro_RO")
                            .add("vote", like ? "1" : "0").add("name", name).build()).build()).execute();
            return new org.json.JSONObject(response.body().string()).getInt("likes");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the value, the looper's clock running at half real time: playback follows that clock (see
     * {@link ShadowClockedAudioTrack}), so the backend's live streams, sent at real time after a lead, keep ahead.
     */
    static <T> T await(java.util.function.Supplier<T> value) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            TestApp.idle(10);
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The backend moves each station on to its next song every 180 s (stubs/server): waits until a minute of this song is left. */
    static void aMinuteOfTheSongLeft() throws InterruptedException {
        while (System.currentTimeMillis() / 1000 % 180 > 120) {
            Thread.sleep(1000);
        }
    }

    /** Starts the app, taps the station in the list and waits until its stream plays. */
    static MainActivity_ play(String station) {
        MainActivity_ main = TestApp.startMain();
        TestApp.hostPlayback();
        tapStation(main, station);
        await(() -> playing(main));
        return main;
    }

    static boolean playing(MainActivity_ main) {
        return state(main) == PlaybackStateCompat.STATE_PLAYING && exo() != null && exo().isPlaying();
    }

    static void tapStation(MainActivity_ main, String name) {
        tapRow(main, R.id.radioStationTitle, name);
        settle(main, PanelState.EXPANDED);
    }

    /** Waits for the player panel to reach the state: Robolectric draws no frames, so it slides on as each frame's draw would move it. */
    static void settle(MainActivity_ main, PanelState state) {
        SlidingUpPanelLayout panel = main.getSlidingUpPanelLayout();
        await(() -> {
            panel.computeScroll();
            return panel.getPanelState() == state;
        });
    }

    static void tapCountry(MainActivity_ main, String name) {
        tapRow(main, R.id.country_name, name);
    }

    private static void tapRow(MainActivity_ main, int id, String name) {
        RecyclerView list = main.findViewById(R.id.my_recycler_view);
        View row = await(() -> {
            View found = find(list, id, name);
            if (found == null) { // scrolls on, row by row, as a user looks for it
                list.scrollBy(0, list.canScrollVertically(1) ? list.getHeight() / 3 : -100_000);
            }
            return found;
        });
        rowOf(row).performClick();
        TestApp.idle();
    }

    /** The list row that holds the view. */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The TextView with this id and text under the view, or null. */
    static View find(View view, int id, String text) {
        if (view instanceof TextView && view.getId() == id && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(MainActivity_ main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The button of the service's media notification with the given title. */
    static PendingIntent action(String title) {
        for (Notification.Action action : shadowOf(audio).getLastForegroundNotification().actions) {
            if (title.contentEquals(action.title)) {
                return action.actionIntent;
            }
        }
        throw new AssertionError("no notification button " + title);
    }

    static int state(MainActivity_ main) {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(main);
        return controller == null || controller.getPlaybackState() == null ? -1 : controller.getPlaybackState().getState();
    }

    /** The ExoPlayer inside the service's player wrapper. */
    static ExoPlayer exo() {
        if (audio == null) {
            return null;
        }
        Object player = field(audio, audio.getClass(), "mediaPlayer");
        return player == null ? null : (ExoPlayer) field(player, player.getClass(), "player");
    }

    /** The app's media session, which its service keeps to itself. */
    static MediaSessionCompat session() {
        return audio.getMediaSessionService().mMediaSessionCompat;
    }

    /** A private field of the owner, declared by the given class or one of its superclasses. */
    static Object field(Object owner, Class<?> type, String name) {
        try {
            for (Class<?> c = type; ; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(owner);
                } catch (NoSuchFieldException e) {
                    if (c.getSuperclass() == null) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Android's media session service, which Robolectric leaves out: a controller's transport controls
     * reach the session's callback (here the app's one session, in its audio service) on the main thread.
     */
    @Implements(MediaController.TransportControls.class)
    public static class ShadowTransportControls {
        static void send(java.util.function.Consumer<MediaSessionCompat.Callback> command) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (audio != null) {
                    command.accept((MediaSessionCompat.Callback) field(audio, audio.getClass(), "mediaSessionCallback"));
                }
            });
        }

        @Implementation protected void play() { send(MediaSessionCompat.Callback::onPlay); }

        @Implementation protected void pause() { send(MediaSessionCompat.Callback::onPause); }

        @Implementation protected void stop() { send(MediaSessionCompat.Callback::onStop); }

        @Implementation protected void skipToNext() { send(MediaSessionCompat.Callback::onSkipToNext); }

        @Implementation protected void skipToPrevious() { send(MediaSessionCompat.Callback::onSkipToPrevious); }

        @Implementation protected void playFromMediaId(String id, Bundle extras) { send(c -> c.onPlayFromMediaId(id, extras)); }

        @Implementation protected void playFromSearch(String query, Bundle extras) { send(c -> c.onPlayFromSearch(query, extras)); }

        @Implementation protected void sendCustomAction(String action, Bundle args) { send(c -> c.onCustomAction(action, args)); }
    }

    /** ... a controller's media buttons reach it, and a controller reads the session's metadata from it. */
    @Implements(MediaController.class)
    public static class ShadowSessionController extends ShadowMediaController {
        @Implementation
        protected boolean dispatchMediaButtonEvent(android.view.KeyEvent event) {
            // as the platform's session service hands a media button to the session (which handles play/pause itself)
            if (audio != null) {
                try {
                    java.lang.reflect.Method dispatch = android.media.session.MediaSession.class.getDeclaredMethod("dispatchMediaButton",
                            android.media.session.MediaSessionManager.RemoteUserInfo.class, android.content.Intent.class);
                    dispatch.setAccessible(true);
                    dispatch.invoke(session().getMediaSession(), new android.media.session.MediaSessionManager.RemoteUserInfo(
                            audio.getPackageName(), android.os.Process.myPid(), android.os.Process.myUid()),
                            new android.content.Intent(android.content.Intent.ACTION_MEDIA_BUTTON).putExtra(android.content.Intent.EXTRA_KEY_EVENT, event));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
            return true;
        }

        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            if (audio == null) {
                return null;
            }
            MediaSessionCompat session = session();
            Object impl = field(session, MediaSessionCompat.class, "mImpl");
            Object metadata = field(impl, impl.getClass(), "mMetadata");
            return metadata == null ? null : (MediaMetadata) ((android.support.v4.media.MediaMetadataCompat) metadata).getMediaMetadata();
        }
    }

    /**
     * A device's audio track plays what it is given in step with the clock; Robolectric's takes it all at once, and
     * the backend's live streams would keep running dry (robolectric.properties puts this one in its place).
     */
    @Implements(AudioTrack.class)
    public static class ShadowClockedAudioTrack extends ShadowAudioTrack {
        @RealObject AudioTrack track;
        private long played, since = -1;

        @Implementation @Override protected void play() { super.play(); since = SystemClock.uptimeMillis(); }

        @Implementation protected void pause() {
            played = getPlaybackHeadPosition();
            since = -1;
            Shadow.directlyOn(track, AudioTrack.class, "pause");
        }

        @Implementation @Override protected void flush() { super.flush(); played = 0; }

        @Implementation @Override protected int getPlaybackHeadPosition() {
            long clock = played + (since < 0 ? 0 : (SystemClock.uptimeMillis() - since) * track.getSampleRate() / 1000);
            return (int) Math.min(super.getPlaybackHeadPosition(), clock);
        }
    }
}
