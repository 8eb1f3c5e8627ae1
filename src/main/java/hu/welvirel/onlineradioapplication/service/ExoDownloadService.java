/*
 * Runs media3's download service with a DownloadManager that stores downloaded data in a
 * never-evicted SimpleCache in a tmp folder below the music directory, fetching over HTTP with
 * fixed timeouts. getDownloadManager wires the database, cache and data source factory together,
 * while the service supplies neither a foreground notification nor a scheduler. api30StorageSave
 * separately creates a MediaStore audio entry that a caller can write a file into.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.util.Util;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadService;
import androidx.media3.exoplayer.scheduler.Scheduler;

import hu.welvirel.onlineradioapplication.manager.NetworkManager;

import java.io.File;
import java.util.List;

public class ExoDownloadService extends DownloadService {

    public static final String DOWNLOAD_NOTIFICATION_CHANNEL_ID = "download_channel";
    private static final int FOREGROUND_NOTIFICATION_ID = 98765;
    protected String downloadDirectory;
    protected File tmpFilesDir;
    protected String tmpDirectory;
    protected SimpleCache downloadCache;
    protected DefaultDataSource.Factory dataSourceFactory;
    protected Uri mediaContentUri;
    public static String streamURL = "";



    public ExoDownloadService() {
        // An id of 0 tells DownloadService not to run in the foreground, which is why
        // getForegroundNotification may return null.
        super(0);

        Log.e("K","ExoDownloadService CONSTURCTOR");

        // Both paths sit on the public external storage root, and tmpDirectory is
        // downloadDirectory plus /tmp.
        this.downloadDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC + "/" + NetworkManager.BASE_PATH;
        this.tmpDirectory = this.downloadDirectory+"/tmp";
        this.mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    public Uri api30StorageSave(String fileName, String mimeType, String storagePath) {
        ContentResolver resolver = getContentResolver();

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // RELATIVE_PATH exists only from Android 10 (Q); on older versions the entry gets the
        // store's default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, storagePath);
        }

        // insert returns the content Uri of the new item, or null if the provider does not create
        // it.
        return resolver.insert(this.mediaContentUri, contentValues);
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        // Both timeouts are 8000 ms, and allowing cross-protocol redirects lets a stream move
        // between http and https, which the factory does not follow by default.
        return new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(this, "ro.welvirel.onlineradioapplication"))
                .setConnectTimeoutMs(8000)
                .setReadTimeoutMs(8000)
                .setAllowCrossProtocolRedirects(true);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        Log.e("G","getDownloadManager");

        StandaloneDatabaseProvider database = new StandaloneDatabaseProvider(getApplicationContext());

        tmpFilesDir = new File(this.tmpDirectory);
        // NoOpCacheEvictor never removes data, so the tmp folder keeps growing until downloads are
        // removed, and SimpleCache accepts only one instance per folder at a time.
        downloadCache = new SimpleCache(tmpFilesDir, new NoOpCacheEvictor(), database);
        dataSourceFactory = new DefaultDataSource.Factory(this, buildHttpDataSourceFactory());

        // Create a download manager.
        DownloadManager downloadManager = new DownloadManager(
                getApplicationContext(),
                database,
                downloadCache,
                dataSourceFactory,
                Runnable::run);

        downloadManager.addListener(new DownloadManager.Listener() {
            @Override
            public void onDownloadChanged(@NonNull DownloadManager downloadManager, @NonNull Download download, @Nullable Exception finalException) {
                DownloadManager.Listener.super.onDownloadChanged(downloadManager, download, finalException);

                Log.e("K" ,"DW onDownloadChanged "+download.state);
            }
        });
        // With a limit of one, queued downloads run one after another.
        downloadManager.setMaxParallelDownloads(1);

        return downloadManager;
    }

    @Override
    protected Scheduler getScheduler() {
        // Without a scheduler, downloads paused for unmet requirements are not restarted by the
        // system while the service is stopped.
        return null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads, int notMetRequirements) {
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (intent != null) {
            intent.getAction();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
