/*
 * Tests stream recording through StreamRecorderManager and the WorkManager unique work named
 * StreamRecording. One test records a real station from the player's record control, one records
 * an endless local stream until the size limit, and one points at a stream that does not answer.
 * Results come from the media provider's rows and insert statements, the notification manager and
 * the work's state. Before each test a new process and a cleared WorkManager singleton are set up.
 * Afterwards the test leaves EventBus and stops any recording, so work from one test cannot finish
 * during the next.
 */
package hu.welvirel.onlineradioapplication;

import static hu.welvirel.onlineradioapplication.TestApp.click;
import static hu.welvirel.onlineradioapplication.TestApp.startMain;
import static hu.welvirel.onlineradioapplication.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.foreground.SystemForegroundService;

import com.sun.net.httpserver.HttpServer;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.manager.StreamRecorderManager;
import hu.welvirel.onlineradioapplication.model.events.DownloadLimitExceededEvent;
import hu.welvirel.onlineradioapplication.service.BackgroundAudioService_;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * Recording a stream to a file: StreamRecorderManager hands the stream to StreamRecorderWorker through the
 * app's WorkManager; the worker writes it to the Music collection with a foreground progress notification, stops on
 * request and at its size limit. Robolectric's own media provider stands for the device's media storage.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingJobsTest {
    /**
     * onLimit sets this flag when the limit event arrives, and the test reads it after the work
     * ends. It is atomic because the event may be posted from another thread.
     */
    private final AtomicBoolean limitReached = new AtomicBoolean();

    @Before
    public void freshWorkManager() {
        TestApp.newProcess();
        // WorkManager keeps its instance in static fields; each test has a new application
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // Both the default and the delegated instance are cleared, so WorkManager.getInstance
        // builds a new one for this application.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        // Stops any recording still running, so its worker does not outlive the test.
        StreamRecorderManager.stopRecording(RuntimeEnvironment.getApplication());
    }

    @Subscribe
    public void onLimit(DownloadLimitExceededEvent event) {
        limitReached.set(true);
    }

    @Test
    public void recordControlRecordsTheStationUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no playback needed: the recorder reads the station's stream itself
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BackgroundAudioService_.class));
        MainActivity_ main = startMain();

        View row = main.findViewById(R.id.radioStationTitle);
        // Climbs from the first station title up to the view whose parent is the RecyclerView,
        // which is the clickable row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The station can be recorded only once RadioManager has chosen a server for it.
        waitFor(() -> RadioManager_.getInstance_(main).getActualServer() != null);
        String urlname = RadioManager_.getInstance_(main).getActualStation().getR_urlname();

        click(main, R.id.recordControl);
        // Starting a recording asks for confirmation in an AlertDialog.
        confirm();
        // The wait lasts until more than 64 KiB is on disk, so at least the four header bytes read
        // next have been written.
        waitFor(() -> size(app) > 64 * 1024);
        byte[] head = new byte[4];
        try (InputStream in = app.getContentResolver().openInputStream(recorded(app))) {
            assertEquals(4, in.read(head));
        }
        // A RIFF header shows that the stream was saved as WAV, which matches the .wav name
        // checked below.
        assertEquals("RIFF", new String(head));
        ContentValues entry = inserted();
        // Exactly one media entry was inserted, and it is placed under a Music subfolder.
        assertEquals("Music/stations_example", entry.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        String name = entry.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        // The name is the station's urlname, an underscore, three two-digit fields joined by
        // dashes, a space, three two-digit fields joined by underscores, then .wav.
        assertTrue(name, name.matches(urlname + "_\\d\\d-\\d\\d-\\d\\d \\d\\d_\\d\\d_\\d\\d\\.wav"));

        // the progress notification, with its stop button, shown by WorkManager's foreground service
        Notification progress = waitFor(() -> foregroundNotification(app));
        assertEquals(NetworkManager_.getInstance_(main).getLocalized("app-rec_stop_title"),
                progress.extras.getString(Notification.EXTRA_TITLE));
        // The notification has one action, the stop button.
        assertEquals(1, progress.actions.length);

        // the same control stops it: the partial file is announced
        click(main, R.id.recordControl);
        confirm();
        // The finished recording is announced under id 1003, and the notification's text ends with
        // the file name.
        Notification done = waitFor(() -> notifications(app).getNotification(1003));
        assertTrue(done.extras.getString(Notification.EXTRA_TEXT).endsWith(name));
        // The dialog shows the saved path with the four characters of .wav removed from the name.
        assertTrue(AccountJobsTest.dialogText().endsWith("Music/stations_example/" + name.substring(0, name.length() - 4)));
        // Stopping cancels the unique work instead of letting it succeed.
        assertEquals(WorkInfo.State.CANCELLED, state(app));
    }

    @Test
    public void recordingEndsAtTheSizeLimit() throws Exception {
        // a stream faster than any station, its type named only by the content type
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stream", ex -> {
            ex.getResponseHeaders().set("Content-Type", "audio/aac");
            ex.sendResponseHeaders(200, 0);
            // The handler writes 64 KiB chunks without end. The loop stops only when the recorder
            // closes the connection and a write throws.
            byte[] chunk = new byte[1 << 16];
            try (OutputStream out = ex.getResponseBody()) {
                while (true) {
                    out.write(chunk);
                }
            } catch (IOException closed) {
                // the recorder hung up
            }
        });
        server.start();
        EventBus.getDefault().register(this);
        Application app = RuntimeEnvironment.getApplication();
        try {
            StreamRecorderManager.startRecording(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/stream",
                    "puszta-fm_26-01-02 10_00_00", NetworkManager_.getInstance_(app));
            // Reaching the size limit ends the work as SUCCEEDED, not as CANCELLED or FAILED.
            waitFor(() -> state(app) == WorkInfo.State.SUCCEEDED);
        } finally {
            // The server is stopped in finally, so its thread is released even when the wait
            // fails.
            server.stop(0);
        }
        assertTrue(limitReached.get());
        long written = size(app);
        // The file must exceed 300,000,000 bytes by at most 1024, which bounds how much is written
        // after the limit is passed.
        assertTrue(String.valueOf(written), written > 300_000_000L && written <= 300_001_024L);
        assertEquals("puszta-fm_26-01-02 10_00_00.aac", inserted().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertNotNull(notifications(app).getNotification(1003));
    }

    @Test
    public void aStreamThatDoesNotAnswerFailsWithoutAFile() {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        StreamRecorderManager.startRecording(app, "https://stream-server.example/live/no-such-station/a.wav", "x", NetworkManager_.getInstance_(app));
        waitFor(() -> state(app) == WorkInfo.State.FAILED);
        // The failed work must leave no media entry and no finished-recording notification.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(null, notifications(app).getNotification(1003));
    }

    /** The recording's entry in the media storage. */
    private static Uri recorded(Context context) {
        // Takes the first row of the external audio collection as the recording. Null means
        // nothing has been inserted yet, and size reports that as 0 bytes.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor == null || !cursor.moveToFirst() ? null
                    : ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
        }
    }

    private static long size(Context context) {
        Uri uri = recorded(context);
        if (uri == null) {
            return 0;
        }
        try (ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(uri, "r")) {
            return file.getStatSize();
        } catch (FileNotFoundException notYet) {
            return 0;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static ContentValues inserted() {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        // Exactly one insert is required, so a second recording entry fails the test here.
        assertEquals(1, inserts.size());
        return inserts.get(0).getContentValues();
    }

    /** Presses the positive button of the record dialog. */
    private static void confirm() {
        AlertDialog dialog = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // reset clears the latest dialog, so the next confirm waits for a new dialog instead of
        // pressing this one again.
        ShadowAlertDialog.reset();
    }

    private static WorkInfo.State state(Context context) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosForUniqueWork("StreamRecording").get();
            // Blocks on the future for the unique work's infos and returns the first one's state,
            // or null when nothing was enqueued.
            return infos.isEmpty() ? null : infos.get(0).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Runs WorkManager's foreground service on the intents WorkManager sent it, and returns the notification it shows. */
    private static Notification foregroundNotification(Application app) {
        Intent intent;
        // Robolectric only records started services, so each intent for SystemForegroundService is
        // run here until it posts its notification. The loop drains every other queued intent
        // without running it.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(SystemForegroundService.class.getName())) {
                Robolectric.buildService(SystemForegroundService.class, intent).create().startCommand(0, 1);
            }
        }
        // The progress notification appears under id 1002.
        return notifications(app).getNotification(1002);
    }
}
