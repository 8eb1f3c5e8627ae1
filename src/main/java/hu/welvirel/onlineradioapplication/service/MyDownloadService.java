/*
 * Foreground IntentService for stream downloads, together with a static helper that guesses a
 * stream's audio format. onCreate puts the service in the foreground, on Android O and later
 * through its own notification channel. DOWNLOAD_START intents reach onHandleIntent on the worker
 * thread and are handed to startDownload with the cUrl and targetFile extras, while DOWNLOAD_STOP
 * is handled in onStartCommand. detectStreamType looks for file extensions in the URL first and
 * asks the server for Content-Type only when none is found.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyDownloadService extends IntentService {

    /**
     * Read when the notification is built in onCreate, so it has to be set before the service
     * starts in order to appear as the title.
     */
    public static String NOTIFICATION_LABEL = "";
    public static final String downloadDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_MUSIC + "/" + NetworkManager.BASE_PATH;

    public int NOTIFICATION_ID = 6789;

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;


    public MyDownloadService() {
        super("MyDownloadService");
    }

    public static String detectStreamType(String stream) throws IOException {
        // Extensions are checked in a fixed order and the first one found wins anywhere in the
        // string, query included, so a URL containing both .aac and .mp3 yields mp3.
        int indexOf = stream.indexOf(".mp3");

        String streamType = "";
        if(indexOf > -1) return "mp3";

        indexOf = stream.indexOf(".aac");
        if(indexOf > -1) return "aac";

        indexOf = stream.indexOf(".ogg");
        if(indexOf > -1) return "ogg";

        indexOf = stream.indexOf(".m3u8");
        if(indexOf > -1) return "m3u8";


        // From here on the method does network I/O, so it must run off the main thread.
        URL url = new URL(stream);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // this line forces this redirect
        conn.setInstanceFollowRedirects(true);

        // This static setter changes the default for every HttpURLConnection created afterwards in
        // the process.
        HttpURLConnection.setFollowRedirects(true);

        // The connection already follows same-protocol redirects itself, so only those it does not
        // follow, such as http to https, reach this branch, which retries with the Location value.
        if(conn.getResponseCode() == 301 || conn.getResponseCode() == 302) {
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            return detectStreamType(location);
        }

        conn.getHeaderFields().keySet().iterator();
        streamType = conn.getHeaderField("Content-Type");
        conn.disconnect();

        // Content-Type must match exactly, so a value with parameters such as "audio/mpeg;
        // charset=..." or an absent header falls through to the mp3 default.
        switch(streamType == null ? "" : streamType) {
            case "audio/mpeg":
                streamType = "mp3";
                break;
            case "audio/aac":
                streamType = "aac";
                break;
            case "audio/aacp":
                streamType = "aac";
                break;
            case "application/ogg":
                streamType = "ogg";
                break;
            default:
                streamType = "mp3";
        }

        return streamType;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent && intent.getAction().equals("DOWNLOAD_START")) {
            Log.e("K","DOWNLOAD_START");
            startDownload(intent.getExtras().getString("cUrl"), intent.getExtras().getString("targetFile"));
        }
    }

    protected void startDownload(String cUrl, String targetFile) {

    }

    protected void stopDownloading() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("K", "DOWNLOAD SAY GOODBY!");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // DOWNLOAD_STOP is acted on here, on the main thread, as soon as it arrives rather than
        // through the worker queue; the intent is still handed to super afterwards.
        if (null != intent && intent.getAction().equals("DOWNLOAD_STOP")) {
            stopDownloading();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        } else {
            // Before Android O no channel is needed, so a blank notification with id 1 is enough
            // to enter the foreground.
            startForeground(1, new Notification());
        }
    }

    private void startMyOwnForeground(){
        // IMPORTANCE_NONE keeps this channel's notifications from being shown, and the channel id
        // has to match the one given to the builder below.
        NotificationChannel chan = new NotificationChannel("ro.welvirel.onlineradioapplication_download", "Record radio ...", NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ro.welvirel.onlineradioapplication_download");

        Intent pushIntent = new Intent(getApplicationContext(), MainActivity_.class);
        // FLAG_IMMUTABLE is given because Android 12 and later require every PendingIntent to
        // declare its mutability.
        PendingIntent pendingPushIntent = PendingIntent.getActivity(getApplicationContext(), 0, pushIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(NOTIFICATION_LABEL)
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentIntent(pendingPushIntent)
                .build();
        startForeground(2, notification);
    }
}
