/*
 * Adapts an ExoPlayer to a MediaPlayer-style call order for radio streams. setDataSource builds an
 * HLS or progressive media source from the URI, prepareAsync hands that source to the player
 * without starting it, and start sets playWhenReady. Every media source reads through the one HTTP
 * data source factory built in the constructor. setDataSource also registers an internal listener
 * that keeps the isPlaying flag current and re-prepares and resumes a stream that reaches its end,
 * and it takes a high-performance Wi-Fi lock that release drops.
 */
package hu.welvirel.onlineradioapplication.service;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.cache.CacheDataSink;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory;
import androidx.media3.exoplayer.hls.HlsExtractorFactory;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Wraps an ExoPlayer behind a MediaPlayer-like API (setDataSource, prepareAsync, start, pause).
 * isPlaying follows playWhenReady on STATE_READY and becomes false on pause, stop or a player error.
 */
public class ExoMediaPlayer   {
    private Context context;
    protected ExoPlayer player;
    protected BaseMediaSource mediaSource;
    private DataSource.Factory dataSourceFactory;
    private DefaultExtractorsFactory extractorsFactory;
    private HlsExtractorFactory hlsExtractorsFactory;
    private CacheDataSourceFactory cacheDataSourceFactory;
    private Uri streamUri;
    private boolean isPlaying;
    private boolean isHls;

    /**
     * Player position in ms saved by the last pause, or -1 before any pause. start uses a positive
     * value to choose the re-prepare path, so a pause at position 0 stores 0 and the next start
     * takes the plain resume path.
     */
    private long position = -1;

    /**
     * The LoadControl sets the player's buffering policy. The context is used only for the user
     * agent and the builder here and is not stored.
     */
    public ExoMediaPlayer(Context context, LoadControl loadControl) {
        // Connects and reads time out after 8000 ms each, and redirects between HTTP and HTTPS are
        // followed.
        dataSourceFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(context, "ro.welvirel.onlineradioapplication"))
                .setTransferListener(null)
                .setConnectTimeoutMs(8000)
                .setReadTimeoutMs(8000)
                .setAllowCrossProtocolRedirects(true);
        extractorsFactory = new DefaultExtractorsFactory();
        hlsExtractorsFactory = new DefaultHlsExtractorFactory();
        player = new ExoPlayer.Builder(context).setLoadControl(loadControl).build();

    }

    protected void disbleStreamUrlSSLCheck() {
        // Use the platform's default trust managers and hostname verification
        try {
            // Replaces the process-wide default socket factory of HttpsURLConnection, so it
            // applies to every HttpsURLConnection created afterwards that uses the default, not
            // only to this player's.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // On failure only the stack trace is logged, and the previous default factory stays in
            // place.
            e.printStackTrace();
        }
    }

    public long getContentDuration() {
        return player.getContentDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /**
     * Returns the cached flag rather than querying the player. Only pause, stop and the internal
     * listener's READY and error callbacks change it.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void pause() {
        // Saves the position before pausing so that start can tell a pause happened. isPlaying is
        // cleared at once instead of waiting for a player callback.
        position = player.getCurrentPosition();
        player.pause();
        player.getPlaybackState();
        isPlaying = false;
    }

    /**
     * Hands the source built by the latest setDataSource to the player and keeps playWhenReady
     * false, so the player buffers without playing until start is called.
     */
    public void prepareAsync() {
        this.player.prepare(mediaSource);
        this.player.setPlayWhenReady(false);
    }

    /**
     * Releases the player and then the Wi-Fi lock from setDataSource. The isHeld check skips a
     * lock that was never taken or is already released.
     */
    public void release() {
        this.player.release();
        if(lock != null && lock.isHeld()){
            lock.release();
        }
    }

    public void reset() {
        this.player.release();

    }

    public void seekTo(long time) {
        this.player.seekTo(time);

    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        // The false argument tells ExoPlayer not to handle audio focus itself.
        player.setAudioAttributes(audioAttributes,false);
    }

    /**
     * Wi-Fi lock taken by each setDataSource call and held until the next setDataSource or
     * release.
     */
    WifiManager.WifiLock lock;
    /**
     * Caller's listener from the latest setDataSource, kept so that the next call can remove it
     * before adding its replacement.
     */
    private Player.Listener userListener;
    /**
     * Internal state listener from the latest setDataSource, kept for the same removal, so at most
     * one listener of each kind is attached.
     */
    private Player.Listener stateListener;

    public void setDataSource(Context context, Uri audioUrl, Player.Listener listener) {
        // A null URI returns at once and leaves the previous source, lock and listeners unchanged.
        if (audioUrl == null) {
            return;
        }

        this.context = context;
        this.streamUri = audioUrl;

        // Any URI whose text contains .m3u8 anywhere, even in the query, is treated as HLS. For
        // example, a path ending live.m3u8?x=1 gives HLS and one ending stream.mp3 gives a
        // progressive source.
        if (streamUri.toString().indexOf(".m3u8") > -1) {
            isHls = true;
        } else {
            isHls = false;
        }

        if (!isHls) {
            // Progressive streams go through the default extractors, which detect the container
            // format from the stream bytes.
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .createMediaSource(MediaItem.fromUri(streamUri));
        } else {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .setExtractorFactory(hlsExtractorsFactory)
                    .createMediaSource(MediaItem.fromUri(streamUri));
        }

        Context app = context.getApplicationContext();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // If the Wi-Fi service is unavailable, no new lock is taken and any existing lock stays as
        // it was.
        if (wm != null) {
            // A lock that is still held is released before the field is overwritten, so repeated
            // calls do not leave earlier locks held.
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
            lock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MyWifiLock");
            lock.acquire();
        }

        // Removing the previous pair first stops repeated setDataSource calls from stacking
        // listeners, which would deliver each event several times.
        if (userListener != null) {
            this.player.removeListener(userListener);
        }
        if (stateListener != null) {
            this.player.removeListener(stateListener);
        }
        userListener = listener;
        this.player.addListener(listener);
        this.player.addListener(stateListener = new Player.Listener() {
                                    @Override
                                    public void onLoadingChanged(boolean isLoading) {
                                        // Do nothing.
                                    }

                                    @Override
                                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                                        // Do nothing.
                                    }

                                    @Override
                                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                        switch (playbackState) {
                                            case Player.STATE_BUFFERING:
                                                break;
                                            case Player.STATE_ENDED:
                                                // Restart the stream when it ends
                                                player.prepare();
                                                player.setPlayWhenReady(true);
                                                break;
                                            case Player.STATE_IDLE:
                                                break;
                                            case Player.STATE_READY:
                                                // After prepareAsync the player reaches READY with
                                                // playWhenReady false, so isPlaying stays false
                                                // until start sets it true.
                                                isPlaying = playWhenReady;
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onPlayerError(PlaybackException e) {
                                        // The default handler runs before the flag is cleared. The
                                        // caller's listener receives the same error on its own.
                                        Player.Listener.super.onPlayerError(e);
                                        isPlaying = false;
                                    }
                                }
        );
    }


    public void setVolume(float volume) {
        this.player.setVolume(volume);
    }


    public int start() {
        // A positive saved position means a pause happened, so the player is prepared again before
        // it resumes. With -1 or 0, only playWhenReady is set. The position is never reset, so
        // every later start takes this branch. The return value is the Player.STATE_* value at the
        // moment of the call, not a success code.
        if (position > 0) {
            player.prepare();
            player.setPlayWhenReady(true);
        } else
            player.setPlayWhenReady(true);

        return player.getPlaybackState();
    }

    public void stop() {

        // Clears isPlaying after stopping and releasing the player. The Wi-Fi lock is left for
        // release to drop.
        player.stop();
        player.release();
        isPlaying = false;
    }


    /**
     * DataSource.Factory that puts a disk cache in the app cache directory in front of the shared
     * HTTP factory. It evicts the least recently used data once the total passes maxCacheSize
     * bytes.
     */
    class CacheDataSourceFactory implements DataSource.Factory {
        private final Context context;

        private final long maxCacheSize;

        private final long maxFileSize;

        private SimpleCache simpleCache;

        CacheDataSourceFactory(Context context, long maxCacheSize, long maxFileSize) {
            this.context = context;
            this.maxCacheSize = maxCacheSize;
            this.maxFileSize = maxFileSize;
        }

        @Override
        public DataSource createDataSource() {
            // Each call builds a new evictor and SimpleCache and replaces the simpleCache field,
            // so release acts on the most recent one.
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
            simpleCache = new SimpleCache(new File(context.getCacheDir(), "temp_datasource.mp3"), evictor);
            // Cache hits are read with FileDataSource. Misses come from the HTTP source and are
            // written through CacheDataSink in pieces of up to maxFileSize bytes.
            // FLAG_BLOCK_ON_CACHE waits for a locked cache span, and FLAG_IGNORE_CACHE_ON_ERROR
            // reads from upstream after a cache error.
            return new CacheDataSource(simpleCache, dataSourceFactory.createDataSource(),
                    new FileDataSource(), new CacheDataSink(simpleCache, maxFileSize),
                    CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
        }

        public void release() {
            // Any exception is swallowed, including the NullPointerException thrown when no data
            // source has been created yet.
            try {
                simpleCache.release();
            } catch (Exception e) {

            }
        }
    }

}
