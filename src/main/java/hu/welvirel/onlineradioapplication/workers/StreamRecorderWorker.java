/*
 * Records a live audio stream into the device's Music folder as a WorkManager job. doWork copies
 * the stream URL, file name, folder and notification texts from the input data into fields and
 * promotes the job to the foreground with an ongoing progress notification. It then copies the
 * HTTP response in 1 KB chunks, to a MediaStore entry on Android 10 and later or to a file in the
 * public Music folder before that. Copying ends when the stream ends, when the work is stopped or
 * when more than downloadLimit bytes were read, and each of these posts a separate finished
 * notification. onStopped posts it as well, using the name saved in fileNameExtension.
 */
package hu.welvirel.onlineradioapplication.workers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import hu.welvirel.onlineradioapplication.model.events.DownloadLimitExceededEvent;
import hu.welvirel.onlineradioapplication.service.DownloadNotificationDeleteReceiver_;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class StreamRecorderWorker extends Worker {
    /**
     * Shared by the progress and finished notifications. createNotificationChannel registers it on
     * Android 8 and later.
     */
    private static final String CHANNEL_ID = "download_channel";
    /**
     * ID of the ongoing foreground notification. The finished notification uses
     * NOTIFICATION_RECEND_ID, so the two are posted separately.
     */
    private static final int NOTIFICATION_ID = 1002;
    private static final int NOTIFICATION_RECEND_ID = 1003;
    /**
     * These texts are filled from the input data at the start of doWork and read by the
     * notification builders.
     */
    String recodingFolder;
    String downloadProgressMessage;
    String recordingSuccesTitle;
    String recordingSuccesMessage;
    String recordingStopText;
    /**
     * Counts the bytes this worker instance has written during the copy loop.
     */
    private long totalBytesRead =0;
    /**
     * 300,000,000 bytes. Once the running total exceeds it, the loop posts
     * DownloadLimitExceededEvent and finishes the recording.
     */
    private long downloadLimit = 300000000;
    /**
     * Set to file name plus extension once the connection is open, and stays empty if onStopped
     * runs before that.
     */
    private String fileNameExtension = "";
    private NotificationManagerCompat notificationManager;

    /**
     * Builds the compat notification manager and registers the channel on every construction.
     * Re-creating a channel with the same ID does not duplicate it.
     */
    public StreamRecorderWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        notificationManager = NotificationManagerCompat.from(getApplicationContext());
        createNotificationChannel(context);
    }

    /**
     * Notification channels exist only from Android 8 (API 26), so older versions skip this step.
     */
    private void createNotificationChannel(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Recording Notifications",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("Shows notifications for active recordings");

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            } else {
                Log.e(StreamRecorderWorker.class.getSimpleName(),"No Noticifation manager");
            }
        }
    }

    /**
     * Prefers the URL path's suffix and falls back to the Content-Type header. The header check
     * uses contains, so "audio/aac; charset=..." still maps to ".aac". Unlisted types such as
     * audio/mpeg, and null inputs, end in the ".mp3" default.
     */
    private String getFileExtensionFromUrl(String url, String contentType) {
        String extension = "";

        // First try to get extension from URL
        String path = url == null ? null : Uri.parse(url).getPath();
        if (path != null && path.contains(".")) {
            // Everything from the last dot of the path on is taken, e.g. ".../live.aac" gives ".aac"; the
            // content-type fallback runs only when the path has no dot.
            extension = path.substring(path.lastIndexOf("."));
        }

        // If no extension found from URL, try to get from content type
        if (TextUtils.isEmpty(extension) && contentType != null) {
            if (contentType.contains("audio/mp3")) {
                extension = ".mp3";
            } else if (contentType.contains("audio/m4a")) {
                extension = ".m4a";
            } else if (contentType.contains("audio/flac")) {
                extension = ".flac";
            } else if (contentType.contains("audio/aac")) {
                extension = ".aac";
            }
        }

        // Default to .mp3 if we couldn't determine the type
        return extension.isEmpty() ? ".mp3" : extension;
    }

    /**
     * Used only on Android 10 and later, where RELATIVE_PATH places the entry under
     * Music/recodingFolder without a direct file path. The MIME type is always audio/mpeg,
     * whatever extension the name carries. Logs and returns null when the insert fails.
     */
    private Uri saveToMusicDirectory(Context context, String displayName) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        // Set the display name and mime type
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");

        // Set the relative path under Music directory
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_MUSIC + "/"+recodingFolder);

        // Insert into MediaStore
        Uri uri = resolver.insert(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                values
        );

        if (uri == null) {
            Log.e("StreamRecorderWorker", "Failed to create MediaStore entry for: " + displayName);
        }

        return uri;
    }

    /**
     * Builds the foreground notification with an indeterminate progress bar, marked ongoing. Its
     * stop action sends the same broadcast to DownloadNotificationDeleteReceiver_ as dismissing it
     * does.
     */
    private Notification showProgressNotification(String initialText) {
        Intent deleteIntent = new Intent(getApplicationContext(), DownloadNotificationDeleteReceiver_.class);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        return new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(initialText)
                .setOngoing(true)
                .setDeleteIntent(deletePendingIntent)
                .addAction(
                        android.R.drawable.ic_delete,
                        recordingStopText,
                        deletePendingIntent
                )
                .setProgress(0, 0, true)
                .build();
    }

    /**
     * Posts the finished notification under NOTIFICATION_RECEND_ID. When a URI is known, tapping
     * it opens the recording with an audio viewer. Without a URI it carries an intent that has no
     * action.
     */
    private void updateOrCancelNotification(boolean isCompleted, String fileName, Uri uri) {
        // Create the intent to handle notification click
        Intent clickIntent = new Intent();

        if (uri != null) {
            if ("file".equals(uri.getScheme())) {
                // For file URIs, extract the path and get its parent directory
                String path = uri.getPath();
                File file = new File(path);
                File parentDir = file.getParentFile();
                Uri.fromFile(parentDir);
            }
            clickIntent = new Intent(Intent.ACTION_VIEW);
            clickIntent.setDataAndType(uri, "audio/*");
            // The read grant lets the receiving player open the content URI. NEW_TASK is required
            // to start an activity from a non-activity context.
            clickIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // No URI available
            clickIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        PendingIntent pendingIntent;

        // From Android 12 (API 31) every PendingIntent must declare its mutability, so
        // FLAG_IMMUTABLE is added there. Older versions use FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(),
                    0,
                    clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        }else{
            pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(),
                    0,
                    clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        // setProgress(0, 0, false) removes any progress bar, and setOngoing(false) lets the user
        // dismiss this notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(recordingSuccesTitle)
                .setContentText(recordingSuccesMessage + " " + fileName)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setProgress(0, 0, false)
                .setContentIntent(pendingIntent) // Always set the pending intent
                .setOngoing(false);

        notificationManager.notify(NOTIFICATION_RECEND_ID, builder.build());
    }

    /**
     * Runs on WorkManager's background thread. It returns failure for a missing URL, a non-200
     * response, a null output stream or any exception, and success on a stop, on reaching the
     * limit or at the end of the stream.
     */
    @Override
    public Result doWork() {
        String streamUrl = getInputData().getString("STREAM_URL");
        String fileName = getInputData().getString("FILE_NAME");
        downloadProgressMessage = getInputData().getString("DL_PROGRESS");
        recordingSuccesTitle = getInputData().getString("DL_FINISHED");
        recordingStopText = getInputData().getString("DL_STOP");
        recordingSuccesMessage = getInputData().getString("DL_FINISHED_MESSAGE");
        recodingFolder = getInputData().getString("RECORDING_FOLDER");

        // Checked before going foreground, so a missing URL never shows the progress notification.
        if (streamUrl == null) {
            return Result.failure();
        }

        // The ForegroundInfo overload that takes a service type needs Android 10, and earlier
        // versions use the plain constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForegroundAsync(new ForegroundInfo(
                    NOTIFICATION_ID,
                    showProgressNotification(downloadProgressMessage),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            ));
        } else {
            setForegroundAsync(new ForegroundInfo(
                    NOTIFICATION_ID,
                    showProgressNotification(downloadProgressMessage)
            ));
        }

        InputStream input = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(streamUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();

            // Any status other than 200 ends the work as a failure before anything is created on
            // storage.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return Result.failure();
            }

            // Create directory in Music for saving files
            File customDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), recodingFolder);

            // Created on every version, although only the pre-Android-10 path writes into it. A
            // failed mkdirs is only logged.
            if(!customDir.exists()){
                boolean directoryCreated = customDir.mkdirs();
                if(!directoryCreated){
                    Log.e( "Directory", "Failed to create directory");
                }
            }
            String fileExtension = getFileExtensionFromUrl(streamUrl, connection.getContentType());
            // Kept in a field so onStopped can name the file in its notification.
            fileNameExtension = fileName + fileExtension;

            input = connection.getInputStream();
            OutputStream output;
            Uri audioUri = null;
            File outputFile = null;

            // Android 10 and later go through MediaStore, while earlier versions write directly
            // into the public Music folder.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                audioUri = saveToMusicDirectory(getApplicationContext(), fileName + fileExtension);
            } else {
                outputFile = new File(customDir, fileName + fileExtension);
            }

            byte[] buffer = new byte[1024];
            int bytesRead;

            // The pre-Android-10 stream opens in append mode, so an existing file with the same
            // name is extended rather than replaced. On newer versions "wa" opens the freshly
            // inserted entry.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                output = getApplicationContext().getContentResolver().openOutputStream(audioUri, "wa");
            } else {
                output = new FileOutputStream(outputFile, true);
            }

            try {
                if (output == null) {
                    return Result.failure();
                }

                // isStopped is checked before each write, so a stop takes effect within one read.
                // It returns success and posts the finished notification, leaving what was already
                // written.
                while ((bytesRead = input.read(buffer)) != -1) {
                    if (isStopped()) {
                        updateOrCancelNotification(false, fileName+fileExtension, audioUri);
                        return Result.success();
                    }

                    output.write(buffer, 0, bytesRead);
                    totalBytesRead += bytesRead;
                    // The test runs after the write, so the total can exceed the limit by up to
                    // one buffer. With reads of at most 1024 bytes, copying stops between
                    // 300,000,001 and 300,001,024 bytes.
                    if (totalBytesRead > downloadLimit) {
                        EventBus.getDefault().post(new DownloadLimitExceededEvent());
                        // Uses break rather than return, so reaching the limit still posts the
                        // finished notification and reports success.
                        break;
                    }
                }

                updateOrCancelNotification(true, fileNameExtension, audioUri);
                return Result.success();

            } finally {
                // Closes the output on every exit from the copy, including stop and limit. The
                // outer finally then releases the input and the connection.
                if (output != null) {
                    output.close();
                }
            }

        } catch (Exception e) {
            // Any exception, including a 30-second connect or read timeout, becomes a failure.
            e.printStackTrace();
            return Result.failure();
        } finally {
            closeResources(input, connection);
        }
    }

    /**
     * WorkManager calls this when the work is stopped. It posts the finished notification without
     * a URI, so the notification carries the empty click intent.
     */
    @Override
    public void onStopped() {
        updateOrCancelNotification(false, fileNameExtension, null);
        super.onStopped();
    }

    /**
     * Closes the input stream first and then disconnects. An IOException from close is only
     * printed.
     */
    private void closeResources(InputStream input, HttpURLConnection connection) {
        try {
            if (input != null) {
                input.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
