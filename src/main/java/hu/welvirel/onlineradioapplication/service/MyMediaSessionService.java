/*
 * Runs the media session and the foreground notification for a background audio service.
 * initMediaSession creates the MediaSessionCompat with its callback, media-button receiver and
 * launch activity, and passes its token to the service. initMediaSessionMetadata works out the
 * title, subtitle and artwork for the current station or track, then setMediaSessionMetaData
 * publishes them and shows the playing notification. setMediaPlaybackState publishes the allowed
 * transport actions and the state. The notification methods build the buttons and start the
 * service in the foreground. initMediaSession has to run first, since it sets the session and the
 * managers the later methods rely on.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.NowPlayingFragment;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.SongDetails;

import java.util.Objects;
import java.util.Random;

public class MyMediaSessionService {
    /**
     * Localized name read in initMediaSession and published as the album in every metadata update.
     */
    String albumText;
    /**
     * One notification id shared by the playing and paused notifications and the delete intents,
     * so each new notification replaces the one before.
     */
    public static int MSESSION_NOTI_ID = 1;
    public MediaSessionCompat mMediaSessionCompat;
    /**
     * Used both as the id and as the display name of the favorite custom action.
     */
    private static final String CUSTOM_ACTION_FAVORITE = "custom.action.favorite";
    private static final String CUSTOM_ACTION_SERVER = "custom.action.server";
    private BackgroundAudioService audioService;
    private RadioManager radioManager;
    FirebaseManager firebaseManager;

    public MyMediaSessionService(BackgroundAudioService audioService){
       this.audioService=audioService;
    }

    /**
     * Copies title and artist from the session's current metadata onto the notification. Display
     * fields come first, with the plain title and artist as fallbacks. Empty values leave the
     * builder's text unchanged, and a missing session or metadata returns early. Any other failure
     * is swallowed, so a notification is still built.
     */
    private void applyMetadataTextToNotification(@NonNull NotificationCompat.Builder builder, Context appContext) {
        try {
            if (mMediaSessionCompat == null) return;
            MediaControllerCompat controller = new MediaControllerCompat(appContext, mMediaSessionCompat.getSessionToken());
            android.support.v4.media.MediaMetadataCompat md = controller.getMetadata();
            if (md == null) return;
            String title = md.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
            if (TextUtils.isEmpty(title)) title = md.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE);
            String artist = md.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
            if (TextUtils.isEmpty(artist)) artist = md.getString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST);
            if (!TextUtils.isEmpty(title)) builder.setContentTitle(title);
            if (!TextUtils.isEmpty(artist)) builder.setContentText(artist);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Registers the playback channel. Its id is the package name plus Playback, which matches the
     * channel id set in setNotificationButtons. Low importance and no sound keep updates quiet,
     * and public visibility shows the notification on the lock screen.
     */
    public void createNotification(@NonNull Context mContext){
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(
               mContext.getPackageName() + "Playback",
                "Playback",
                NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        channel.setSound(null, null);
        manager.createNotificationChannel(channel);
    }

    /**
     * Sets radioManager, firebaseManager, albumText and the session, which later methods depend
     * on. With a null activity, no session activity is set.
     */
    public MediaSessionCompat initMediaSession(Context mContext, final Activity mActivity, MediaSessionCompat.Callback callback, RadioManager radioManager,NetworkManager networkManager) {
        this.radioManager = radioManager;
        firebaseManager= FirebaseManager_.getInstance_(mActivity);
        albumText = networkManager.getLocalized("domain-name-camel");
        ComponentName mediaButtonReceiver = new ComponentName(mContext, MediaButtonReceiver.class);
        // Binds the session to the support MediaButtonReceiver so that hardware media buttons
        // reach the given callback.
        mMediaSessionCompat = new MediaSessionCompat(mContext, "Tag", mediaButtonReceiver, null);
        mMediaSessionCompat.setCallback(callback);

        if (mActivity != null) {
            Intent mainActivityIntent = new Intent(mActivity, MainActivity_.class);
            PendingIntent pIntent = PendingIntent.getActivity(mActivity, 0, mainActivityIntent, PendingIntent.FLAG_IMMUTABLE);
            mMediaSessionCompat.setSessionActivity(pIntent);
        }

        mMediaSessionCompat.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                        MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(mContext, MediaButtonReceiver.class);
        // An explicit, immutable broadcast intent to MediaButtonReceiver is registered as the
        // session's media-button receiver.
        PendingIntent mbrIntent = PendingIntent.getBroadcast(mContext, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);
        mMediaSessionCompat.setMediaButtonReceiver(mbrIntent);

        audioService.setSessionToken(mMediaSessionCompat.getSessionToken());

        return mMediaSessionCompat;
    }

    /**
     * Does nothing when there is no current station. Otherwise the title is the station name,
     * prefixed with Podcast - for type 1. The artwork is loaded with Glide, and the metadata is
     * published from the load callback. So the session and the notification update asynchronously,
     * after this method returns.
     */
    public void initMediaSessionMetadata(SongDetails podcastDetails, RadioManager radioManager, PlayerManager playerManager, Context appContext) {

        RadioStation currentStation = radioManager.getActualStation();
        if (currentStation == null) {
            return;
        }
        // Station type 1 is a podcast
        String currentTitle = (currentStation.getStationType() == 1 ?  "Podcast - " : "") +  currentStation.getR_name();

        firebaseManager.logEvent("initMediaSessionMetadata",currentTitle);
        Uri uri;
        String currentArtist;
        if (podcastDetails == null) {
            // Without track details, the station's getPlay_250_250 image and its slogan are used.
            uri = Uri.parse(currentStation.getSettings().getPlay_250_250());
            currentArtist = String.format("%s", currentStation.getR_slogen());
        } else {
            NowPlayingFragment nowPlayingFragment = null;
            if(playerManager.getActivity() instanceof  MainActivity){
                nowPlayingFragment = ((MainActivity) playerManager.getActivity()).getNowPlayingFragment();
            }

            // Station artwork is used instead of the track image while the now-playing fragment
            // reports an ad as selected, or when the track image URL is empty. Because && binds
            // tighter than ||, the URL check still runs when there is no fragment.
            if (nowPlayingFragment != null && nowPlayingFragment.getIsAdSelected() || podcastDetails.getImageUrl(radioManager.getServerUrl(currentStation.getLocale())).equals("")) {
                uri = Uri.parse(currentStation.getSettings().getPlay_250_250());
            } else {
                uri = Uri.parse(podcastDetails.getImageUrl(radioManager.getServerUrl(currentStation.getLocale())));
            }

            // For example, artist A with track B gives A - B, and a null or empty track gives just
            // A.
            if (podcastDetails.getTrack() != null && !Objects.equals(podcastDetails.getTrack(), "")) {
                currentArtist = String.format("%s - %s", podcastDetails.getArtist(), podcastDetails.getTrack());
            } else {
                currentArtist = podcastDetails.getArtist();
            }


        }

        // Effectively final copy, needed so the anonymous listener can use it.
        String finalCurrentArtist = currentArtist;

        // Disk caching is off, so the artwork is not stored on disk between calls.
        Glide.with(appContext).asBitmap()
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener( new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // A failed load still publishes the text with no artwork. Returning false
                        // leaves Glide's normal failure handling in place.
                        setMediaSessionMetaData(
                                currentTitle,
                                finalCurrentArtist,
                                null, appContext);
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The bitmap is copied as mutable, keeping its config or using ARGB_8888
                        // when the config is unknown, so the session does not hold Glide's own
                        // bitmap. A null or recycled bitmap publishes with no art, and returning
                        // true marks the resource as handled.
                        Bitmap safe = null;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Bitmap.Config cfg = bitmap.getConfig();
                            if (cfg == null) cfg = Bitmap.Config.ARGB_8888;
                            safe = bitmap.copy(cfg, true);
                        }

                        setMediaSessionMetaData(
                                currentTitle,
                                finalCurrentArtist,
                                safe, appContext);
                        return true;
                    }
                }).submit();
    }

    public void setMediaPlaybackState(final int state, PlayerManager playerManager, RadioManager radioManager) {

        // A STATE_ERROR is dropped when the player manager already reports an error, so a run of
        // errors is published once.
        if (state == PlaybackStateCompat.STATE_ERROR) {
            if (playerManager.getCurrentState() != null && playerManager.getCurrentState().getState() == PlaybackStateCompat.STATE_ERROR) {
                return;
            }
        }

        PlaybackStateCompat.Builder playBackStateBuilder = new PlaybackStateCompat.Builder();
        // The favorite action is rebuilt on every call, so its icon follows the station's current
        // liked state.
        int icon = radioManager.isLikedStation() ? R.drawable.sziv_full : R.drawable.sziv;
        playBackStateBuilder.addCustomAction(new PlaybackStateCompat.CustomAction.Builder(
                CUSTOM_ACTION_FAVORITE, CUSTOM_ACTION_FAVORITE,
                icon).build());

        long action = PlaybackStateCompat.ACTION_REWIND |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH |
                PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM;

        RadioStation currentStation = radioManager.getActualStation();
        // For station type 1, the action set is replaced: skip previous and next are dropped, and
        // fast forward and set rating are added.
        if (currentStation != null && currentStation.getStationType() == 1) {
            action = PlaybackStateCompat.ACTION_SET_RATING |
                    PlaybackStateCompat.ACTION_REWIND |
                    PlaybackStateCompat.ACTION_FAST_FORWARD |
                    PlaybackStateCompat.ACTION_PLAY_PAUSE |
                    PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                    PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH |
                    PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM;
        }

        // STATE_PLAYING adds ACTION_PAUSE; any other state, STATE_ERROR included, adds
        // ACTION_PLAY.
        if(state == PlaybackStateCompat.STATE_PLAYING) {
            action |= PlaybackStateCompat.ACTION_PAUSE;
        } else {
            action |= PlaybackStateCompat.ACTION_PLAY;
        }

        playBackStateBuilder.setActions(action);
        // Position is always reported as 0, at speed 1.0.
        playBackStateBuilder.setState(state, 0, 1.0f);
        mMediaSessionCompat.setPlaybackState(playBackStateBuilder.build());
        // The service records the last published state.
        audioService.setLastMSessionState(state);

    }


    /**
     * Fills both the display and the plain title and artist keys, and marks the item as track 1 of
     * 1. Every call ends by showing the playing notification, whatever the current playback state.
     */
    public void setMediaSessionMetaData(String title, String artist, Bitmap albumArt,Context appContext) {
        firebaseManager.logEvent("setMediaSessionMetaData",title);
        android.support.v4.media.MediaMetadataCompat.Builder metadataBuilder = new android.support.v4.media.MediaMetadataCompat.Builder();
        if (albumArt != null) {
            metadataBuilder.putBitmap(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, albumArt);
            metadataBuilder.putBitmap(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ART, albumArt);
        }

        metadataBuilder.putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
        metadataBuilder.putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artist);
        metadataBuilder.putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TITLE, title);
        metadataBuilder.putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
        metadataBuilder.putLong(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1L);
        metadataBuilder.putLong(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1L);
        metadataBuilder.putString(android.support.v4.media.MediaMetadataCompat.METADATA_KEY_ALBUM, albumText);

        mMediaSessionCompat.setMetadata(metadataBuilder.build());
        showPlayingNotification(appContext);
    }

    /**
     * Builds the buttons in order: previous, pause or play, next, then Delete except in car UI
     * mode or on TV. For station type 1 while playing, rewind and forward sit either side of
     * pause. The compact view shows the first three, so a paused stream shows previous, play,
     * next, while a playing type-1 station shows previous, rewind, pause.
     */
    public NotificationCompat.Builder setNotificationButtons(final Boolean isPlaying, Context appContext) {

        NotificationCompat.Builder builder = MediaStyleHelper.from(audioService, mMediaSessionCompat);
        Intent intent = new Intent(appContext.getApplicationContext(), MainActivity_.class);
        intent.putExtra("Playback", true);
        builder.setChannelId(appContext.getPackageName() + "Playback");
        // A random request code makes each content PendingIntent almost always distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
        int msgid = new Random().nextInt(Integer.MAX_VALUE);
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext.getApplicationContext(), msgid, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        builder.addAction(new NotificationCompat.Action(
                R.drawable.ic_skip_previous_black_32dp,
                "Previous",
                MediaButtonReceiver.buildMediaButtonPendingIntent(audioService, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)));

        if (isPlaying) {
            // Station type 1 is a podcast, 0 when there is no station
            int stationType = radioManager.getActualStation() != null ? radioManager.getActualStation().getStationType() : 0;
            if(stationType == 1){
                builder.addAction(new NotificationCompat.Action(
                        R.drawable.ic_fast_rewind_black_32dp,
                        "Rewind",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(audioService, PlaybackStateCompat.ACTION_REWIND)));
            }

            builder.addAction(new NotificationCompat.Action(
                    R.drawable.ic_pause_black_32dp,
                    "Pause",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(audioService, PlaybackStateCompat.ACTION_PLAY_PAUSE)));
            // While playing, the notification is ongoing and cannot be swiped away. The paused
            // form clears this.
            builder.setOngoing(true);

            if(stationType == 1){
                builder.addAction(new NotificationCompat.Action(
                        R.drawable.ic_fast_forward_black_32dp,
                        "Forward",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(audioService, PlaybackStateCompat.ACTION_FAST_FORWARD)));
            }
        } else {
            builder.addAction(new NotificationCompat.Action(
                    R.drawable.ic_play_arrow_black_32dp,
                    "Play",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(audioService, PlaybackStateCompat.ACTION_PLAY_PAUSE)));
            builder.setOngoing(false);
        }

        builder.addAction(new NotificationCompat.Action(
                R.drawable.ic_skip_next_black_32dp,
                "Next",
                MediaButtonReceiver.buildMediaButtonPendingIntent(this.audioService, PlaybackStateCompat.ACTION_SKIP_TO_NEXT)));

        // The Delete action sends the notification id to NotificationBroadcastReceiver with
        // request code 0.
        if(!audioService.isCarUiMode(appContext) && !DeviceProperties.isTv(appContext)) {
            // Create delete action
            Intent DeleteIntent = new Intent(appContext, NotificationBroadcastReceiver.class);
            int notificationId = MSESSION_NOTI_ID;
            DeleteIntent.putExtra("notificationId", notificationId);
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(appContext, 0, DeleteIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_close_black_32dp, "Delete", deletePendingIntent));
        }

        builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(0, 1, 2)
                .setMediaSession(mMediaSessionCompat.getSessionToken()));
        builder.setSmallIcon(R.drawable.ic_radio_white_32dp);
        return builder;
    }

    /**
     * Builds the paused form, copies the current metadata text onto it, and sets a delete intent
     * so that dismissing it reaches the same receiver as the Delete button. Calling
     * startForeground with the shared id replaces the playing notification.
     */
    public void showPausedNotification(Context appContext) {

        NotificationCompat.Builder builder = setNotificationButtons(false, appContext);
        applyMetadataTextToNotification(builder, appContext);
        Intent intent = new Intent(appContext, NotificationBroadcastReceiver.class);
        int notificationId = MSESSION_NOTI_ID;
        intent.putExtra("notificationId", notificationId);
        PendingIntent deleteIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setDeleteIntent(deleteIntent);
        firebaseManager.logEvent("BGAUDIO_startForeground","showPausedNotification");
        // On Android Q and above, the media-playback foreground service type is passed explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                audioService.startForeground(MSESSION_NOTI_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);

        } else {
            audioService.startForeground(MSESSION_NOTI_ID, builder.build());
        }

    }

    public void showPlayingNotification(Context appContext) {

            // Does nothing while CCastService.getInstance() reports ccastServiceIsActive, so no
            // local notification or foreground start happens then.
            if(CCastService.getInstance().ccastServiceIsActive()){
                return;
            }
            // The channel is registered before each playing notification on Android O and above.
            // The paused path does not create it and relies on this call having run.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotification(appContext);
            }

            firebaseManager.logEvent("BGAUDIO_startForeground","showPlayingNotification");
            NotificationCompat.Builder builder = setNotificationButtons(true,appContext);
            applyMetadataTextToNotification(builder, appContext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                audioService.startForeground(MSESSION_NOTI_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                audioService.startForeground(MSESSION_NOTI_ID, builder.build());
            }

    }
}
