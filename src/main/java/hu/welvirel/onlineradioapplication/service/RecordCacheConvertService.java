/*
 * Runs as a foreground IntentService that, on the "CONVERT_START" action, joins the cached media
 * chunk files under files/tmp into one audio file in the Music/BASE_PATH folder and registers it
 * in MediaStore. onStartCommand first promotes the service to the foreground with a notification
 * titled from the "noti_title" extra, and the base class then hands the intent to onHandleIntent
 * on its worker thread. The output name and extension come from the static fields of
 * RecordService, and RecordTracker.RECORD_START_TIME decides which chunks belong to the current
 * recording. After writing, it asks RecordService to resume and then remove all downloads.
 * onDestroy clears RecordService.CONVERTER_RUNNING so a later pause or completion can start a new
 * conversion.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.media3.exoplayer.offline.DownloadService;

import hu.welvirel.onlineradioapplication.RadioApplication;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecordCacheConvertService extends IntentService {

    public RecordCacheConvertService() {
        // The string is the name IntentService gives its worker thread.
        super("CacheConvertService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started through intents; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // RecordService sets this flag before starting the service; clearing it here lets its
        // listener trigger the next conversion.
        RecordService.CONVERTER_RUNNING = false;
        Log.e("k", "onDestroy CacheConverter!!!X");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Only this action does any work; any other intent finishes without converting.
            if (intent.getAction() == "CONVERT_START") {
                try {
                    convertNewCacheFilesToAudioFile();
                } catch (Exception e) {
                    MyLog.addMessage("RecordCache error " + e.getMessage());
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground(String name) {
        final String NOTIFICATION_CHANNEL_ID = "ro.welvirel.onlineradioapplication_converter";

        // IMPORTANCE_NONE keeps the channel silent; creating a channel whose id already exists
        // does not make a second one.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Processing audio ...", NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity_.class);
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions; tapping the
        // notification opens the main activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(android.R.drawable.ic_popup_sync)
                .setContentTitle(name)
                .setContentText(RadioApplication.DOWNLOAD_DIRECTORY_READABLE + "/" + RecordService.ACT_REC_FILE_NAME + "." + RecordService.ACT_REC_FILE_EXT)
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(pendingIntent)
                .build();

        // After startForegroundService, which RecordService uses on API 26+, the service must call
        // startForeground promptly or the system stops it.
        startForeground(25423, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Matches the API 26 split in RecordService, which starts this service with
        // startForegroundService only from that level.
        if (Build.VERSION.SDK_INT >= 26) {

            // Expects the "noti_title" extra that RecordService puts on the intent.
            Bundle extras = intent.getExtras();
            final String notiTitle = extras.getString("noti_title");

            startMyOwnForeground(notiTitle);

        } else {
            // Below API 26 a blank Notification is enough to enter the foreground.
            startForeground(1, new Notification());
        }
        // The IntentService implementation queues the intent for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Picks the write target by API level: from API 29 a MediaStore row with a relative path,
     * below that a real file under external storage that is registered afterwards; in both cases
     * saveAudioToStream fills and closes the stream.
     */
    public void convertNewCacheFilesToAudioFile() throws FileNotFoundException {
        OutputStream os = null;
        int version = Build.VERSION.SDK_INT;
        if (version >= 29) {
            // The display name joins the two static fields, e.g. "rec1" and "mp3" give "rec1.mp3".
            ContentValues values = getContentValues(RecordService.ACT_REC_FILE_NAME + "." + RecordService.ACT_REC_FILE_EXT);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_MUSIC + "/" +
                            NetworkManager.BASE_PATH);
            // The row stays hidden from other apps while IS_PENDING is true, so no one reads a
            // half-written file.
            values.put(MediaStore.MediaColumns.IS_PENDING, true);
            // RELATIVE_PATH and IS_PENDING are introduced in API 29.
            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // If insert returns null nothing is written, but the download cleanup below still
            // runs.
            if (uri != null) {
                os = this.getContentResolver().openOutputStream(uri);
                saveAudioToStream(os);

                // The same values object is sent again, so the update also resends name, MIME type
                // and path along with the cleared pending flag.
                values.put(MediaStore.MediaColumns.IS_PENDING, false);
                // Make this track visible to other apps
                getContentResolver().update(uri, values, null, null);
            }
        } else {
            // Legacy path built from the external storage root, e.g. root/Music/BASE_PATH.
            File sampleDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_MUSIC + "/" + NetworkManager.BASE_PATH);
            if (!sampleDir.exists()) {
                sampleDir.mkdirs();
            }
            String fileName = RecordService.ACT_REC_FILE_NAME + "." + RecordService.ACT_REC_FILE_EXT;
            File temFile = new File(sampleDir, fileName);
            // Opening a FileOutputStream on an existing name truncates it, so a file with the same
            // name is replaced.
            os = new FileOutputStream(temFile);
            saveAudioToStream(os);

            if (temFile.getAbsolutePath() != null) {
                ContentValues values = getContentValues(fileName);
                // Before API 29 the absolute path in DATA is how MediaStore links the row to the
                // file.
                values.put(MediaStore.Audio.Media.DATA, temFile.getAbsolutePath());
                // .DATA is deprecated in API 29
                getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

            }
        }

        // Resuming first and then removing every download of RecordService clears the finished
        // recording and its cached data.
        DownloadService.sendResumeDownloads(this, RecordService.class, false);
        DownloadService.sendRemoveAllDownloads(this, RecordService.class, false);



    }

    /**
     * Collects every file one directory level below files/tmp and orders them by modification
     * time. It drops those older than the recording start and appends their raw bytes to os. If
     * tmp cannot be listed, it closes os and returns.
     */
    private void saveAudioToStream(OutputStream os) {
        // Only subdirectories of tmp are read: a plain file there returns null from listFiles and
        // is skipped.
        File tmpDir = new File(RadioApplication.getAppContext().getFilesDir(), "tmp");

        List<File> filesMy = new ArrayList<>();
        try {
            File[] dirsMy = tmpDir.listFiles();
            if (dirsMy == null) {
                return;
            }
            for (File dirMy : dirsMy) {

                if (dirMy.length() > 0 && dirMy.listFiles() != null) {

                    for (File file : dirMy.listFiles()) {
                        filesMy.add(file);
                        MyLog.addMessage("ADD FILE: " + file.getAbsolutePath());
                    }
                }

            }

            // Ascending lastModified puts chunks in the order they were written; Collections.sort
            // is stable, so equal times keep listing order.
            Collections.sort(filesMy, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.valueOf(o1.lastModified()).compareTo(o2.lastModified());
                }
            });

            for (File file : filesMy) {

                // Chunks last touched before the recording began belong to an earlier session and
                // are left out.
                if (file.lastModified() < RecordTracker.RECORD_START_TIME) {
                    MyLog.addMessage("SKIPP " + file.getAbsolutePath());
                    continue;
                }
                // Captures the digits before ".v3.exo"; e.g. a path ending "12345.v3.exo" yields
                // 12345, read as milliseconds only for the log line.
                String cFilePattern = "(\\d*)\\.v3\\.exo";

                Pattern p = Pattern.compile(cFilePattern);
                Matcher m = p.matcher(file.getAbsolutePath());

                if (m.find()) {

                    Date dateStart = new Date();
                    long longDateStart = Long.parseLong(m.group(1));
                    dateStart.setTime(longDateStart);

                    Date dateEnd = new Date();
                    dateEnd.setTime(file.lastModified());

                    MyLog.addMessage("REC FILE START "+new SimpleDateFormat("HH:mm:ss").format(dateStart)+" - END "+new SimpleDateFormat("HH:mm:ss").format(dateEnd));
                }

                MyLog.addMessage("CONCAT " + file.getAbsolutePath() + " Time: " + Util.getAudioDuration(file));
                // Each chunk's bytes go to os unchanged, in sorted order, with no re-encoding.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // A read or write error inside one chunk is logged and the loop moves on to
                    // the next chunk.
                    while ((len = in.read(buf)) > 0) {
                        // Append the cached chunk to the output stream
                        os.write(buf, 0, len);
                    }
                } catch (Exception e) {
                    MyLog.addMessage("ERR CONCAT " + file.getAbsolutePath(), e);
                }

                in.close();
            }
            // The stream is also closed in the finally block if anything fails.
            os.close();

        } catch (
                IOException e) {
            // Handle IOException
            MyLog.addMessage("IOException", e);
        } catch (
                Exception e) {
            // Any other failure ends the concatenation; the finally block still closes os.
            MyLog.addMessage("Exception", e);
            Log.e("K", "m", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    MyLog.addMessage("IOException", e);
                }
            }
        }


    }

    /**
     * Shared by both save paths: display name plus an "audio/mp3" MIME type, to which each path
     * adds its own location columns.
     */
    public ContentValues getContentValues(String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        return values;
    }

}
