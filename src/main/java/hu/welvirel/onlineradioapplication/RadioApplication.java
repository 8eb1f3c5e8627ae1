package hu.welvirel.onlineradioapplication;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;
import androidx.work.Configuration;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * The application. It keeps the application context for code that has no context of its own, and
 * sets up at start what the libraries would otherwise get from their manifest entries.
 */
public class RadioApplication extends Application implements Configuration.Provider {

    /**
     * Recording folder as shown to the user: Music/ plus the folder NetworkManager names BASE_PATH.
     */
    public static final String DOWNLOAD_DIRECTORY_READABLE = Environment.DIRECTORY_MUSIC + "/stations_example";

    private static Context appContext;

    private DownloadManager downloadManager;
    private DownloadNotificationHelper downloadNotificationHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The default Firebase app, made from the google_* string resources as Firebase's own
        // start-up provider would; the Firebase getInstance() calls need it.
        FirebaseApp.initializeApp(this);
        // LoginManager (sign-out before sign-in) needs the Facebook SDK started, as its start-up provider would
        FacebookSdk.sdkInitialize(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * WorkManager builds itself from this on its first getInstance(context), since its start-up
     * provider is not declared. The process is named, as a host may leave it out of the
     * application info; otherwise WorkManager takes this for a secondary process and runs nothing.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    /**
     * One manager for the process; its cache is files/tmp, where RecordCacheConvertService reads
     * the recorded pieces.
     */
    public synchronized DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            StandaloneDatabaseProvider database = new StandaloneDatabaseProvider(this);
            SimpleCache cache = new SimpleCache(new File(getFilesDir(), "tmp"), new NoOpCacheEvictor(), database);
            downloadManager = new DownloadManager(this, database, cache, new DefaultHttpDataSource.Factory(), Runnable::run);
        }
        return downloadManager;
    }

    public synchronized DownloadNotificationHelper getDownloadNotificationHelper() {
        if (downloadNotificationHelper == null) {
            downloadNotificationHelper = new DownloadNotificationHelper(this, "download_channel");
        }
        return downloadNotificationHelper;
    }
}
