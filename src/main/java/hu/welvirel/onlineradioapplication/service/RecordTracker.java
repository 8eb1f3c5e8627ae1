/*
 * Starts and pauses the recording download for a stream URI and mirrors DownloadManager state in a
 * map keyed by URI. toggleDownload either begins a new recording or pauses all downloads. A new
 * recording stamps RECORD_START_TIME and prepares a DownloadHelper; when preparation finishes, the
 * helper resumes downloads and adds the request to RecordService. A pause is what RecordService's
 * listener turns into a conversion. DownloadManagerListener keeps the map current and notifies
 * registered listeners on every change or removal.
 */
package hu.welvirel.onlineradioapplication.service;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadRequest;
import androidx.media3.exoplayer.offline.DownloadService;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

@UnstableApi
public class RecordTracker {

    /**
     * Listens for changes in the tracked downloads.
     */
    public interface Listener {

        /**
         * Called when the tracked downloads changed.
         */
        void onDownloadsChanged();
    }

    private static final String TAG = "DownloadTracker";
    private final Context context;
    private final DataSource.Factory dataSourceFactory;
    /**
     * Copy-on-write iteration lets a callback add or remove listeners without breaking the loop.
     */
    private final CopyOnWriteArraySet<Listener> listeners;
    /**
     * Latest Download seen for each request URI; an entry stays until the manager reports the
     * download removed.
     */
    private final HashMap<Uri, Download> downloads;

    private StartDownloadDialogHelper startDownloadDialogHelper;
    /**
     * Wall-clock milliseconds when the current recording began; the converter skips chunk files
     * modified earlier.
     */
    public static long RECORD_START_TIME;


    public RecordTracker(
            Context context, DataSource.Factory dataSourceFactory, DownloadManager downloadManager) {
        this.context = context.getApplicationContext();
        this.dataSourceFactory = dataSourceFactory;
        listeners = new CopyOnWriteArraySet<>();
        downloads = new HashMap<>();

        // Registered for the tracker's lifetime, so the map follows every download event from then
        // on.
        downloadManager.addListener(new DownloadManagerListener());
    }


    private DownloadHelper getDownloadHelper(Uri uri, String extension, RenderersFactory renderersFactory) {
        return DownloadHelper.forMediaItem(
                context, MediaItem.fromUri(uri), renderersFactory, dataSourceFactory);
    }

    public void toggleDownload(String name, Uri uri, String extension, RenderersFactory renderersFactory, Boolean isRecording) {
        Log.e("K", "toggleDownload: " + uri);
        // Any URI still in the map, whatever its state, goes to the pause branch, so a second
        // toggle with isRecording true also pauses.
        Download download = downloads.get(uri);
        if (download == null && isRecording) {
            // Start downloading the media.
            RECORD_START_TIME = System.currentTimeMillis();
            if (startDownloadDialogHelper != null) {
                // Drops a previous helper whose preparation may still be pending before starting
                // another.
                startDownloadDialogHelper.release();
            }
            startDownloadDialogHelper =
                    new StartDownloadDialogHelper(getDownloadHelper(uri, extension, renderersFactory), name);
        } else {
            // Pause the downloads.
            DownloadService.sendPauseDownloads(context, RecordService.class, /* foreground= */ false);


        }
    }

    /**
     * Implements the dialog interfaces, but the download starts directly from onPrepared; onClick
     * does nothing.
     */
    private final class StartDownloadDialogHelper
            implements DownloadHelper.Callback, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

        private final DownloadHelper downloadHelper;
        private final String name;

        private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;

        public StartDownloadDialogHelper(DownloadHelper downloadHelper, String name) {
            this.downloadHelper = downloadHelper;
            this.name = name;
            // Preparation is asynchronous and ends in exactly one of onPrepared or onPrepareError.
            downloadHelper.prepare(this);
        }

        public void release() {
            downloadHelper.release();
        }

        // DownloadHelper.Callback implementation.

        @Override
        public void onPrepared(DownloadHelper helper, boolean tracksInfoAvailable) {
            // The request is built while the helper is still prepared; it is released only
            // afterwards.
            startDownload();
            downloadHelper.release();
        }

        @Override
        public void onPrepareError(DownloadHelper helper, IOException e) {
            // On failure nothing is downloaded and the error is only logged.
            Log.e(TAG, e instanceof DownloadHelper.LiveContentUnsupportedException
                            ? "Downloading live content unsupported"
                            : "Failed to start download",
                    e);
        }


        @Override
        public void onClick(DialogInterface dialog, int which) {
        }


        @Override
        public void onDismiss(DialogInterface dialog) {
            downloadHelper.release();
        }

        private void startDownload() {
            startDownload(buildDownloadRequest());
        }

        private void startDownload(DownloadRequest downloadRequest) {
            // Resuming before adding keeps the new download from staying paused after an earlier
            // pause request.
            DownloadService.sendResumeDownloads(context, RecordService.class, /* foreground= */ false);
            DownloadService.sendAddDownload(context, RecordService.class, downloadRequest, /* foreground= */ false);
        }

        private DownloadRequest buildDownloadRequest() {
            // The recording name is stored in the request as UTF-8 custom data.
            return downloadHelper.getDownloadRequest(Util.getUtf8Bytes(name));
        }
    }

    private class DownloadManagerListener implements DownloadManager.Listener {

        @Override
        public void onDownloadChanged(
                DownloadManager downloadManager, Download download, @Nullable Exception finalException) {

            // Replaces any earlier entry for the same URI, so the map holds only the newest state.
            downloads.put(download.request.uri, download);

            for (Listener listener : listeners) {
                listener.onDownloadsChanged();
            }
        }

        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
            downloads.remove(download.request.uri);

            for (Listener listener : listeners) {
                listener.onDownloadsChanged();
            }
        }
    }

}
