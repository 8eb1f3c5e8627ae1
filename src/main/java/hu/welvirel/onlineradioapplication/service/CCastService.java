/*
 * Keeps a single Cast connection for the radio and sends the chosen stream to the receiver.
 * `initCastButton` must run first. It wires the route button, takes the shared `CastContext`,
 * builds a `CastPlayer` and registers a session listener. Session events then set `castSession`,
 * the playback location and the state. On each change in session availability, `PlayerManager`
 * reconnects so playback can move between the device and the receiver. `loadStream` remembers the
 * last stream and sends it at once when a session exists, or replays it when a session later
 * starts or resumes. After each load it broadcasts `radio.metadata.action`.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.media3.cast.CastPlayer;
import androidx.media3.cast.SessionAvailabilityListener;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.util.CastMediaData;
import hu.welvirel.onlineradioapplication.util.PlaybackLocation;
import hu.welvirel.onlineradioapplication.util.PlaybackState;

import org.json.JSONException;
import org.json.JSONObject;

public class CCastService {
    /**
     * Eager singleton, so every screen shares one session, player and remembered stream.
     */
    private static final CCastService instance = new CCastService();

    public static CCastService getInstance() {
        return instance;
    }

    PlaybackState playbackState;
    PlaybackLocation playbackLocation;
    /**
     * Set even when there is no session, so `onApplicationConnected` can replay it once a device
     * connects.
     */
    CastMediaData lastCastMediaData;
    /**
     * Replaced on each `setupCastListener` call; the old one is removed first in `initCastButton`
     * so only the newest is registered.
     */
    SessionManagerListener<CastSession> sessionSessionManagerListener;

    FirebaseManager firebaseManager;
    private NetworkManager networkManager;
    private Activity mainActivity = null;
    private MediaRouteButton castButton = null;
    private CastContext castContext;
    private CastSession castSession;
    private CastPlayer castPlayer = null;

    private CCastService() {
    }


    /**
     * Covers both new and resumed sessions, so the remembered stream restarts on the receiver
     * without another user action.
     */
    private void onApplicationConnected(CastSession castSession) {
        this.castSession = castSession;
        if (lastCastMediaData != null) {
            loadStream(lastCastMediaData);
        }
    }

    /**
     * Drops the session so `loadStream` stops sending, and falls back to local, idle playback.
     */
    private void onApplicationDisconnected() {
        this.castSession = null;
        updatePlaybackLocation(PlaybackLocation.LOCAL);
        playbackState = PlaybackState.IDLE;
    }

    private void updatePlaybackLocation(PlaybackLocation location) {
        playbackLocation = location;
    }

    /**
     * Builds a live `audio/mpeg` item that uses the URI as its content id. The URI is also copied
     * into the custom data under `mediaItem` next to a fixed `mediaId`. A JSON error is only
     * printed, which can leave the custom data partly filled.
     */
    protected MediaInfo buildMediaItem(String uri, String title, String artist, String image) {

        JSONObject customItem = new JSONObject();
        try {
            JSONObject mediaItem = new JSONObject();
            mediaItem.put("uri", uri);
            mediaItem.put("mediaId", 2);
            customItem.put("mediaItem", mediaItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaMetadata movieMetadata =
                new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.putString(MediaMetadata.KEY_ALBUM_ARTIST, artist);
        movieMetadata.addImage(new WebImage(Uri.parse(image)));

        return new MediaInfo.Builder(uri)
                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                .setContentType("audio/mpeg")
                .setCustomData(customItem)
                .setMetadata(movieMetadata)
                .build();
    }

    /**
     * False before `initCastButton` has built a player, and false while no receiver session is
     * available.
     */
    public Boolean ccastServiceIsActive() {
        return castPlayer != null && castPlayer.isCastSessionAvailable();
    }

    /**
     * Acts only while a session is available; otherwise the player and listener stay as they are.
     */
    public void disconnect() {
        if (castPlayer != null && castPlayer.isCastSessionAvailable()) {
            castPlayer.release();
            castContext.getSessionManager().removeSessionManagerListener(sessionSessionManagerListener, CastSession.class);
        }
    }

    // Manage Ccast
    public void initCastButton(Activity ac, MediaRouteButton castButton) {
        // A null button returns before any state changes, so an earlier setup stays in force.
        if (castButton == null) {
            return;
        }
        this.mainActivity = ac;
        this.castButton = castButton;
        this.networkManager = NetworkManager_.getInstance_(ac);
        this.firebaseManager = FirebaseManager_.getInstance_(mainActivity);
        CastButtonFactory.setUpMediaRouteButton(ac, this.castButton);
        this.castButton.setAlwaysVisible(true);
        this.castContext = CastContext.getSharedInstance(mainActivity);
        // A player from an earlier call loses its availability listener, so its callbacks no
        // longer trigger reconnects or logging.
        if (castPlayer != null) {
            castPlayer.setSessionAvailabilityListener(null);
        }
        if (sessionSessionManagerListener != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionSessionManagerListener, CastSession.class);
        }
        // Picks up a session that is already connected, so the location starts as `REMOTE` without
        // waiting for a session event.
        this.castSession = castContext.getSessionManager().getCurrentCastSession();
        setupCastListener();

        playbackState = PlaybackState.IDLE;
        if (this.castSession != null && this.castSession.isConnected()) {
            updatePlaybackLocation(PlaybackLocation.REMOTE);
        } else {
            updatePlaybackLocation(PlaybackLocation.LOCAL);
        }

        castPlayer = new CastPlayer(this.castContext);
        // The listener is added here and again whenever a session becomes available; it is removed
        // when the session becomes unavailable.
        this.castContext.getSessionManager().addSessionManagerListener(sessionSessionManagerListener, CastSession.class);
        castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
            @Override
            public void onCastSessionAvailable() {
                firebaseManager.logEvent("ccast", "connect");
                castContext.getSessionManager().addSessionManagerListener(sessionSessionManagerListener, CastSession.class);
                // Reconnecting the player manager on both availability changes lets playback move
                // to the receiver and back.
                PlayerManager_.getInstance_(mainActivity).connect();
            }

            @Override
            public void onCastSessionUnavailable() {
                Log.e("K", "Disconnect");
                castContext.getSessionManager().removeSessionManagerListener(sessionSessionManagerListener, CastSession.class);
                firebaseManager.logEvent("ccast", "disconnect");
                PlayerManager_.getInstance_(mainActivity).connect();
            }
        });

        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint toast appears only when no session is available, but every click is
                // logged.
                if (castPlayer == null || !castPlayer.isCastSessionAvailable()) {
                    Toast.makeText(ac, networkManager.getLocalized("chromecast-title"), Toast.LENGTH_LONG).show();
                }
                firebaseManager.logEvent("ccast", "click");
            }
        });

    }

    public void loadStream(CastMediaData mediaData) {
        lastCastMediaData = mediaData;
        // Without a session only the data is stored; `onApplicationConnected` loads it later. The
        // broadcast uses `mainActivity`, which `initCastButton` sets.
        if (this.castSession != null) {
            RemoteMediaClient remoteMediaClient = this.castSession.getRemoteMediaClient();
            remoteMediaClient.load(new MediaLoadRequestData.Builder()
                    .setMediaInfo(buildMediaItem(mediaData.getUrl(), mediaData.getTitle(), mediaData.getSubtitle(), mediaData.getImgPath()))
                    .setAutoplay(true)
                    .build());

            Intent intent = new Intent();
            intent.setAction("radio.metadata.action");
            mainActivity.sendBroadcast(intent);
        }
    }

    /**
     * Maps ended, resume-failed and start-failed to the disconnect path, and started and resumed
     * to the connect path; the transitional callbacks are ignored. It must run before the listener
     * is registered, because it builds a new object each time.
     */
    public void setupCastListener() {
        sessionSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }


        };


    }
}
