/*
 * Runs the app's audio playback as a media browser service: one player plays either radio streams
 * or podcast episodes, a media session exposes the transport controls, and a browse tree feeds car
 * head units. Commands arrive through the session callback. It resolves a station through the
 * radio manager, picks a server URL and hands that URL to playSource. Player state changes flow
 * back into the session state, the notifications and a socket that pushes now-playing data. Audio
 * focus, Bluetooth, noisy-output and screen events pause, resume or reconnect playback. Posted
 * callbacks read shared fields such as mediaPlayer, actualRadio and serviceDestroyed, so
 * destroyMediaPlayer nulls the player and onDestroy sets the flag first.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.car.app.connection.CarConnection;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.upstream.DefaultAllocator;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.installations.FirebaseInstallations;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.VolumeActivity;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.player.PodcastListFragment;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NotificationPopupManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.ListState;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.model.PodcastState;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.model.StreamServer;
import hu.welvirel.onlineradioapplication.model.SubInfo;
import hu.welvirel.onlineradioapplication.model.SyncStateHolder;
import hu.welvirel.onlineradioapplication.model.events.FavChangedEvent;
import hu.welvirel.onlineradioapplication.util.Callback2;
import hu.welvirel.onlineradioapplication.util.CastMediaData;

import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own lifecycle owner for the car connection LiveData, and as the player manager's
 * screen, podcast seek and session refresh listener, which onCreate registers and onDestroy
 * removes.
 */
public class BackgroundAudioService extends MediaBrowserServiceCompat
        implements LifecycleOwner,
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener,
        PlayerManager.ScreenEventListener,
        PlayerManager.PodcastSeekListener,
        PlayerManager.SessionRefreshListener {

    /**
     * Custom session action names handled in onCustomAction: the favorite action toggles the
     * current station's like state, and the server action only logs.
     */
    private static final String CUSTOM_ACTION_FAVORITE = "custom.action.favorite";
    private static final String CUSTOM_ACTION_SERVER = "custom.action.server";
    /**
     * Command matched case-insensitively in onCommand; it tears down the socket, the player and
     * the service.
     */
    public static final String COMMAND_DISCONNECT = "disconnect";
    /**
     * Seek step in milliseconds (30 seconds), used by fast-forward, rewind and the end-of-podcast
     * clamp in onPodcastSeek.
     */
    public static final int SEEK_INTERVAL = 30 * 1000;
    private ExoMediaPlayer mediaPlayer;
    /**
     * a media session kezelese
     */
    private MyMediaSessionService mediaSessionService;
    /** Az utolsó ismert dal adatai */
    private SongDetails lastSongDetail = null;
    /** A jelenleg betöltött station */
    private RadioStation actualRadio;
    /** Android auto esetében a korábban használt playlist */
    private ListState androidAutoListState = null;
    /** Az utoljára beállított session State */
    private int lastMSessionState;
    /**
     * Queue shown to controllers. onPlayFromMediaId replaces it with a new list and fills it
     * asynchronously from the station's song history, giving the items ids 1, 2, 3 in insertion
     * order.
     */
    private List<MediaSessionCompat.QueueItem> playlist = new ArrayList<>();
    /**
     * Hash of the server the data socket was last opened for. The after-play callback compares
     * against it to decide whether the socket must be re-initialized. It stays empty while a
     * station's first server is used and the station id has no underscore.
     */
    private String actRsuHash ="";
    private SocketIOService sockerIOs;

    private Socket socket;
    private LifecycleRegistry lifecycleRegistry;
    private Boolean ccastStatus = false;
    /**
     * Last player state seen by onPlayerStateChanged; it starts at -1 so the first reported state
     * is never treated as a repeat.
     */
    private int lastPlaybackState = -1;
    private Boolean isSeeking = false;
    PlayerManager playerManager;
    RadioManager radioManager;
    NetworkManager networkManager;
    NotificationPopupManager notificationPopupManager;
    FirebaseManager firebaseManager;
    SharedPreferences preferenceSettings;
    /**
     * Set when playback was paused by a focus loss or a Bluetooth disconnect, so that a later
     * focus gain or reconnect resumes only playback the service itself interrupted; onPlay clears
     * it.
     */
    private Boolean autoPause = false;
    /**
     * Car connection flag kept by onConnectionStateUpdated; isCarUiMode returns it on older
     * platform releases.
     */
    private Boolean androidAuto = false;
    /**
     * Set at the very start of onDestroy and checked by callbacks posted from the player or the
     * main looper, so late ready events and queued runnables neither restart playback nor touch
     * the socket. volatile makes the write visible across threads.
     */
    private volatile boolean serviceDestroyed = false;
    /**
     * Built by applyBuffer. initMediaPlayer rebuilds it from the stored buffer setting right
     * before it constructs each player.
     */
    private LoadControl loadControl;
    /**
     * Android Auto csatornák frissítési állapota
     */
    List<SyncStateHolder> initializedAAutoChannels = Arrays.asList(
            new SyncStateHolder("favoriteAAUTO", false),
            new SyncStateHolder("allAAUTO", false)
    );

    boolean refreshTriggered;

    CarConnection carconnection;

    /**
     * Handler and task of the once-per-second podcast position updater. refreshPodcastTime
     * replaces both on each tick, and stopPodcastTime cancels the task and clears the handler.
     */
    public Handler myPodcastHandler = null;
    public Runnable myPodcastRunnable = null;

    /**
     * Handler of the single delayed statistics sync that startRadioStatTimer arms.
     */
    public Handler myRadioStatHandler = null;

    /**
     * Schedules a one-second tick that pushes the player position to the podcast list screen and
     * saves it as the resume point of the current episode, then calls this method again. The loop
     * runs until stopPodcastTime removes the pending task or the player is null. Each call first
     * removes any pending tick, so repeated calls never run two loops. The no-argument Handler
     * binds to the calling thread's looper.
     */
    public void refreshPodcastTime() {
        if (myPodcastHandler != null) {
            myPodcastHandler.removeCallbacks(myPodcastRunnable);
        }

        myPodcastRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null) return;
                if (playerManager.getActivity() instanceof MainActivity) {
                    ((MainActivity) playerManager.getActivity()).getPlayerFragment().getPodcastListFragment()
                            .updatePodcastCurrentTime(mediaPlayer.getCurrentPosition());
                }

                // The saved position is in milliseconds. playSource and onAudioFocusChange read it
                // back and seek to it when the same episode id is loaded again.
                if(actualRadio.getActPodcast() != null) {
                    networkManager.saveLastPodcastState(actualRadio.getActPodcast().getA_id(), mediaPlayer.getCurrentPosition());
                }

                refreshPodcastTime();
            }
        };
        myPodcastHandler = new Handler();
        myPodcastHandler.postDelayed(myPodcastRunnable, 1000L);

    }

    /**
     * Cancels the pending tick and drops the handler, so a later refreshPodcastTime starts a fresh
     * loop.
     */
    public void stopPodcastTime() {
        if (myPodcastHandler != null) {
            myPodcastHandler.removeCallbacks(myPodcastRunnable);
            myPodcastHandler = null;
        }

    }

    /**
     * Arms a single sync 60 seconds later and cancels any earlier pending sync first. Because
     * every new player state calls this method, a run of state changes keeps pushing the sync
     * back, and it fires only after 60 quiet seconds.
     */
    public void startRadioStatTimer(String rid) {
        if(myRadioStatHandler != null) stopRadioStatTimer();

        myRadioStatHandler = new Handler();
        myRadioStatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The sync needs the installation id: if fetching it fails, nothing is sent. It is
                // sent only for a subscriber or a signed-in user, together with the station key
                // passed in.
                FirebaseInstallations.getInstance().getId().addOnCompleteListener(taskID -> {
                    if (!taskID.isSuccessful()) return;
                    SubInfo subInfo = BillingFactory.getStoredSubInfo(BackgroundAudioService.this);

                    if(subInfo.getStatus() || FirebaseAuth.getInstance().getCurrentUser() != null) {
                        BackgroundAudioService.this.networkManager
                                .syncSettings(taskID.getResult(), subInfo, rid);
                    }
                });
            }
        },60000L );
    }

    /**
     * Removes every pending message of the handler, not only the sync task, then clears the field.
     * With no timer armed it only clears the field.
     */
    public void stopRadioStatTimer() {
        if(myRadioStatHandler != null) {
            myRadioStatHandler.removeCallbacksAndMessages(null);
        }

        myRadioStatHandler = null;
    }

    /**
     * A media session vezérlési callbackjei
     */
    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {

        // Formats every key and value of a bundle, one per line, for the search log; a null bundle
        // prints as (null).
        private String dumpBundle(Bundle b) {
            if (b == null) return "(null)";
            StringBuilder sb = new StringBuilder();
            for (String k : b.keySet()) {
                sb.append(k).append(" = ").append(String.valueOf(b.get(k))).append("\n");
            }
            return sb.toString();
        }

        // Server chosen by the last loadSource call. The handler and runnable below drive the play
        // analytics ping.
        private StreamServer server;
        public Handler myHandler = null;
        public Runnable myRunnable = null;

        // Builds the analytics task. While the player is playing, it logs a radio_on_play event
        // for the current station and reschedules itself 300000 ms (five minutes) later. Once
        // playback has stopped or the player is gone, the chain ends.
        protected Runnable getPingPlayRunnable(boolean now){
            return new Runnable() {
                @Override
                public void run() {
                    if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                        if(radioManager.getActualStation() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("station_id", radioManager.getActualStation().getRid());

                            firebaseManager.logEvent("radio_on_play", bundle);
                        }

                            pingPlayAnalytics(5* 60 * 1000);
                    }
                }
            };
        }

        //---------------------INIT------------------------------
        /**
         * Betölti az aktuális station (vagy podcast) forrását és elindítja a lejátszást.
         *
         * @param mediaId
         */
        public void loadSource(String mediaId, Bundle extras) {
            // Resolves the station to play and its stream URL, refreshes the session metadata and
            // starts playback through playSource. changeStation is captured by reference
            // comparison before actualRadio may be reassigned, and the after-play callback reads
            // it to decide on a socket reconnect. When the manager's station has the same favorite
            // key as the loaded one, the last song details are kept for the metadata. Otherwise
            // the new station becomes actualRadio and the default radio. Any exception destroys
            // the player and publishes STATE_ERROR.
            try {
                Boolean changeStation = (actualRadio != radioManager.getActualStation());
                SongDetails lastData = null;

                if (actualRadio != null && radioManager.getActualStation() != null && actualRadio.getFavKey().equals(radioManager.getActualStation().getFavKey())) {
                    if (lastSongDetail != null) {
                        lastData = lastSongDetail;
                    }
                } else {
                    actualRadio = radioManager.getActualStation();

                    if (actualRadio != null) {
                        radioManager.setDefaultRadio(radioManager.getActualStation());
                    }
                }

                String url = "";
                // With no station to play, an error is reported to the controllers and nothing
                // further happens.
                if (actualRadio == null) {
                    mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, playerManager, radioManager);
                    return;
                }
                //确定serve
                if (radioManager.getActualServer() == null) {
                    // With no server selected, the station's default server is picked. Otherwise
                    // the current server stays, and its position in the station's server list
                    // becomes the player manager's current index.
                    radioManager.setDefaultServer(actualRadio);
                    server = radioManager.getActualServer();
                } else {
                    server = radioManager.getActualServer();
                    playerManager.setCurrentIndex(radioManager.getActualStation().getServers().indexOf(radioManager.getActualServer()));
                }
                //trigger station change
                Intent intent = new Intent();
                intent.setAction("radio.metadata.action");
                sendBroadcast(intent);
                //更新mediasessionmetadata

                mediaSessionService.initMediaSessionMetadata(lastData, radioManager, playerManager, getApplicationContext());
                // The default source is the server's stream URL; the podcast branch below replaces
                // it with the episode URL.
                url = server.getRsu_url();


                PodcastDetails pd = actualRadio.getActPodcast();
                // Runs once the player reports ready, or at once when casting. It works out the
                // hash of the server now in use: a station's second server gives its rsu hash, and
                // the first server of an id without an underscore gives an empty string. It
                // re-initializes the data socket only when the station changed, the hash differs
                // from the one stored in the service, or the request was clearPodcast. Finally it
                // stops the podcast position loop.
                Runnable callbackAfrerPlay = new Runnable() {
                    @Override
                    public void run() {
                        StreamServer server = radioManager.getActualServer();

                        String actRsuHash = "";
                        if(server != null){
                            int index = -1;
                            try{
                                RadioStation currentStation = radioManager.getActualStation();
                                if (currentStation != null && currentStation.getServers() != null) {
                                    index = currentStation.getServers().indexOf(server);
                                }
                            }catch (Exception ex){
                                networkManager.sendLogToAdmin(ex, "Server: " + server.getRsu_id());
                            }
                            if(index > 0 || actualRadio.getRid().indexOf("_") > -1) {
                                actRsuHash = server.getRsu_hash();
                            }
                        }
                        if (changeStation || !BackgroundAudioService.this.actRsuHash.equals(actRsuHash) || mediaId.equals("clearPodcast")) {
                            BackgroundAudioService.this.actRsuHash = actRsuHash;

                            SocketIOService i = sockerIOs;
                            if(!serviceDestroyed && i != null)
                                try {
                                        i.initMediaDataSocketService(actualRadio, BackgroundAudioService.this.actRsuHash, mediaSessionService, radioManager, playerManager, getApplicationContext());
                                } catch (Exception ex){
                                    networkManager.sendLogToAdmin(ex);
                                }
                        }
                        stopPodcastTime();
                    }
                };

                // Podcast stations (type 1) with a selected episode play the episode URL instead
                // and reset the server's state to STATE_NONE. Their callback shows the episode
                // title over the station artwork, closes the now-playing socket and starts the
                // podcast position loop.
                if (actualRadio.getStationType() == 1 && pd != null) {
                    PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
                    builder.setState(PlaybackStateCompat.STATE_NONE, 0, 1);
                    server.setState(builder.build());
                    url = pd.getA_source_url();

                    callbackAfrerPlay = new Runnable() {
                        @Override
                        public void run() {
                            SongDetails sd = new SongDetails();
                            sd.setArtist(pd.getA_title());
                            sd.setTrack("");
                            sd.setItunes_pic(radioManager.getActualStation().getSettings().getPlay_250_250());

                            mediaSessionService.initMediaSessionMetadata(sd, radioManager, playerManager, getApplicationContext());

                            SocketIOService i = sockerIOs;
                            if(!serviceDestroyed && i != null)
                                    try {
                                        i.disconnectSocket();
                                    }catch(Exception ex) {}
                            refreshPodcastTime();

                        }
                    };
                }

                playSource(url, callbackAfrerPlay, mediaId);
            } catch (Exception e) {

                Log.e("K", "loadSource FAIL", e);
                destroyMediaPlayer();
                mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, playerManager, radioManager);
            }
        }

        // The disconnect command closes the socket, releases the player, leaves the foreground
        // (only on API 24 and above) and stops the service. Other commands reach only the base
        // class.
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            super.onCommand(command, extras, cb);
            if (COMMAND_DISCONNECT.equalsIgnoreCase(command)){
                SocketIOService i = sockerIOs;
                if(!serviceDestroyed && i != null)
                    try {
                        i.disconnectSocket();
                    }catch(Exception ex) {}

                destroyMediaPlayer();
                if(android.os.Build.VERSION.SDK_INT >= 24) {
                    stopForeground(true);
                }
                stopSelf();
            }
        }

        // For the favorite action, the current station's like is toggled and the resulting key
        // list is saved as indexed fields. The favorites folder of the browse tree is then told to
        // reload. Null keys are skipped without using up an index, so [a, null, b] becomes
        // fav[0]=a and fav[1]=b; an empty list sends one empty fav field. Both actions end by
        // publishing the last playback state again.
        @Override
        public void onCustomAction(String action, Bundle extras) {
            Log.e("K", "onCustomAction " + action);

            if (CUSTOM_ACTION_FAVORITE.equals(action)) {
                RadioStation station = (radioManager != null) ? radioManager.getActualStation() : null;
                if (station == null) {
                    android.util.Log.w("MediaSession", "CUSTOM_ACTION_FAVORITE: actual station is null; ignoring action");
                    return;
                }
                List<String> fav = radioManager.likeActionStation(station);

                Map<String, String> data = new HashMap<>();
                if (fav.isEmpty()) {
                    data.put("fav", "");
                } else {
                    int i = 0;
                    for (String favKey : fav) {
                        if (favKey == null) continue;
                        data.put("fav[" + i + "]", favKey.trim());
                        i++;
                    }
                }

                // After the save returns, a sticky FavChangedEvent lets screens created later
                // still pick up the change. The cache update that follows does not wait for the
                // save.
                networkManager.saveSetting(data, new hu.welvirel.onlineradioapplication.util.Callback<Boolean>() {
                    @Override
                    public void handle(Boolean in) {
                        EventBus.getDefault()
                                .postSticky(new FavChangedEvent());
                    }
                });
                networkManager.addOrRemoverFavFromCache(station);

                notifyChildrenChanged("favoriteAAUTO");

            } else if (CUSTOM_ACTION_SERVER.equals(action)) {
                Log.e("k", "ONCUSTOMA - > " + myMediaItem);
            }
            mediaSessionService.setMediaPlaybackState(lastMSessionState, playerManager, radioManager);


        }

        // Moves 30 seconds ahead of the current position. The local copy keeps working if the
        // player field is nulled while the method runs.
        @Override
        public void onFastForward() {
            super.onFastForward();
            final ExoMediaPlayer localPlayer = mediaPlayer;
            if (localPlayer == null) return;
            long current = localPlayer.getCurrentPosition();
            long newPosition = current + SEEK_INTERVAL;
            localPlayer.seekTo(newPosition);
        }

        @Override
        public void onPause() {
            super.onPause();
            onPauseProcess(false);
        }

        // Shared by pause and stop, and acts only while the player is playing. With killService,
        // the player is stopped, the session gets STATE_STOPPED and is deactivated; otherwise the
        // player is paused and STATE_PAUSED is published. Both paths show the paused notification,
        // tell the podcast list to stop for podcast stations, stop the position loop and the
        // statistics timer, and log the button. An IllegalStateException becomes STATE_ERROR;
        // other failures are only reported.
        public void onPauseProcess(Boolean killService) {

            try {
                final ExoMediaPlayer localPlayer = mediaPlayer;
                if (localPlayer == null) return;

                if (localPlayer.isPlaying()) {
                    int newState = PlaybackStateCompat.STATE_PAUSED;
                    if (killService) {
                        localPlayer.stop();
                        newState = PlaybackStateCompat.STATE_STOPPED;
                    } else {
                        localPlayer.pause();
                    }
                    mediaSessionService.setMediaPlaybackState(newState, playerManager, radioManager);
                    mediaSessionService.showPausedNotification(getApplicationContext());

                    RadioStation station = radioManager.getActualStation();
                    if (station != null && station.getStationType() == 1 && playerManager.getActivity() instanceof MainActivity) {
                        ((MainActivity) playerManager.getActivity()).getPlayerFragment().getPodcastListFragment().stopPlaying();
                    }

                    stopPodcastTime();

                    stopRadioStatTimer();

                    if (killService && mediaSessionService.mMediaSessionCompat.isActive()) {
                        mediaSessionService.mMediaSessionCompat.setActive(false);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("button", "onPause");
                    firebaseManager.logEvent("media_player", bundle);
                }
            } catch (IllegalStateException e) {
                mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, playerManager, radioManager);
                Log.e("K", "MediaPlayer Pause FAIL");
            } catch (Exception e) {
                networkManager.sendLogToAdmin(e);
            }
        }

        // Stops any playing source and builds a new player before preparing the URL, so each call
        // starts from a fresh player. While a cast session is active, the stream goes to the cast
        // receiver and the callback runs at once. Otherwise the player gets a listener and
        // prepareAsync, and a podcast resumes from its saved position. A failure anywhere rebuilds
        // the player so later calls find one.
        public void playSource(String urll, Runnable callbackAfrerPlay, String mediaId) {
            try {
                final ExoMediaPlayer local = mediaPlayer;
                if (local != null && local.isPlaying()) {
                    local.stop();
                }
                initMediaPlayer();
                mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_CONNECTING, playerManager, radioManager);

                RadioStation actStation = radioManager.getActualStation();
                String url = urll;
                // Streams (type 0) get the current time in milliseconds appended as a URI
                // fragment, as in url#<millis>, so each play uses a distinct URI string. By the
                // URI standard the fragment is not part of the HTTP request.
                if (actStation.getStationType() == 0) {
                    Date d = new Date();
                    url += "#" + d.getTime();
                }




                // For casting, the 512 artwork is preferred over the 250x250 one and podcast names
                // get a "Podcast - " prefix. The subtitle is the episode title, or for streams the
                // current schedule title when its type is 2 and its title is not the text "null".
                // The early return skips preparing the local player and the play_source log.
                if (CCastService.getInstance().ccastServiceIsActive()) {
                    String imgUrl = null;
                    if (actStation.getSettings().getPlay_512() != null) {
                        imgUrl = actStation.getSettings().getPlay_512();
                    } else {
                        imgUrl = actStation.getSettings().getPlay_250_250();
                    }
                    String name = (actStation.getStationType() == 1 ? "Podcast - " : "") + actStation.getR_name();
                    String subTitle = "";
                    if (actStation.getStationType() == 1) {
                        subTitle = actStation.getActPodcast().getA_title();
                    } else {
                        if (actStation.getActSchedule() != null && !"null".equals(actStation.getActSchedule().getTitle()) && actStation.getActSchedule().getType().equals(2)) {
                            subTitle = actStation.getActSchedule().getTitle();
                        }
                    }

                    CastMediaData cmd = new CastMediaData(url, name, subTitle, imgUrl);
                    CCastService.getInstance().loadStream(cmd);

                    if (callbackAfrerPlay != null) {
                        callbackAfrerPlay.run();
                    }
                    return;
                } else {
                    mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(url), new Player.Listener() {
                        @Override
                        public void onLoadingChanged(boolean isLoading) {
                        }

                        @Override
                        public void onPlayerError(PlaybackException exoPlayerException) {
                            Log.e("K", "ExoPlaybackException!!! " + exoPlayerException.getMessage());

                            StreamServer rsu = radioManager.getActualServer();

                            // Connection failures are logged with the server URL and the message
                            // of the cause's cause, split into certificate errors and other
                            // errors.
                            if(exoPlayerException.getMessage().contains("Unable to connect")) {
                                if(rsu != null) {
                                    String message = exoPlayerException.getCause().getCause().getMessage();
                                    if(message != null && (message.contains("Could not validate certificate") || message.contains("Chain validation failed"))) {
                                        firebaseManager.logEvent("connect_err_cert", rsu.getRsu_url() + " \r\n\r\n" + exoPlayerException.getCause().getCause().getMessage());
                                    } else {
                                        firebaseManager.logEvent("connect_err", rsu.getRsu_url() + " \r\n\r\n" + exoPlayerException.getCause().getCause().getMessage());
                                    }
                                }
                            }

                            // In car UI mode, the next server is selected and the source is
                            // reloaded with media id 0, so playback moves to another server
                            // without user action. Elsewhere the error is only published.
                            if(isCarUiMode(getApplicationContext())) {
                                radioManager.setNextServerAndReturn();
                                loadSource("0", null);
                            } else {
                                MyLog.addMessage("Hello STATE_ERROR 2");
                                mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, playerManager, radioManager);
                            }
                        }

                        @Override
                        public void onPlayerStateChanged(boolean b, int state) {
                            // Repeated states are ignored. READY starts playback through onPlay
                            // and posts the after-play callback to the main looper, both guarded
                            // by serviceDestroyed. BUFFERING and IDLE map to the buffering and
                            // paused session states, and ENDED stops a podcast as the stop button
                            // would. Every new state restarts the 60-second statistics timer for
                            // the station.
                            if(lastPlaybackState == state) return;
                            lastPlaybackState = state;
                            if (state == Player.STATE_READY) {
                                if (!serviceDestroyed && mediaPlayer != null) {
                                    mediaSessionCallback.onPlay();
                                } else {
                                    MyLog.addMessage("STATE_READY: skipped onPlay (destroyed or mediaPlayer null)");
                                }

                                // UI-ra posztolt feladatok mindig fő szálon
                                if (callbackAfrerPlay != null) {
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        if (!serviceDestroyed) {
                                            try { callbackAfrerPlay.run(); } catch (Exception e) {
                                                networkManager.sendLogToAdmin(e);
                                            }
                                        }
                                    });
                                }
                            } else if (state == Player.STATE_BUFFERING) {
                                mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_BUFFERING, playerManager, radioManager);
                            } else if (state == Player.STATE_IDLE) {
                                mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED, playerManager, radioManager);
                            } else if (state == Player.STATE_ENDED && actStation.getStationType() == 1) {
                                onPauseProcess(true);
                            }
                            startRadioStatTimer(actStation.getFavKey());
                        }
                    });
                }
                // Preparation is asynchronous; the listener's READY state is what starts playback.
                BackgroundAudioService.this.mediaPlayer.prepareAsync();

                // A podcast resumes at its saved position only when the saved episode id matches
                // the current episode; otherwise it starts at the beginning.
                if (actStation.getStationType() == 1) {
                    PodcastState lastState = networkManager.getLastPodCastState();
                    if (lastState != null) {
                        PodcastDetails actPodcast = BackgroundAudioService.this.actualRadio.getActPodcast();
                        if (actPodcast.getA_id().equals(lastState.getPodcastId())) {
                            BackgroundAudioService.this.mediaPlayer.seekTo(lastState.getPodcastTime());
                        }
                    }
                } else {
                    Log.d("PodState", "Not a podcast - " + actStation.getR_name() + " " + actStation.getStationType());
                }
                Bundle bundle = new Bundle();
                bundle.putString("type", actStation.getStationType() == 1 ? "podcast" : "stream");
                bundle.putString("rid", actStation.getFavKey());

                firebaseManager.logEvent("play_source", bundle);
            } catch (Exception e) {
                Log.e("k", "STATE_ EEEE" + e.toString());
                // Leaves a freshly built player after any failure above.
                initMediaPlayer();
            }
        }

        /**
         * Lejátszás indítása, ha az audiofókusz megvan és nincs aktív cast.
         */
        @Override
        public void onPlay() {
            // Starts or resumes playback and does nothing once the service is destroyed. A missing
            // player is rebuilt first. Playback starts only when audio focus is granted and no
            // cast session is active; otherwise a localized toast is shown. A start result of 1
            // skips the playing notification and, for podcasts, reloads the source through
            // loadSource with the placeholder id. Podcasts also open their episode in the list
            // screen. The first analytics ping goes out at once, and player manager volume changes
            // are routed to the player.
            super.onPlay();
            if (serviceDestroyed) { // 🔒 ne indítsuk újra, ha már utasítottuk a stopot
                return;
            }
            if (mediaPlayer == null) {
                MyLog.addMessage("onPlay: mediaPlayer is null -> initMediaPlayer()");
                initMediaPlayer();
                if (mediaPlayer == null) {
                    return;
                }
            }
            // Clearing the auto-resume flag means a later focus gain or Bluetooth reconnect starts
            // playback again only if a new automatic pause sets it.
            autoPause = false;
            if (successfullyRetrievedAudioFocus() && !CCastService.getInstance().ccastServiceIsActive()) {
                try {
                    firebaseManager.logEvent("BackgroundAudioService_fstartForeground", "onCreate");
                    mediaSessionService.mMediaSessionCompat.setActive(true);
                    mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING, playerManager, radioManager);

                    RadioStation actStation = radioManager.getActualStation();
                    int startResult = mediaPlayer.start();
                    if (actStation != null && startResult != 1) {
                        mediaSessionService.showPlayingNotification(getApplicationContext());
                    } else {
                        firebaseManager.logEvent("BackgroundAudioService_onPlaySkipp", "1");

                    }
                    if (actStation != null && actStation.getStationType() == 1) {
                        if (startResult == 1) {
                            loadSource("placeholderID", null);
                        }
                        if (playerManager.getActivity() instanceof MainActivity) {
                            PodcastListFragment podcastFragment = ((MainActivity) playerManager.getActivity()).getPlayerFragment().getPodcastListFragment();
                            podcastFragment.loadPodcast(actStation.getActPodcast().getA_id());
                        }


                    } else {
                        stopPodcastTime();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("button", "onPlay");
                    firebaseManager.logEvent("media_player", bundle);

                    pingPlayAnalytics(0);

                    playerManager.setVolumeEventListener(change -> {
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(change);
                        }
                    });
                } catch (IllegalStateException e) {
                    networkManager.sendLogToAdmin(e, "ACTR: " + radioManager.getActualStation());
                    Log.e("K", "MediaPlayer Play FAIL");
                    mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, playerManager, radioManager);
                } catch (NullPointerException e) {
                    // A player nulled by another path during start is reported and rebuilt.
                    networkManager.sendLogToAdmin(e, "onPlay: mediaPlayer was null unexpectedly");
                    initMediaPlayer();
                }
            } else {
                Toast.makeText(getApplicationContext(), networkManager.getLocalized("app-button-disabled"), Toast.LENGTH_LONG).show();
            }


        }

        // Cancels any pending ping and schedules a new one after delay milliseconds. onPlay passes
        // 0 for an immediate ping, and the task itself passes 300000 to repeat every five minutes.
        public void pingPlayAnalytics(int delay) {
            if (myHandler != null) {
                myHandler.removeCallbacks(myRunnable);
            }

            myRunnable = getPingPlayRunnable(delay == 0);

            myHandler = new Handler();
            myHandler.postDelayed(myRunnable, delay);
        }

        // Moves by pos (1 for next, -1 for previous). Without an activity or in car UI mode, the
        // neighbour comes from the list the car browsed and is played by favorite key. In the app,
        // a stream station's neighbour comes from the list screen's state and is loaded through
        // the UI and the player manager. For a podcast station, the neighbouring episode is
        // selected and replayed through the placeholder id. Any timed dialog is closed, and both
        // directions are logged as onSkipToNext.
        protected void skipToPrevNext(int pos) {
            if((MainActivity) playerManager.getActivity() == null || isCarUiMode(getApplicationContext())) {
                RadioStation prevnextStation = radioManager.getPrevNextStation(pos, androidAutoListState);
                Log.e("K", "NEXT MEDIA: " + prevnextStation.getR_name());
                this.onPlayFromMediaId(prevnextStation.getFavKey(), null);
                
            } else {
                RadioStation actStation = radioManager.getActualStation();
                if(actStation == null || actStation.getStationType() != 1) {
                    RadioStation prevnextStation = radioManager.getPrevNextStation(pos, ((MainActivity) playerManager.getActivity()).getListFragment().getListState());
                    radioManager.setActualStation(prevnextStation);
                    ((MainActivity) playerManager.getActivity()).getListFragment().loadRadio(prevnextStation, true);
                    playerManager.connect();
                } else {
                    PodcastListFragment podcastFragment = ((MainActivity) playerManager.getActivity()).getPlayerFragment().getPodcastListFragment();
                    actStation.getNextPrevPodcast(pos);
                    podcastFragment.loadPodcast(actStation.getActPodcast().getA_id());

                    this.onPlayFromMediaId("placeholderID", null);

                }


            }

            DialogBoxService instnace = DialogBoxService.getInstance();
            instnace.closeTimedDialogBox();
            Bundle bundle = new Bundle();
            bundle.putString("button", "onSkipToNext");
            firebaseManager.logEvent("media_player", bundle);


        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // A null id only publishes STATE_ERROR.
            if (mediaId == null) {
                mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, playerManager, radioManager);
                
                return;
            }
            if (!mediaSessionService.mMediaSessionCompat.isActive()) {
                mediaSessionService.mMediaSessionCompat.setActive(true);
            }
            mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_CONNECTING, playerManager, radioManager);

            // Ids other than the placeholderID and clearPodcast markers come from the browse tree
            // or from search. They set isAAuto and choose the skip list from the fav| or all|
            // prefix. The prefix is then stripped before the station and its server are set, so
            // fav|abc becomes abc. The two marker ids keep the already selected station and clear
            // isAAuto.
            if (!mediaId.equals("placeholderID") && !mediaId.equals("clearPodcast")) {
                isAAuto = true;
                if(mediaId.indexOf("fav|") > -1) {
                    androidAutoListState = ListState.LIKE;
                } else if(mediaId.indexOf("all|") > -1) {
                    androidAutoListState = null;

                }
                RadioStation rs = radioManager.getStationByFavKey(mediaId.replaceAll("(fav|all)\\|", ""));
                radioManager.setActualStation(rs);
                mediaSessionService.mMediaSessionCompat.setQueueTitle(networkManager.getLocalized("app-playlists"));

                RadioStation actstation = radioManager.getActualStation();
                StreamServer actualServer = radioManager.getActualServer();
                if(actualServer == null && actstation != null) {
                    radioManager.setDefaultServer(actstation);
                    actualServer = radioManager.getActualServer();
                }
                playlist = new ArrayList<>();
                // Stations with a positive st_id get their recent songs as the session queue, each
                // item titled time - artist - track and carrying the same mediaId; other stations
                // publish an empty queue. The queue fills when the network callback returns, which
                // is after loadSource has already started.
                if(actstation != null && Integer.parseInt(actstation.getSt_id()) > 0) {
                    networkManager.songs(actstation, actualServer, null, "", new hu.welvirel.onlineradioapplication.util.Callback<List<SongDetails>>() {
                        @Override
                        public void handle(List<SongDetails> songs) {
                            for (SongDetails song : songs) {
                                MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                                        .setMediaId(mediaId)
                                        .setTitle(song.getTime() + " - " + song.getRs_artist() + " - " + song.getRs_track())
                                        .setIconUri(Uri.parse(song.getImageUrl(networkManager.getServerUrl(actstation.getLocale()))))
                                        .build();
                                MediaSessionCompat.QueueItem item = new MediaSessionCompat.QueueItem(description, playlist.size() + 1);
                                playlist.add(item);
                            }

                            try {
                                mediaSessionService.mMediaSessionCompat.setQueue(playlist);
                            } catch (Exception ex) {
                                networkManager.sendLogToAdmin(ex);
                                MyLog.addMessage("mediaSessionService.mMediaSessionCompat.setQueue", ex);
                            }
                        }
                    });
                } else {
                    mediaSessionService.mMediaSessionCompat.setQueue(playlist);

                }

            } else {
                isAAuto = false;
            }
            loadSource(mediaId, extras);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            // Plays the best match for a voice or text search. The text comes from the title extra
            // if present, else the query extra, else the raw query, and is normalized before
            // searching. The session shows a searching state at once. An empty raw query plays the
            // station one step ahead. Otherwise the search result is played by favorite key, and
            // when nothing matches an error with the query is published, the paused notification
            // is shown and a playing player is stopped.
            MyLog.addMessage("onPlayFromSearch query: " + query + "'\n" + dumpBundle(extras));
            if (!mediaSessionService.mMediaSessionCompat.isActive()) {
                mediaSessionService.mMediaSessionCompat.setActive(true);
            }
            mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_CONNECTING, playerManager, radioManager);

            String finalQuery = query != null ? query : "";
            try {
                if (extras != null) {
                    String qExtra = extras.getString("query");
                    if (!TextUtils.isEmpty(qExtra)) finalQuery = qExtra;
                }
                if (extras != null) {
                    String title = extras.getString("android.intent.extra.title");
                    if (!TextUtils.isEmpty(title)) finalQuery = title;
                }
            } catch (Exception ignore) {}

            final String cleanedQuery = normalizeVoiceQuery(finalQuery);
            // 1) lefutás elején mutass "searching" állapotot
            showSearchingUI(cleanedQuery);

            mediaSessionService.showPlayingNotification(getApplicationContext());
            // keresés
            MyLog.addMessage("CLEANED QUERY: " + cleanedQuery);
            // The empty check uses the raw query, not the cleaned one, so a query that normalizes
            // to nothing, such as "on the road", still goes to the search.
            if( TextUtils.isEmpty( query ) ){
                RadioStation st = radioManager.getPrevNextStation( 1 );
                if( st != null ){
                    Toast.makeText(getApplicationContext(),
                            networkManager.getLocalized("app-aauto-searched-radio") + ": " + query, Toast.LENGTH_LONG).show();
                    onPlayFromMediaId(st.getFavKey(), null);
                } else {
                    Toast.makeText(getApplicationContext(),
                            networkManager.getLocalized("app-no-result") + " " + networkManager.getLocalized("app-aauto-searched-radio") + ": " + query, Toast.LENGTH_LONG).show();
                    mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, playerManager, radioManager);
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    } catch (IllegalStateException ignored) {}
                }
            } else {
                radioManager.searchRadioStation(cleanedQuery, new RadioManager.RadioSearchCallback() {
                    @Override
                    public void radioStationSearchResult(RadioStation station) {
                        if (station != null) {
                            Toast.makeText(getApplicationContext(),
                                    networkManager.getLocalized("app-aauto-searched-radio") + ": " + cleanedQuery, Toast.LENGTH_LONG).show();
                            String mediaId = station.getFavKey();
                            onPlayFromMediaId(mediaId, null);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    networkManager.getLocalized("app-no-result") + " "
                                            + networkManager.getLocalized("app-aauto-searched-radio") + ": " + query,
                                    Toast.LENGTH_LONG).show();

                            mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, playerManager, radioManager);

                            showSearchError(cleanedQuery);

                            mediaSessionService.showPausedNotification(getApplicationContext());

                            try {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                            } catch (IllegalStateException ignored) {}
                        }
                    }
                });
            }
        }

        @Override
        public void onRewind() {
            // Moves 30 seconds back and passes the value on without clamping: at 10000 ms it seeks
            // to -20000.
            super.onRewind();
            final ExoMediaPlayer localPlayer = mediaPlayer;
            if (localPlayer == null) return;
            long current = localPlayer.getCurrentPosition();
            long newPosition = current - SEEK_INTERVAL;
            localPlayer.seekTo(newPosition);
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            try{
                skipToPrevNext(1);
            } catch(Exception ex){
                networkManager.sendLogToAdmin(ex);
            }
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            try {
                skipToPrevNext(-1);
            } catch(Exception ex){
                networkManager.sendLogToAdmin(ex);
            }
        }

        @Override
        public void onSkipToQueueItem(long id) {
            // Queue items are only logged; selecting a song from the queue does not change
            // playback.
            MyLog.addMessage("OnSkipToQueueItem:" + id);
        }

        @Override
        public void onStop() {
            // Stop goes through the pause path with killService set, so the player stops and the
            // session is deactivated while the service itself keeps running.
            super.onStop();
            onPauseProcess(true);
        }
    };


    /**
     * On the DESTROY_APP broadcast, the player manager is disconnected and the current station is
     * cleared.
     */
    private NotificationBroadcastReceiver buttonReceiver = new NotificationBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playerManager.disconnect();
            radioManager.setActualStation(null);
        }
    };

    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }


    };
    /**
     * On ACTION_AUDIO_BECOMING_NOISY, for example when headphones are unplugged, playback is
     * stopped through the session callback. If the player throws, it is released, STATE_ERROR is
     * published, and onPlayFromMediaId is called with null, which publishes STATE_ERROR again.
     */
    private BroadcastReceiver mNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Disconnect audio stream
            try {
                final ExoMediaPlayer localPlayer = mediaPlayer;
                if (localPlayer != null && localPlayer.isPlaying()) {
                    mediaSessionCallback.onStop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                destroyMediaPlayer();
                mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, playerManager, radioManager);
                mediaSessionCallback.onPlayFromMediaId(null, null);
            }
        }
    };

    /**
     * On the nowplaying.adbtn.press broadcast, the session metadata is rebuilt from the last song
     * details.
     */
    private BroadcastReceiver adbBtnPressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mediaSessionService.initMediaSessionMetadata(lastSongDetail, radioManager, playerManager, getApplicationContext());
        }
    };

    /**
     * Pauses on a Bluetooth ACL disconnect and resumes on reconnect; onCreate registers it only
     * outside car UI mode.
     */
    private BroadcastReceiver btDisconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                handlePauseOnBluetoothDisconnect();
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                handleResumeOnBluetoothReconnect();
            }
        }
    };
    /**
     * Static, so every instance of the service shares it. onPlayFromMediaId sets it, and
     * isCarUiMode returns it on newer releases.
     */
    private static Boolean isAAuto = false;

    private MediaBrowserCompat.MediaItem myMediaItem = null;


    /**
     * Scales the player volume from a base level. The base is 1.0 unless the load-last-volume
     * setting is on and the device is not in car UI mode; then it is the stored percentage over
     * 100. A stored 80 gives 0.8 at MODE_MAX and 0.24 at MODE_30_PERCENT. Needs mediaPlayer and
     * preferenceSettings set, which initMediaPlayer does before calling it.
     */
    private void applyVolume(VolumeMode mode) {
        boolean useLastVolume = preferenceSettings.getBoolean(VolumeActivity.VOLUME_LOAD_LAST_VOLUME_KEY, false)
                && !isCarUiMode(getApplicationContext());

        float baseVolume = 1.0f;
        if (useLastVolume) {
            int lastVolumeInt = preferenceSettings.getInt(VolumeActivity.LAST_VOLUME_KEY, 100);
            baseVolume = lastVolumeInt / 100f;
        }

        switch (mode) {
            case MODE_MAX:
                mediaPlayer.setVolume(baseVolume);
                break;

            case MODE_30_PERCENT:
                mediaPlayer.setVolume(baseVolume * 0.3f);
                break;
        }
    }

    /**
     * Pauses without stopping the service and sets autoPause, so the reconnect handler knows this
     * pause may be undone. Does nothing when nothing is playing.
     */
    private void handlePauseOnBluetoothDisconnect() {
        try {
            final ExoMediaPlayer lp = mediaPlayer;
            if (lp != null && lp.isPlaying()) {
                autoPause = true;
                // csak szüneteltetünk, ne álljunk le végleg
                pausePlayback(false);
            }
        } catch (Exception e) {
            networkManager.sendLogToAdmin(e, "BT disconnect pause");
        }
    }

    /**
     * Resumes only a pause recorded in autoPause, and only while the player exists and is not
     * playing; the flag is then cleared.
     */
    private void handleResumeOnBluetoothReconnect() {
        try {
            if (!autoPause) return;

            final ExoMediaPlayer lp = mediaPlayer;
            if (lp != null && !lp.isPlaying()) {
                // indítsuk el a lejátszást
                mediaSessionCallback.onPlay();
                autoPause = false;
            }
        } catch (Exception e) {
            networkManager.sendLogToAdmin(e, "BT reconnect resume");
        }
    }

    /**
     * Volume levels for applyVolume: full, or 30 percent of the base while focus is lost with
     * ducking allowed.
     */
    enum VolumeMode {
        MODE_MAX,
        MODE_30_PERCENT
    }

    /**
     * Receives the liked and full station lists from loadCacheForAuto, with nulls already replaced
     * by empty lists.
     */
    private interface AutoCacheCallback {
        void handle(List<RadioStation> likedRadioStationList, List<RadioStation> radioStationList);
    }

    /**
     * Builds the load control for the next player. Level 0 keeps the library defaults. Level n
     * keeps 50 to 100 seconds buffered and needs (n+1) seconds buffered to start and (n+1)*2
     * seconds after a rebuffer, so level 2 gives 3000 ms and 6000 ms.
     */
    private void applyBuffer(int buffer) {
        int minBuffer = (buffer + 1) * 1000;       // mennyi legyen a minimum lejátszáshoz
        int maxBuffer = (buffer + 1) * 2000;       // ennyi kell a pufferelés után is

        if(buffer == 0) {
            loadControl = new DefaultLoadControl();
        } else {
            loadControl = new DefaultLoadControl.Builder()
                    .setAllocator(new DefaultAllocator(true, 16))
                    .setBufferDurationsMs(
                        50000, // min buffer length
                        100000, // max buffer length
                        minBuffer,
                        maxBuffer
                    )
                    .build();
        }
    }

    /**
     * Loads the cached liked stations first, then the cached full list. The country comes from the
     * last expanded country, or from ro_RO when restricted areas are not allowed. The full list
     * and its notification popups are stored in the managers before the callback receives both
     * lists.
     */
    private void loadCacheForAuto(final boolean allowRestrictedArea, final AutoCacheCallback callback) {
        // 1) Kedvencek (best-effort), 2) All (mindenképp)
        radioManager.getOrderedLikedRadioStationListCacheForAuto(
                (likedRadioStationList, apiLiked) -> {
                    radioManager.getOrderedRadioStationListCacheForAuto(
                            (radioStationList, notificationPopups) -> {
                                radioManager.setRadioStationList(radioStationList);
                                notificationPopupManager.setNotificationPopups(notificationPopups);
                                callback.handle(
                                        likedRadioStationList != null ? likedRadioStationList : Collections.emptyList(),
                                        radioStationList != null ? radioStationList : Collections.emptyList()
                                );
                            },
                            networkManager.getCountryByLocale(allowRestrictedArea ? networkManager.getLastExpandedCountry() : "ro_RO")
                    );
                });
    }


    /**
     * Cache-ből épített MediaItem lista. prefix: "fav|" vagy "all|"
     */
    private List<MediaBrowserCompat.MediaItem> buildPlayableFromStations(List<RadioStation> src,String prefix,
        int limit // 0 = korlát nélkül
    ) {
        // Turns stations into playable items whose media id is prefix plus favorite key, such as
        // all|abc. Null stations, null keys and repeated keys are skipped, keeping the first
        // occurrence. Missing artwork or program titles leave the icon or subtitle empty. A
        // positive limit stops after that many items.
        List<MediaBrowserCompat.MediaItem> out = new ArrayList<>();
        LinkedHashSet<String> seen = new LinkedHashSet<>();

        for (RadioStation rs : src) {
            if (rs == null) continue;

            String fav = rs.getFavKey();
            if (fav == null || !seen.add(fav)) continue; // duplikátum kihagyás

            String iconUrl = null;
            String subtitle = null;
            try { if (rs.getSettings() != null) iconUrl = rs.getSettings().getPlay_250_250(); } catch (Exception ignore) {}
            Uri icon = iconUrl != null ? Uri.parse(iconUrl) : null;
            try { if (rs.getActProgram() != null) subtitle = rs.getActProgram().getTitle(); } catch (Exception ignore) {}

            MediaDescriptionCompat desc = new MediaDescriptionCompat.Builder()
                    .setMediaId(prefix + fav)
                    .setTitle(rs.getR_name())
                    .setSubtitle(subtitle)
                    .setIconUri(icon)
                    .build();

            out.add(new MediaBrowserCompat.MediaItem(desc, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));

            if (limit > 0 && out.size() >= limit) break;
        }
        return out;
    }


/**
 * Fetches a fresh list from the network for the folder named in parentId: the full list for
 * allAAUTO or the liked list for favoriteAAUTO, with allAAUTO checked first. On completion it
 * marks the matching sync holder handled and notifies the tree, so onLoadChildren runs again.
 * Other ids do nothing. The country is chosen as in loadCacheForAuto.
 */
public void triggerAsyncRefresh(final String parentId) {
    Log.d("AUTOREFRESH", "CALLED____----__---> "+parentId);
    boolean isRestricted = BillingFactory.allowRestrictedArea(getApplicationContext());
    if (parentId.contains("allAAUTO")) {
        radioManager.getOrderedRadioStationListForAuto(
                new Callback2<List<RadioStation>, List<NotificationPopup>>() {
                    @Override
                    public void handle(List<RadioStation> radioStationList, List<NotificationPopup> notificationPopups) {
                        for (SyncStateHolder state : initializedAAutoChannels) {
                            if(parentId.contains(state.getParentId())) state.setHandled(true);
                        }

                        notifyChildrenChanged(parentId);



                    }
                },
                networkManager.getCountryByLocale(isRestricted ? networkManager.getLastExpandedCountry() : "ro_RO")
        );

    } else if (parentId.contains("favoriteAAUTO" )) {
        radioManager.getOrderedLikedRadioStationListForAuto(new Callback2<List<RadioStation>, List<NotificationPopup>>() {
            @Override
            public void handle(List<RadioStation> in, List<NotificationPopup> notificationPopups) {
                for (SyncStateHolder state : initializedAAutoChannels) {
                    if(parentId.contains(state.getParentId())) state.setHandled(true);
                }

                notifyChildrenChanged(parentId);


            }
        });



    }
}

    /**
     * Creates the playback channel if missing and replaces the foreground notification with a
     * fixed test text, logging whether notifications are enabled; any failure is only logged.
     */
    private void debugShowTestNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = getSystemService(NotificationManager.class);
                if (nm.getNotificationChannel("radio_service_channel") == null) {
                    NotificationChannel ch = new NotificationChannel(
                            "radio_service_channel",
                            "Background Playback",
                            NotificationManager.IMPORTANCE_LOW
                    );
                    nm.createNotificationChannel(ch);
                }
            }
            NotificationCompat.Builder n = new NotificationCompat.Builder(this, "radio_service_channel")
                    .setSmallIcon(R.drawable.buffer__solid)
                    .setContentTitle("TEST: Voice search")
                    .setContentText("raw: Oxygen music on my online")
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText("raw: Oxygen music on my online\ncleaned: oxygen music"))
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)                 // triviális teszt: biztos látsszon
                    .setPriority(NotificationCompat.PRIORITY_LOW);

            startForeground(MyMediaSessionService.MSESSION_NOTI_ID, n.build());

            MyLog.addMessage("DEBUG TEST NOTIFICATION shown (chan=radio_service_channel, enabled="
                    + NotificationManagerCompat.from(this).areNotificationsEnabled() + ")");
        } catch (Throwable t) {
            Log.e("DBG", "debugShowTestNotification fail", t);
        }
    }

    /**
     * Requests lasting focus for music. On API 26 and above, setWillPauseWhenDucked(true) makes
     * the platform send AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK to onAudioFocusChange instead of
     * lowering the volume itself, so the app's own ducking setting decides. Returns true only for
     * AUDIOFOCUS_REQUEST_GRANTED.
     */
    private boolean successfullyRetrievedAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(this)
                    .setWillPauseWhenDucked(true)
                    .setAudioAttributes(
                            new android.media.AudioAttributes.Builder()
                                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build()
                    )
                    .build();

            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    /**
     * Publishes temporary metadata and a CONNECTING state so the car screen shows the search in
     * progress until a station loads or showSearchError replaces both. Failures are only logged.
     */
    private void showSearchingUI(String query) {
        try {
            String title = networkManager.getLocalized("app-voice_search_message"); // pl. "Keresés"
            String prefix = networkManager.getLocalized("app-aauto-searched-radio"); // pl. "Keresett rádió"

            android.support.v4.media.MediaMetadataCompat meta =
                    new android.support.v4.media.MediaMetadataCompat.Builder()
                            .putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE, title + "…")
                            .putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title + "…")
                            .putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST, prefix + ": " + query)
                            .putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, prefix + ": " + query)
                            .build();

            mediaSessionService.mMediaSessionCompat.setMetadata(meta);

            android.support.v4.media.session.PlaybackStateCompat state =
                    new android.support.v4.media.session.PlaybackStateCompat.Builder()
                            .setState(android.support.v4.media.session.PlaybackStateCompat.STATE_CONNECTING, 0, 1.0f)
                            .build();

            mediaSessionService.mMediaSessionCompat.setPlaybackState(state);
            MyLog.addMessage("showSearchingUI OK - " + title + "… " + prefix + ": " + query);
        } catch (Throwable t) {
            MyLog.addMessage(t.toString());

        }
    }

    /**
     * Publishes an error state with a message and the query under the voice_query extra, using
     * English fallbacks when the localized texts are empty; any error is swallowed.
     */
    private void showSearchError(String query) {
        try {
            final String q = String.valueOf(query);
            String errorTitle = networkManager.getLocalized("app-no-result"); // pl. Nincs találat
            if (TextUtils.isEmpty(errorTitle)) errorTitle = "No result";

            String errorSubTitle = networkManager.getLocalized("app-voice_search_message");
            if (TextUtils.isEmpty(errorSubTitle)) errorSubTitle = "Query";
            String subtitle = errorSubTitle + ": " + q;

            MediaMetadataCompat meta = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, errorTitle)
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, errorTitle)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, subtitle)
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle)
                    .build();
            mediaSessionService.mMediaSessionCompat.setMetadata(meta);


            Bundle extras = new Bundle();
            extras.putString("voice_query", q);

            PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_ERROR, 0, 0f)
                    .setErrorMessage(PlaybackStateCompat.ERROR_CODE_APP_ERROR, errorTitle + ": \"" + q + "\"")
                    .setExtras(extras)
                    .build();
            mediaSessionService.mMediaSessionCompat.setPlaybackState(state);

            MyLog.addMessage("showSearchError: " + q);
        } catch (Throwable t) { }
    }

    /**
     * Trims the query, drops everything from the first standalone "on" or "in" (case-insensitive)
     * to the end, and collapses runs of spaces, so "jazz radio on my phone" gives "jazz radio". A
     * query that starts with on or in becomes empty, and null gives an empty string.
     */
    private String normalizeVoiceQuery(String raw) {
        if (raw == null) return "";
        String q = raw.trim();
        q = q.replaceAll("(?iu)\\b(on|in)\\b.*$", "").trim();
        q = q.replaceAll("\\s{2,}", " ").trim();
        return q;
    }

    @Override
    public void onAudioFocusChange(int i) {
        // Gain resumes only a pause the service caused: it re-prepares the player, seeks a podcast
        // to its saved position and calls onPlay, and it always restores full volume after
        // ducking. Transient loss marks autoPause if playing and pauses. Duck lowers the volume to
        // 30 percent when the ducking setting (default on) allows it. Permanent loss pauses a
        // playing player and marks autoPause. An IllegalStateException releases the player and
        // builds a new one.
        try {
            Log.e("K", "onAudioFocusChange: " + i);
            switch (i) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    final ExoMediaPlayer local = mediaPlayer;
                    if (local != null) {
                        if (!local.isPlaying() && autoPause) {
                            local.prepareAsync();
                            if (actualRadio.getStationType() == 1) {
                                PodcastState lastState = networkManager.getLastPodCastState();
                                if (lastState != null) {
                                    PodcastDetails actPodcast = actualRadio.getActPodcast();
                                    if (actPodcast.getA_id().equals(lastState.getPodcastId())) {
                                        local.seekTo(lastState.getPodcastTime());
                                    }
                                }
                            }

                            mediaSessionCallback.onPlay();
                        }
                        applyVolume(VolumeMode.MODE_MAX);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    final ExoMediaPlayer l = mediaPlayer;
                    if (l != null) {
                        if (l.isPlaying()) {
                            autoPause = true;
                        }
                        mediaSessionCallback.onPause();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (mediaPlayer != null
                            && preferenceSettings.getBoolean(SettingsFragment.SETTINGS_APPLY_DUCKING_KEY, true)) {
                        applyVolume(VolumeMode.MODE_30_PERCENT);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    final ExoMediaPlayer lp = mediaPlayer;
                    if (lp != null && lp.isPlaying()) {
                        mediaSessionCallback.onPause();
                        autoPause = true;
                    }
                    break;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.release();
            initMediaPlayer();
        }
    }

    /**
     * Completion callback of the platform MediaPlayer; it releases the service's current
     * ExoMediaPlayer.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        final ExoMediaPlayer localPlayer = this.mediaPlayer;
        if (localPlayer != null) {
            localPlayer.release();
        }
    }

    @Override
    public void onCreate() {
        // Starts the foreground state with a placeholder notification, posted to the main looper.
        // It then sets up the lifecycle used by the car connection observer, the socket service,
        // the media session and the player, and registers the receivers. Noisy, Bluetooth and
        // button-press receivers are registered only outside car UI mode; the network and
        // DESTROY_APP receivers always. On API 33 and above each receiver is registered as not
        // exported.
        super.onCreate();
        serviceDestroyed = false;

        // A channel must exist before the notification below can be shown on API 26 and above;
        // creating an existing channel again changes nothing.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationChannel chan = new NotificationChannel(
                    "radio_service_channel",
                    "Background Playback",
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(chan);
        }
        Notification notification = new NotificationCompat.Builder(this, "radio_service_channel")
                .setContentTitle("Radio loading ...")
                .setContentText("...")
                .setSmallIcon(R.drawable.buffer__solid) // bármilyen ikon
                .build();

        // POSZT fő szálon
        new Handler(Looper.getMainLooper()).post(() -> {
            startForeground(MyMediaSessionService.MSESSION_NOTI_ID, notification);
        });

        // The registry must exist before observe is called, since LiveData reads this owner's
        // lifecycle. Observers stay inactive until onStartCommand moves it to STARTED.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        carconnection = new CarConnection(this);
        carconnection.getType().observe(this, this::onConnectionStateUpdated);

        RadioStation actualRadio = radioManager.getActualStation();

        MyLog.addMessage("BG AUDIO ONCREATE! " + (actualRadio == null ? "NULL" : "NOT NULL"));
        firebaseManager.logEvent("BackgroundAudioService_onCreate", "onCreate");
        sockerIOs = new SocketIOService(this);
        mediaSessionService = new MyMediaSessionService(this);
        mediaSessionService.initMediaSession(getApplicationContext(),
                                            playerManager.getActivity(),
                                            mediaSessionCallback,
                                            radioManager,
                                            networkManager);
        initMediaPlayer();

        if (actualRadio != null) {
            mediaSessionService.showPlayingNotification(getApplicationContext());
        } else {
            firebaseManager.logEvent("BackgroundAudioService_onPlaySkipp", "2");

        }
        // Clears any receivers left registered. removeReceivers also drops the car connection
        // observers, which is why the observer is attached again right after.
        removeReceivers();
        carconnection.getType().observe(this, this::onConnectionStateUpdated);
        if (!isCarUiMode(getApplicationContext())) {
            IntentFilter btDisconnectFilter = new IntentFilter();
            btDisconnectFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            btDisconnectFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), Context.RECEIVER_NOT_EXPORTED);
                registerReceiver(adbBtnPressReceiver, new IntentFilter("nowplaying.adbtn.press"), Context.RECEIVER_NOT_EXPORTED);
                registerReceiver(btDisconnectReceiver, btDisconnectFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
                registerReceiver(adbBtnPressReceiver, new IntentFilter("nowplaying.adbtn.press"));
                registerReceiver(btDisconnectReceiver, btDisconnectFilter);
            }
        }

        IntentFilter networkStateFilter = new IntentFilter();
        networkStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkStateReceiver, networkStateFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(buttonReceiver, new IntentFilter("DESTROY_APP"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkStateReceiver, networkStateFilter);
            registerReceiver(buttonReceiver, new IntentFilter("DESTROY_APP"));
        }


        try {
            if (playerManager.getActivity() != null && playerManager.getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) playerManager.getActivity();
                UserStatisticHelper userStatisticHelper = UserStatisticHelper.getInstance(mainActivity);
                userStatisticHelper.increaseDailyUsage();
            }
        } catch (Exception e) {
            networkManager.sendLogToAdmin(e);
        }
        // Registered last, after the session and the player exist, since these listeners call into
        // both; onDestroy unregisters them first.
        playerManager.setScreenEventListener(this);
        playerManager.setPodcastSeekListener(this);
        playerManager.setSessionRefreshListener(this);
        playerManager.setBufferChangedEventListener(bufferIndex -> applyBuffer(bufferIndex));

    }

    /**
     * Releases the player and nulls the field, so every later path sees no player and builds a new
     * one where needed. Errors from release or reset are ignored, and with no player nothing
     * happens.
     */
    private void destroyMediaPlayer() {
        final ExoMediaPlayer local = mediaPlayer;
        if (local != null) {
            try {
                local.release();
                local.reset();
            } catch (Throwable ignore) {}
            mediaPlayer = null; // <-- kritikus: null-náljuk
            MyLog.addMessage("!!!destroyMediaPlayer!!!");
        }
    }

    @Override
    public void onDestroy() {
        // The teardown order keeps late callbacks harmless. The destroyed flag comes first, then
        // the player manager listeners, the socket and the session callback, so no new commands
        // arrive. Focus, receivers, timers and the foreground notification follow. The session is
        // released and the player destroyed last.
        serviceDestroyed = true;

        try { playerManager.setScreenEventListener(null); } catch (Throwable ignore) {}
        try { playerManager.setPodcastSeekListener(null); } catch (Throwable ignore) {}
        try { playerManager.setSessionRefreshListener(null); } catch (Throwable ignore) {}
        try { playerManager.setBufferChangedEventListener(null); } catch (Throwable ignore) {}
        try { playerManager.setVolumeEventListener(null); } catch (Throwable ignore) {}


        try {
            SocketIOService i = sockerIOs;
            if (i != null) {
                i.disconnectSocket();
                sockerIOs = null;
            }
        } catch (Throwable ignore) {}

        try {
            if (mediaSessionService != null && mediaSessionService.mMediaSessionCompat != null) {
                mediaSessionService.mMediaSessionCompat.setCallback(null);
            }
        } catch (Throwable ignore) {}

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.abandonAudioFocus(this);

        removeReceivers();

        stopPodcastTime();
        stopRadioStatTimer();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        NotificationManagerCompat.from(this).cancel(MyMediaSessionService.MSESSION_NOTI_ID);

        mediaSessionService.mMediaSessionCompat.release();
        destroyMediaPlayer();
        super.onDestroy();
        Log.e("K", "BG AUDIO GOOD BY!");
    }

    public MyMediaSessionService getMediaSessionService() {
        return mediaSessionService;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    public List<MediaSessionCompat.QueueItem> getPlaylist() {
        return playlist;
    }

    /**
     * Lets the service own the car connection LiveData observer.
     */
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * Replaces the player. The old one is released, the buffer setting (default 0) is read into a
     * fresh load control, and the new player gets full volume and music audio attributes.
     * applyBuffer must run before construction and applyVolume after it, because applyVolume reads
     * mediaPlayer and preferenceSettings.
     */
    private void initMediaPlayer() {
        destroyMediaPlayer();

        preferenceSettings = getSharedPreferences("settings", Context.MODE_PRIVATE);

        int lastBuffer = preferenceSettings.getInt(SettingsFragment.LAST_BUFFER_KEY, 0);

        applyBuffer(lastBuffer);
        mediaPlayer = new ExoMediaPlayer(getApplicationContext(), loadControl);
        applyVolume(VolumeMode.MODE_MAX);
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build());
    }

    /**
     * Projection and native car connections count as car mode; any other type, including none,
     * clears it.
     */
    private void onConnectionStateUpdated(int connectionState) {
        if (connectionState == CarConnection.CONNECTION_TYPE_PROJECTION
                || connectionState == CarConnection.CONNECTION_TYPE_NATIVE) {

            androidAuto = true;
        } else {

            androidAuto = false;
        }
    }

    /**
     * On releases above R the result is the isAAuto flag set by onPlayFromMediaId; on older
     * releases it is the androidAuto flag kept by the car connection observer.
     */
    public boolean isCarUiMode(Context context) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R) {
            return isAAuto;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            android.app.UiModeManager uiModeManager = (android.app.UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
        }
        // Use CarConnection for Android 8 to 11 (API 26 to 30)
        return androidAuto;
    }


    /**
     * Publishes STATE_ERROR only when the last known state was playing and there is no available
     * network.
     */
    private void doSomethingOnNetworkChange(NetworkInfo activeNetwork) {
        MyLog.addMessage("doSomethingOnNetworkChange!!!!");

        if (lastMSessionState == PlaybackStateCompat.STATE_PLAYING) {
            if (activeNetwork == null || !activeNetwork.isAvailable()) {
                mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_ERROR, playerManager, radioManager);

            }
        }
    }

    /**
     * State 1 reopens the now-playing socket for stream stations with the current server hash. Any
     * other state closes the socket, except in car UI mode.
     */
    public void onScreenStateChanged(int newState) {
        switch (newState) {
            case 1:
                RadioStation actStation = radioManager.getActualStation();
                if (actStation != null && actStation.getStationType() == 0) {
                    SocketIOService i = sockerIOs;

                    if (!serviceDestroyed && i != null)
                        try {
                            i.initMediaDataSocketService(actStation, actRsuHash, mediaSessionService, radioManager, playerManager, getApplicationContext());
                        } catch (Exception ex) {
                            MyLog.addMessage("initMediaDataSocketService", ex);
                            networkManager.sendLogToAdmin(ex);
                        }
                }
                break;
            default:
                if (!isCarUiMode(getApplicationContext())) {
                    SocketIOService i = sockerIOs;
                    if (!serviceDestroyed && i != null)
                        try {
                            i.disconnectSocket();
                        } catch (Exception ex) {
                        }
                }
                break;
        }
    }

    @Override
    public void onPodcastSeek(int pos) {
        // Receives a position in seconds and seeks in milliseconds. A target at or past the end is
        // pulled back to 30 seconds before the end: duration 600000 and pos 700 give 570000.
        long position = ((long) pos) * 1000;
        if (mediaPlayer.getContentDuration() <= position) {
            position = mediaPlayer.getContentDuration() - SEEK_INTERVAL;
        }
        mediaPlayer.seekTo(position);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onSessionRefresh() {
        // Publishes again the state last stored through setLastMSessionState.
        mediaSessionService.setMediaPlaybackState(lastMSessionState, playerManager, radioManager);
    }

    public void setLastMSessionState(int lastMSessionState) {
        this.lastMSessionState = lastMSessionState;
    }

    public void setLastSongDetail(SongDetails lastSongDetail) {
        this.lastSongDetail = lastSongDetail;
    }

    public void setPlaylist(List<MediaSessionCompat.QueueItem> playlist) {
        this.playlist = playlist;
    }

    /**
     * Pauses and also stops the service.
     */
    private void pausePlayback() {
        pausePlayback(true);
    }

    /**
     * Publishes the paused state and notification and pauses the player if it is playing. With
     * stopService it also leaves the foreground and stops the service; the Bluetooth path passes
     * false to keep the service alive.
     */
    private void pausePlayback(boolean stopService) {
        if (mediaSessionService != null) {
            mediaSessionService.setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED, playerManager, radioManager);
            mediaSessionService.showPausedNotification(getApplicationContext());

        }

        final ExoMediaPlayer localPlayer = mediaPlayer;
        if (localPlayer != null && localPlayer.isPlaying()) {
            localPlayer.pause();
        }

        if (stopService) {
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Unregisters in the same two groups onCreate registers: the receivers used outside car mode,
     * which may never have been registered, and the ones registered every time. Exceptions are
     * swallowed. Car connection observers are removed as well.
     */
    private void removeReceivers() {
        // a nem regisztrált receiverek hibáit elnyeljük
        try {
            unregisterReceiver(mNoisyReceiver);
            unregisterReceiver(adbBtnPressReceiver);
            unregisterReceiver(btDisconnectReceiver);
        } catch (Exception ignore) {}
        try {
            unregisterReceiver(networkStateReceiver);
            unregisterReceiver(buttonReceiver);
        } catch (Exception ignore) {}
        try {
            carconnection.getType().removeObservers(this);
        } catch (Throwable ignore) {}
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Moves the lifecycle to STARTED so the car connection observer becomes active, and
        // forwards media button intents to the session. START_STICKY lets the system restart the
        // service after it is killed, with a null intent that the null checks here allow for.
        lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        MyLog.addMessage("BG onStartCommand! " + (intent != null ? intent.getExtras() : null) + " - " + flags + " - " + startId);
        Bundle bundle = intent != null ? intent.getExtras() : null;

        firebaseManager.logEvent("BackgroundAudioService_onStartCommand", "onStartCommand " + bundle);

        MediaButtonReceiver.handleIntent(mediaSessionService.mMediaSessionCompat, intent);


        return START_STICKY;
    }


    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName,
                                 int clientUid,
                                 @Nullable Bundle rootHints) {
        // Picks the browse root by caller. The app's own package gets a root id without AAUTO, so
        // onLoadChildren returns nothing for it. Suggested and recent hints get their own roots,
        // and every other caller gets the AAUTO tab root. For the car host package, the default
        // radio starts playing five seconds later if the load-last-radio setting (default on) is
        // set and either restricted areas are allowed or its locale is ro_RO.
        MyLog.addMessage("onGetRoot client=" + clientPackageName + " hints=" + (rootHints != null ? rootHints.keySet() : "null"));
        // 1. saját UI
        if (TextUtils.equals(clientPackageName, getPackageName())) {
            return new BrowserRoot(getPackageName(), null);
        }
        // 2. Android Auto „ajánlott" HOME root-ja (MediaStyle UI)
        boolean isSuggested = rootHints != null
                && rootHints.getBoolean(MediaBrowserServiceCompat.BrowserRoot.EXTRA_SUGGESTED, false);

        if (isSuggested) {
            return new BrowserRoot(getPackageName() + "AAUTO_SUGGESTED", null);
        }

        boolean isRecent =  rootHints != null
                && rootHints.getBoolean(MediaBrowserServiceCompat.BrowserRoot.EXTRA_RECENT, false);

        if (isRecent) {
            return new BrowserRoot(getPackageName() + "AAUTO_RECENT", null);
        }



        // 3. Android Auto (gearhead) normál root
        if (TextUtils.equals(clientPackageName, "com.google.android.projection.gearhead")) {
            BrowserRoot root = new BrowserRoot(getPackageName() + "AAUTO", null);

            Bundle bundle = new Bundle();
            bundle.putString("button", "yes");
            firebaseManager.logEvent("android_auto", bundle);

            new Handler().postDelayed(() -> {
                if (preferenceSettings.getBoolean(SettingsFragment.SETTINGS_LOAD_LAST_RADIO_KEY, true)
                        && radioManager.getDefaultRadio() != null) {
                    if (BillingFactory.allowRestrictedArea(getApplicationContext())) {
                        mediaSessionCallback.onPlayFromMediaId(radioManager.getDefaultRadio().getFavKey(), null);
                    } else if (radioManager.getDefaultRadio().getLocale().equals("ro_RO")) {
                        mediaSessionCallback.onPlayFromMediaId(radioManager.getDefaultRadio().getFavKey(), null);
                    }
                }
            }, 5000); // 5000ms = 5 sec

            return root;
        }else{
            BrowserRoot root = new BrowserRoot(getPackageName() + "AAUTO", null);

            return root;
        }
    }

    private List<MediaBrowserCompat.MediaItem> buildSuggestedItemsFromCache(
            boolean isRestricted, List<RadioStation> likedRadioStationList, List<RadioStation> radioStationList
    ) {
        // Likeokat csak korláton belül engedjük
        List<RadioStation> likedSource;
        // Returns up to three distinct stations for the suggested or recent rows, in priority
        // order: current station, default radio, liked stations (only ro_RO ones when restricted
        // areas are not allowed), then the full list. Current A, default A, liked [B] and full [A,
        // C] give A, B, C, all with the all| prefix.
        if(likedRadioStationList != null){
            likedSource = isRestricted
                    ? likedRadioStationList
                    : getLikedRadioForDefault(likedRadioStationList);
        } else{
            likedSource = Collections.emptyList();
        }


        List<RadioStation> all = radioStationList != null
                ? radioStationList
                : Collections.emptyList();

        List<RadioStation> candidates = new ArrayList<>();
        
        try{
            RadioStation actualStation = radioManager.getActualStation();

            if (actualStation != null) {
                candidates.add(actualStation);
            }
        } catch (Throwable ignore) {}
        
        try {
            RadioStation defaultRadio = radioManager.getDefaultRadio();
            if (defaultRadio != null) {
                candidates.add(defaultRadio);
            }
        } catch (Throwable ignore) {}

        candidates.addAll(likedSource);

        candidates.addAll(all);

        return buildPlayableFromStations(candidates, "all|", 3);
    }


    @Override
    public void onLoadChildren(@NonNull String parentId,
                               @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // --- Debounce/no-dup send guard ---
        final java.util.concurrent.atomic.AtomicBoolean sent = new java.util.concurrent.atomic.AtomicBoolean(false);
        // Answers a browse request once. The send and error wrappers let only the first answer
        // through, so the five-second empty fallback and a late cache callback cannot both reach
        // the result.
        Consumer<List<MediaItem>> send = (List<MediaItem> items) -> {
            if (sent.compareAndSet(false, true)) {
                result.sendResult(items == null ? Collections.emptyList() : items);
            }
        };
        Consumer<Bundle> error = (Bundle b) -> {
            if (sent.compareAndSet(false, true)) {
                result.sendError(b == null ? new Bundle() : b);
            }
        };

        Log.e("K", "CALL onLoadChildren ---> " + parentId + " || " + result);

        // Ids without AAUTO get an empty list at once. Suggested and recent roots get the three
        // suggestions from the cache. Every other AAUTO id is answered asynchronously from the
        // cache.
        if (!parentId.contains("AAUTO")) {
            result.sendResult(Collections.emptyList());
            return;
        }

        final boolean isRestricted = BillingFactory.allowRestrictedArea(getApplicationContext());

        // --- HOME/RECENT blokk ---
        if (parentId.endsWith("AAUTO_SUGGESTED") || parentId.endsWith("AAUTO_RECENT")) {
            // detach must be called before this method returns so that the cache callback can send
            // the result later.
            result.detach();
            loadCacheForAuto(isRestricted, (likedRadioStationList, radioStationList) -> {
                List<MediaItem> items = buildSuggestedItemsFromCache(isRestricted, likedRadioStationList, radioStationList);
                send.accept(items);
            });
            return;
        }

        // --- gyökér tab-lista blokk (AAUTO…) ---
            result.detach(); // async
            loadCacheForAuto(isRestricted, new AutoCacheCallback() {
                @Override
                public void handle(List<RadioStation> likedRadioStationList, List<RadioStation> radioStationList) {

                    List<MediaItem> list = new ArrayList<>();
                    radioManager.setRadioStationList(radioStationList);
                    List<RadioStation> all = radioManager.getRadioStationList();
                    // Items in the favorites folder get the fav| prefix and all others all|;
                    // onPlayFromMediaId reads the prefix to choose the skip list.
                    String mediaIdPrefix = parentId.contains("favoriteAAUTO") ? "fav|" : "all|";
                    // With liked stations present, favoriteAAUTO lists the liked ones and allAAUTO
                    // lists all of them. The root lists only the two folders, and sets the skip
                    // list to liked when the save-favorite setting is on and the list is not
                    // empty. Without liked stations, every id gets the full list and no folders.
                    if (radioManager.getLikedStations().size() > 0) {
                        String text = networkManager.getLocalized("app-your-fav-radios");
                        MediaDescriptionCompat mediaDescription = new MediaDescriptionCompat.Builder()
                                .setMediaId("favoriteAAUTO")
                                .setTitle(text)
                                .build();
                        MediaItem favitem = new MediaItem(mediaDescription, MediaItem.FLAG_BROWSABLE);

                        text = networkManager.getLocalized("app-all-radio");
                        mediaDescription = new MediaDescriptionCompat.Builder()
                                .setMediaId("allAAUTO")
                                .setTitle(text)
                                .build();
                        MediaItem alltem = new MediaItem(mediaDescription, MediaItem.FLAG_BROWSABLE);

                        androidAutoListState = null;

                        if (parentId.contains("favoriteAAUTO")) {
                            androidAutoListState = ListState.LIKE;


                            if (!isRestricted) {
                                likedRadioStationList = getLikedRadioForDefault(likedRadioStationList);
                            }
                            all = likedRadioStationList;
                        } else if (parentId.contains("allAAUTO")) {
                            // nem adunk like elemet, nincs fix limit
                        } else {
                            if (preferenceSettings.getBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, false) && all.stream().count() > 0) {
                                androidAutoListState = ListState.LIKE;
                                MyLog.addMessage("allAAUTO LIKE");
                            }
                            all = new ArrayList<>();

                            list.add(favitem);
                            list.add(alltem);
                            MyLog.addMessage("OLD allAAUTO");
                        }

                    }

                    list.addAll(buildPlayableFromStations(all, mediaIdPrefix, 0));

                    try {
                        // Pairs each load with at most one network refresh. An unhandled load
                        // starts triggerAsyncRefresh, whose completion marks the holder handled
                        // and notifies again; the reload that follows clears the flag instead of
                        // refreshing. The cached list is sent either way.
                        for (SyncStateHolder sync : initializedAAutoChannels) {
                            if (parentId.contains(sync.getParentId())) {
                                if (sync.isHandled()) {
                                    sync.setHandled(false);
                                } else {
                                    triggerAsyncRefresh(parentId);
                                }
                            }
                        }
                        send.accept(list);
                    } catch (Exception e) {
                        MyLog.addMessage(e.toString());
                    }

                    firebaseManager.logEvent("aauto_load_playlist", "loaded");

                }
            });

            // If the cache has not answered within five seconds, an empty list is sent; the send
            // guard ignores it when the real list came first.
            new Handler(Looper.getMainLooper()).postDelayed(() -> send.accept(Collections.emptyList()), 5000);
            return;

    }

    /**
     * Keeps only non-null stations whose locale is ro_RO, in their original order; null or empty
     * input gives an empty list.
     */
    private List<RadioStation> getLikedRadioForDefault(List<RadioStation> likedRadioStationList) {
        List<RadioStation> all;
        List<RadioStation> likedRadioStationListDefaultZone = new ArrayList<>();
        if (likedRadioStationList != null && !likedRadioStationList.isEmpty()) {
            for (RadioStation likedRadio : likedRadioStationList) {
                if (likedRadio != null && likedRadio.getLocale().equals("ro_RO")) {
                    likedRadioStationListDefaultZone.add(likedRadio); // Ha igen, hozzáadjuk a szűrt listához
                }
            }
        }
        all = likedRadioStationListDefaultZone;
        return all;
    }
}
