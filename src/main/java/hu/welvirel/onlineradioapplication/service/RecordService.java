/*
 * Runs the stream-recording download as a Media3 DownloadService and holds static state shared
 * with the converter and the UI. ACT_REC_FILE_NAME and ACT_REC_FILE_EXT name the output file, and
 * CONVERTER_RUNNING stops the converter from being started twice. mainActivity and networkManager
 * must be set before download events arrive, because the listener uses them. getDownloadManager
 * attaches TerminalStateNotificationHelper, which follows download state changes. A paused queue
 * or a completed download starts RecordCacheConvertService, removal stops recording, a failure
 * reports an error, and dropped connections are counted. detectStreamType guesses a file extension
 * from the URL or from the HTTP Content-Type.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;
import androidx.media3.exoplayer.offline.DownloadService;
import androidx.media3.exoplayer.scheduler.PlatformScheduler;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.RadioApplication;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class RecordService extends DownloadService {


    private static final int JOB_ID = 1;


    /**
     * Id for the progress notification, also passed to the state listener as its first id.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 9898;

    public static String ACT_REC_FILE_NAME = "";

    public static String ACT_REC_FILE_EXT = "";

    /**
     * Set true when the listener starts the converter, and cleared in the converter's onDestroy.
     */
    public static Boolean CONVERTER_RUNNING = false;

    /**
     * Counts transitions from downloading back to queued while downloads are not paused; reset to
     * 0 when a new download is queued after a removal or a failure.
     */
    public static int LOST_CONNCECTION_COUNT = 0;

    public static MainActivity mainActivity;

    public static NetworkManager networkManager;



    public RecordService() {
        // Arguments are the foreground notification id, the default update interval, channel id
        // "download_channel", its name resource and 0 for no description resource.
        super(
                FOREGROUND_NOTIFICATION_ID,
                DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
                "download_channel",
                R.string.exo_download_notification_channel_name,
                0);
    }


    /**
     * A URL containing a known extension is answered with no network access; otherwise one request
     * is made and its Content-Type decides. Any exception gives "mp3".
     */
    public static String detectStreamType(String urlFile) {

        String ext = detectStreamTypeFromExt(urlFile);
        if (ext != "") {
            return ext;
        }

        HttpURLConnection connection;
        try {
            URL url = new URL(urlFile);
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);
            // The static call also changes the process-wide default for HttpURLConnection objects
            // created later.
            HttpURLConnection.setFollowRedirects(true);

            // getResponseCode sends the request, so this method blocks on the network.
            final int status = connection.getResponseCode();
            // Redirects HttpURLConnection does not follow itself, such as a switch between http
            // and https, reach here and are resolved by recursing on the Location header.
            if (status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_MOVED_TEMP) {
                String newUrl = connection.getHeaderField("Location");
                connection.disconnect();
                return detectStreamType(newUrl);
            }
        } catch (MalformedURLException e) {
            Log.e("K", "MalformedURLException", e);
            return "mp3";
        } catch (IOException e) {
            Log.e("K", "IOException", e);
            return "mp3";
        } catch (Exception e) {
            Log.e("K", "Exception", e);
            return "mp3";
        }

        String ct = connection.getHeaderField("Content-Type");
        connection.disconnect();
        String extReturn = "mp3";
        // A missing header becomes "" and falls to the default. Matching is exact: "audio/aacp"
        // gives "aac", "application/ogg" gives "ogg", and anything else, including "audio/mpeg"
        // with parameters, stays "mp3".
        switch (ct == null ? "" : ct) {

            case "audio/mpeg":
                extReturn = "mp3";
                break;
            case "application/ogg":
                extReturn = "ogg";
                break;
            case "audio/aacp":
                extReturn = "aac";
                break;
            case "audio/aac":
                extReturn = "aac";
                break;

        }
        Log.e("M","CATCHED EXT: "+extReturn);
        return extReturn;
    }

    /**
     * The first match wins in the order mp3, aac, ogg, m3u8, anywhere in the string, e.g.
     * "a.mp3.m3u8" gives "mp3"; "" means unknown.
     */
    public static String detectStreamTypeFromExt(String url) {
        if (url.indexOf(".mp3") > -1) {
            return "mp3";
        }
        if (url.indexOf(".aac") > -1) {
            return "aac";
        }
        if (url.indexOf(".ogg") > -1) {
            return "ogg";
        }
        if (url.indexOf(".m3u8") > -1) {
            return "m3u8";
        }
        return "";
    }


    @Override
    protected DownloadManager getDownloadManager() {
        // The application object owns the shared DownloadManager and notification helper.
        RadioApplication application = (RadioApplication) getApplication();
        DownloadManager downloadManager = application.getDownloadManager();
        DownloadNotificationHelper downloadNotificationHelper =
                application.getDownloadNotificationHelper();
        // Attaches the state-watching listener below to the shared manager before handing it to
        // the base class.
        downloadManager.addListener(
                new TerminalStateNotificationHelper(
                        this, downloadNotificationHelper, FOREGROUND_NOTIFICATION_ID));
        return downloadManager;
    }

    @Override
    protected PlatformScheduler getScheduler() {

        // With no scheduler, downloads waiting on unmet requirements are not restarted by a
        // platform job while the service is stopped.
        return null;
    }

    @Override
    protected Notification getForegroundNotification(
            List<Download> downloads, int notMetRequirements) {

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity_.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        RadioApplication radioApplication = ((RadioApplication) getApplication());

        // Without downloads the text shows the Music/BASE_PATH folder; otherwise it shows the
        // first download's byte count in SI units, e.g. "1.2 MB".
        String downloadSize = Environment.DIRECTORY_MUSIC + "/" + NetworkManager.BASE_PATH;
        if (downloads.size() > 0) {
            downloadSize = Util.humanReadableByteCountSI(downloads.get(0).getBytesDownloaded());
        }
        return radioApplication
                .getDownloadNotificationHelper()
                .buildProgressNotification(this, android.R.drawable.stat_sys_download, pendingIntent, downloadSize, downloads, notMetRequirements);

    }

    /**
     * Keeps the previous state in lastState so onDownloadChanged can react to transitions rather
     * than to single states.
     */
    private final class TerminalStateNotificationHelper implements DownloadManager.Listener {

        private final Context context;
        private final DownloadNotificationHelper notificationHelper;

        private int nextNotificationId;
        private int lastState = 0;

        public TerminalStateNotificationHelper(
                Context context, DownloadNotificationHelper notificationHelper, int firstNotificationId) {
            this.context = context.getApplicationContext();
            this.notificationHelper = notificationHelper;
            nextNotificationId = firstNotificationId;
        }

        @Override
        public void onDownloadChanged(
                DownloadManager downloadManager, Download download, @Nullable Exception finalException) {
            // Downloading that falls back to queued while not paused is treated as a lost
            // connection.
            if (lastState == Download.STATE_DOWNLOADING && download.state == Download.STATE_QUEUED && !downloadManager.getDownloadsPaused()) {
                RecordService.LOST_CONNCECTION_COUNT++;
            }
            // && binds tighter than ||, so this fires either on a change into queued while paused
            // with no converter running, or on any completed event regardless of the flag. For
            // example, a pause moves the download to queued once and starts the converter; a
            // repeated queued event has lastState equal to queued and is skipped.
            if ((download.state == Download.STATE_QUEUED && downloadManager.getDownloadsPaused()) && !CONVERTER_RUNNING && lastState != download.state || Download.STATE_COMPLETED == download.state) {
                CONVERTER_RUNNING = true;

                Intent intent = new Intent(context, RecordCacheConvertService.class);
                intent.setAction("CONVERT_START");
                // The notification title is fetched through the static networkManager, which must
                // already be set.
                intent.putExtra("noti_title", networkManager.getLocalized("app-record-csave"));
                // From API 26 a background start must use startForegroundService; the converter
                // then calls startForeground in onStartCommand.
                if(Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                }else{
                    context.startService(intent);
                }

            } else if (download.state == Download.STATE_REMOVING) {
                // Removal tells the now-playing fragment, if one is shown, to stop recording.
                if (RecordService.mainActivity.getNowPlayingFragment() != null) {
                    RecordService.mainActivity.getNowPlayingFragment().stopRecording();
                }
            } else if (download.state == Download.STATE_FAILED) {

                if (RecordService.mainActivity.getNowPlayingFragment() != null) {
                    RecordService.mainActivity.getNowPlayingFragment().handleRecordError();
                }
            }else if ((lastState == Download.STATE_REMOVING || lastState == Download.STATE_FAILED) && download.state == Download.STATE_QUEUED){
                RecordService.LOST_CONNCECTION_COUNT = 0;
            }

            // Recorded last, so every check above compares against the previous event.
            lastState = download.state;
        }
    }
}
