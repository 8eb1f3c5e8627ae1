/*
 * Links the app's screens to a background audio service through the media browser and controller
 * APIs. connect() starts the service and opens a MediaBrowserCompat; once the browser connects, a
 * MediaControllerCompat is registered for callbacks and asked to start playback. Playback states
 * come back through mediaControllerCallback, which shows status toasts, tracks which stream server
 * of the current station is active, moves to the next server on errors, tears down on stop and
 * passes each state to the registered StateUpdate delegates. Transport methods forward to the
 * controller attached to the activity, and only while the service runs. It also holds single-slot
 * listeners for seek, screen, session, volume and buffer events, drives a one-second timer tick,
 * schedules a one-minute listen tracker and shows a chain of rating popups.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.DeviceProperties;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.TimerActivity;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.RecordData;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.model.StreamServer;
import hu.welvirel.onlineradioapplication.model.events.AutoSubscribeEvent;
import hu.welvirel.onlineradioapplication.service.BackgroundAudioService_;
import hu.welvirel.onlineradioapplication.util.Callback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PlayerManager {
    /**
     * Arguments for clearPlayerManger; only STATE_PLAYING changes its behaviour, making it return
     * before the shutdown timer and stream recording are stopped.
     */
    private static final int STATE_PAUSED = 0;
    private static final int STATE_PLAYING = 1;

    RadioManager radioManager;
    EventSubscribeManager eventSubscribeManager;

    NetworkManager networkManager;

    FirebaseManager firebaseManager;

    /**
     * Main-looper handler created lazily by handleListenDurationTracker; it holds at most one
     * pending tracking task because each new countdown clears it first.
     */
    Handler listenDurationHandler;

    Activity activity;
    PopupWindow popup;
    private float rating;
    private MediaBrowserCompat mediaBrowser;
    /**
     * Last playback state handed to listeners; a callback repeating its state code is dropped.
     */
    private PlaybackStateCompat currentState;
    private BufferChangedEvent bufferChangedEventListener;
    private VolumeEvent volumeEventListener;
    private SongDetails songDetails;
    private ScreenEventListener screenEventListener;
    private PodcastSeekListener podcastSeekListener;
    RecordData recordData;
    private MediaControllerCompat mediaController;
    /**
     * Cleared when the user closes the first rating popup or completes a review step; callers read
     * it through isNeedsToPresentPopup.
     */
    private boolean needsToPresentPopup = true;
    private boolean recording = false;
    private SessionRefreshListener sessionRefreshListener;
    /**
     * Ticked once a second by statusChecker; unlike stateDelegates, the same delegate can be added
     * more than once.
     */
    private List<TimerUpdate> delegates = new ArrayList<>();
    private List<StateUpdate> stateDelegates = new ArrayList<>();
    private Handler handler = new Handler();
    private TimerActivity timerActivity;
    /**
     * Position of the active server in the current station's server list; advanced on stream
     * errors and resynced on each PLAYING state.
     */
    private int currentIndex = 0;

    /**
     * Compares class names against the running service list. A missing ActivityManager or any
     * exception yields false, so callers treat an unknown status as not running.
     */
    private boolean isAudioServiceRunning(Class<?> serviceClass) {
        try {
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (serviceClass.getName().equals(service.service.getClassName())) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Opens the store page for this package through a market: URI; if no installed app handles it,
     * the ActivityNotFoundException is swallowed and nothing happens.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Store-review step, reached for ratings of 4 stars or more. Sending marks the popups as done
     * and opens the store, while close only dismisses, so needsToPresentPopup stays true.
     */
    private void presendAppStoreReview() {
        popup = new PopupWindow(activity);
        LayoutInflater layoutInflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The first child of the content frame is both anchor and size reference, so it must
        // already be laid out; with a 1080 px wide parent the popup is 980 px wide.
        ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        @SuppressLint("InflateParams") View layout = layoutInflater.inflate(R.layout.view_survey_3, null);
        ImageButton close = layout.findViewById(R.id.close);
        TextView title = layout.findViewById(R.id.ratingTitle);
        TextView subTitle = layout.findViewById(R.id.ratingSubtitle);
        Button button = layout.findViewById(R.id.ratinButton);
        title.setText(networkManager.getLocalized("app-review_store_title"));
        subTitle.setText(networkManager.getLocalized("app-review_store_subtitle"));
        button.setText(networkManager.getLocalized("app-review_store_send"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                needsToPresentPopup = false;
                launchMarket();
                popup.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setContentView(layout);
        popup.setElevation(10);
        popup.setWidth(parent.getWidth() - 100);
        popup.setHeight(parent.getHeight() - 100);
        popup.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0);
        // Focusability changed after showAtLocation only takes effect through the update() call
        // that follows.
        popup.setFocusable(true);
        popup.update();
    }

    /**
     * Feedback step for ratings below 4 stars. The rating stored by presentRatingPopup is cast to
     * int and mailed with the typed text, so 2.5 stars and "slow" become "rating: 2, message:
     * slow".
     */
    private void presentReviewForm() {
        popup = new PopupWindow(activity);
        LayoutInflater layoutInflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        @SuppressLint("InflateParams") View layout = layoutInflater.inflate(R.layout.view_survey_2, null);
        ImageButton close = layout.findViewById(R.id.close);
        EditText editText = layout.findViewById(R.id.textInput);
        TextView title = layout.findViewById(R.id.ratingTitle);
        TextView subTitle = layout.findViewById(R.id.ratingSubtitle);
        Button button = layout.findViewById(R.id.ratinButton);
        title.setText(networkManager.getLocalized("app-review_feedback_title"));
        subTitle.setText(networkManager.getLocalized("app-review_feedback_subtitle"));
        button.setText(networkManager.getLocalized("app-review_send"));
        editText.setHint(networkManager.getLocalized("app-review_feedback_placeholder"));
        // While the input has focus the title and subtitle are hidden; if the field holds the
        // placeholder text itself it is emptied so that text is not sent.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    title.setVisibility(View.GONE);
                    subTitle.setVisibility(View.GONE);
                    if (editText.getText().toString().equals(networkManager.getLocalized("app-review_feedback_placeholder"))) {
                        editText.setText("");
                    }
                } else {
                    title.setVisibility(View.VISIBLE);
                    subTitle.setVisibility(View.VISIBLE);
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // matches("") is true only for an empty string, so any text, even spaces, is
                // accepted; empty input keeps the popup open and shows a toast.
                if (!editText.getText().toString().matches("")) {
                    needsToPresentPopup = false;
                    popup.dismiss();
                    // The popup is dismissed before the send call, and the send result is ignored.
                    networkManager.sendEmail(String.format("rating: %d, message: %s", (int) rating, editText.getText().toString()), new Callback<Boolean>() {
                        @Override
                        public void handle(Boolean response) {
                        }
                    });
                } else {
                    Toast.makeText(activity, networkManager.getLocalized("app-review_please_write_reason"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setContentView(layout);
        popup.setElevation(10);
        popup.setFocusable(true);
        popup.setWidth(parent.getWidth() - 100);
        popup.setHeight(parent.getHeight() - 100);
        popup.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.setFocusable(true);
        popup.update();
    }

    /**
     * Forwards to the current session-refresh listener; with none set the call has no effect.
     */
    public void RefreshSession() {
        if (sessionRefreshListener != null) {
            sessionRefreshListener.onSessionRefresh();
        }
    }

    /**
     * Null and an already registered instance are ignored, so each StateUpdate receives each state
     * once.
     */
    public void addDelegate(StateUpdate delegate) {
        if (delegate != null && !stateDelegates.contains(delegate)) {
            this.stateDelegates.add(delegate);
        }
    }

    /**
     * No duplicate check: the same TimerUpdate added twice is ticked twice per second, and each
     * removeDelegate call removes one copy.
     */
    public void addDelegate(TimerUpdate delegate) {
        this.delegates.add(delegate);
    }

    /**
     * Drops the controller callback, disconnects the browser and stops the service if it runs.
     * With STATE_PLAYING it stops there, leaving the shutdown timer and recording running; any
     * other value stops both too.
     */
    protected void clearPlayerManger(int state) {
        if (mediaController != null) {
            mediaController.sendCommand("disconnect", null, null);
            mediaController.unregisterCallback(mediaControllerCallback);
        }
        if (mediaBrowser != null && mediaBrowser.isConnected()) {
            try {
                mediaBrowser.disconnect();
            } catch (Exception e) {
                Log.e("K", "mediaBrowser.disconnect: ", e);
            }
        }
        if (isAudioServiceRunning(BackgroundAudioService_.class)) {
            BackgroundAudioService_.intent(activity).stop();
        }
        if (state == STATE_PLAYING) {
            return;
        }
        stopTimer();
        StreamRecorderManager.stopRecording(activity);
    }

    /**
     * Drops the seek, screen, session and buffer listeners together; the volume listener and both
     * delegate lists are left as they are.
     */
    public void clearServiceListeners() {
        podcastSeekListener = null;
        screenEventListener = null;

        sessionRefreshListener = null;
        bufferChangedEventListener = null;
    }

    public void clearStateDelegates() {
        this.stateDelegates.clear();
    }

    /**
     * Like the other transport methods, this acts only while the service runs and uses the
     * controller that onConnected attached to the activity.
     */
    public void close() {
        if (isAudioServiceRunning(BackgroundAudioService_.class)) {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            if (controller != null && controller.getTransportControls() != null) {
                controller.getTransportControls().stop();
            }
        }
    }

    /**
     * Restarts playback from scratch: unregister the old callback, stop any running service, start
     * a new one, replace the browser and connect it. The session becomes usable only when
     * mediaBrowserConnectionCallback.onConnected runs, and that callback also issues the play
     * request.
     */
    public void connect() {
        if (mediaController != null) {
            mediaController.unregisterCallback(mediaControllerCallback);
        }
        if (isAudioServiceRunning(BackgroundAudioService_.class)) {
            BackgroundAudioService_.intent(activity).stop();
        }
        try {
            firebaseManager.logEvent("BackgroundAudioService_", "PM-123");
            // From API 26, services started while the app may be in the background must go through
            // startForegroundService; older versions use the plain start intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Context context = activity.getApplicationContext();
                context.startForegroundService(new Intent(context, BackgroundAudioService_.class));
            } else {
                BackgroundAudioService_.intent(activity).start();
            }
        } catch (Exception e) {
            networkManager.sendLogToAdmin(e);
            Log.e("K", "BackgroundAudioService_ connect fail", e);
        }
        if (mediaBrowser != null && mediaBrowser.isConnected()) {
            try {
                mediaBrowser.disconnect();
            } catch (Exception e) {
                Log.e("K", "mediaBrowser.disconnect: ", e);
            }
        }
        mediaBrowser = new MediaBrowserCompat(activity, new ComponentName(activity,
                BackgroundAudioService_.class), mediaBrowserConnectionCallback, null);
        mediaBrowser.connect();
        // Set as soon as connect() returns, before the asynchronous browser connection completes.
        radioManager.setCanConnect(false);
    }

    /**
     * Full teardown including timer and recording, unlike the STOPPED path in
     * onPlaybackStateChanged.
     */
    public void disconnect() {
        clearPlayerManger(STATE_PAUSED);
    }

    public void fastForward() {
        if (isAudioServiceRunning(BackgroundAudioService_.class)) {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            if (controller != null && controller.getTransportControls() != null) {
                controller.getTransportControls().fastForward();
            }
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public PlaybackStateCompat getCurrentState() {
        return currentState;
    }

    public MediaBrowserCompat getMediaBrowser() {
        return mediaBrowser;
    }

    public PopupWindow getPopup() {
        return popup;
    }

    public RecordData getRecordData() {
        return recordData;
    }

    public SongDetails getSongDetails() {
        return songDetails;
    }

    /**
     * Starts the listen countdown for the current station once the subscription cache for its
     * locale has been loaded. Stations already subscribed to, or with tracking ignored, are
     * skipped; otherwise any earlier countdown is cancelled so only the latest station can be
     * reported. Nothing happens without a current station.
     */
    void handleListenDurationTracker() {
        final RadioStation radioStation = radioManager.getActualStation();
        if (radioStation == null) {
            return;
        }
        eventSubscribeManager.setSubscribeCache(radioStation.getLocale(), new Callback<Boolean>() {
            @Override
            public void handle(Boolean response) {
                if (!eventSubscribeManager.isSubScribedToStation(radioStation)
                        && !eventSubscribeManager.isTrackingIgnoredToChannel(radioStation.getRid())) {
                    if (listenDurationHandler != null) {
                        listenDurationHandler.removeCallbacksAndMessages(null);
                    } else {
                        listenDurationHandler = new Handler(Looper.getMainLooper());
                    }
                    // After a minute of listening, report the station's popularity
                    listenDurationHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            eventSubscribeManager.trackStationPopularity(radioStation.getRid(), new Callback<Boolean>() {
                                @Override
                                public void handle(Boolean response) {
                                    // Only a true response posts AutoSubscribeEvent on the default
                                    // EventBus.
                                    if (response) {
                                        EventBus.getDefault().post(new AutoSubscribeEvent());
                                    }
                                }
                            });
                        }
                    }, 1000 * 60);
                }
            }
        });

    }

    public void init() {

    }

    public boolean isNeedsToPresentPopup() {
        return needsToPresentPopup;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Reads the JSON list of keys stored under "stationwrongstream" in the "likedRadios"
     * preferences, defaulting to an empty list when the entry is missing, and returns true when
     * favKey equals any of them.
     */
    boolean isStationIgnored(String favKey) {
        SharedPreferences appPreferences = getActivity().getSharedPreferences("likedRadios", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        Gson gson = new Gson();
        List<String> wrongStations = gson.fromJson(appPreferences.getString("stationwrongstream", "[]"), new TypeToken<List<String>>() {
        }.getType());
        for (String id : wrongStations) {
            if (id.equals(favKey)) {
                return true;
            }
        }
        return false;
    }

    public void next() {
        if (isAudioServiceRunning(BackgroundAudioService_.class)) {

            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            if (controller != null && controller.getTransportControls() != null) {
                controller.getTransportControls().skipToNext();
            }

        }
    }

    public void pause() {
        if (isAudioServiceRunning(BackgroundAudioService_.class)) {

            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            if (controller != null && controller.getTransportControls() != null) {
                controller.getTransportControls().pause();
            }

        }
    }


    /**
     * When the service is not running, play() starts it through connect(), which begins playback
     * on its own once the browser connects.
     */
    public void play() {
        if (isAudioServiceRunning(BackgroundAudioService_.class)) {

            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            if (controller != null && controller.getTransportControls() != null) {
                controller.getTransportControls().play();
            }

        } else {
            connect();
        }
    }

    /**
     * First step of the rating flow, shown only while the app is unrated and the start count is a
     * multiple of 30: a count of 30 or 60 shows it, 31 does not, and a count of 0 also passes.
     */
    public void presentRatingPopup() {
        if (radioManager.isRated() || radioManager.getStarts() % 30 != 0) {
            return;
        }
        popup = new PopupWindow(activity);
        LayoutInflater layoutInflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        @SuppressLint("InflateParams") View layout = layoutInflater.inflate(R.layout.view_survey_1, null);
        ImageButton close = layout.findViewById(R.id.close);
        RatingBar ratingBar = layout.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });
        TextView title = layout.findViewById(R.id.ratingTitle);
        TextView subTitle = layout.findViewById(R.id.ratingSubtitle);
        Button button = layout.findViewById(R.id.ratinButton);

        title.setText(networkManager.getLocalized("app-review_title"));
        subTitle.setText(networkManager.getLocalized("app-review_subtitle"));
        button.setText(networkManager.getLocalized("app-review_send"));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zero stars shows an error toast and keeps the popup. More than 3.99, so 4 or 5
                // stars, leads to the store prompt; anything in between leads to the feedback
                // form, with the rating stored for the e-mail first.
                if (ratingBar.getRating() == 0) {
                    Toast.makeText(activity, networkManager.getLocalized("app-rate_star_error"), Toast.LENGTH_SHORT).show();
                } else if (ratingBar.getRating() > 3.99f) {
                    popup.dismiss();
                    presendAppStoreReview();
                } else {
                    popup.dismiss();
                    rating = ratingBar.getRating();
                    presentReviewForm();
                }
                // This runs after every branch above, the zero-star one included.
                radioManager.setRated(true);
            }
        });
        // Unlike the later popups, closing this first one also clears needsToPresentPopup.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needsToPresentPopup = false;
                popup.dismiss();
            }
        });
        popup.setContentView(layout);
        popup.setElevation(10);
        popup.setWidth(parent.getWidth() - 100);
        popup.setHeight(parent.getHeight() - 100);
        popup.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0);
        popup.setFocusable(true);
        popup.update();
    }

    public void prev() {
        if (isAudioServiceRunning(BackgroundAudioService_.class)) {

            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            if (controller != null && controller.getTransportControls() != null) {
                controller.getTransportControls().skipToPrevious();
            }

        }
    }

    public void removeDelegate(StateUpdate delegate) {
        stateDelegates.remove(delegate);
    }

    public void removeDelegate(TimerUpdate delegate) {
        delegates.remove(delegate);
    }

    /**
     * The listener is cleared only if it is the instance passed in, so a screen that has already
     * been replaced cannot unset its successor's listener; the screen and session removers below
     * work the same way.
     */
    public void removePodcastSeekListener(PodcastSeekListener podcastSeekListener) {
        if (this.podcastSeekListener == podcastSeekListener) {
            this.podcastSeekListener = null;
        }
    }

    public void removeScreenEventListener(ScreenEventListener screenEventListener) {
        if (this.screenEventListener == screenEventListener) {
            this.screenEventListener = null;
        }
    }

    public void removeSessionRefreshListener(SessionRefreshListener sessionRefreshListener) {
        if (this.sessionRefreshListener == sessionRefreshListener) {
            this.sessionRefreshListener = null;
        }
    }

    public void rewind() {
        if (isAudioServiceRunning(BackgroundAudioService_.class)) {

            MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
            if (controller != null && controller.getTransportControls() != null) {
                controller.getTransportControls().rewind();
            }

        }
    }

    /**
     * Delivers the position to the single registered listener; with none set it is dropped.
     */
    public void seekToPodcast(int position) {
        if (podcastSeekListener != null) {
            podcastSeekListener.onPodcastSeek(position);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBufferChangedEventListener(BufferChangedEvent bufferChangedEventListener) {
        this.bufferChangedEventListener = bufferChangedEventListener;
    }

    /**
     * Relays the size to the single buffer listener; setVolumeTo and setScreenEventTo follow the
     * same pattern, and without a listener the value is lost.
     */
    public void setBufferSize(int size) {
        if (bufferChangedEventListener != null) {
            bufferChangedEventListener.onBufferChangedEvent(size);
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPodcastSeekListener(PodcastSeekListener podcastSeekListener) {
        this.podcastSeekListener = podcastSeekListener;
    }

    public void setRecordData(RecordData recordData) {
        this.recordData = recordData;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setScreenEventListener(ScreenEventListener screenEventListener) {
        this.screenEventListener = screenEventListener;
    }

    public void setScreenEventTo(int state) {
        if (screenEventListener != null) {
            screenEventListener.onScreenStateChanged(state);
        }
    }

    public void setSessionRefreshListener(SessionRefreshListener sessionRefreshListener) {
        this.sessionRefreshListener = sessionRefreshListener;
    }

    public void setSongDetails(SongDetails songDetails) {
        this.songDetails = songDetails;
    }

    public void setVolumeEventListener(VolumeEvent volumeEventListener) {
        this.volumeEventListener = volumeEventListener;
    }

    public void setVolumeTo(float volume) {
        if (volumeEventListener != null) {
            volumeEventListener.onVolumeChanged(volume);
        }
    }

    /**
     * Shows a localized toast for playing, error and buffering states and none for other states.
     * Then, except on TV devices, PLAYING starts the listen tracker and any other state cancels a
     * pending one.
     */
    public void showStateToast(PlaybackStateCompat state) {
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                Toast.makeText(activity, networkManager.getLocalized("app-server_connected"), Toast.LENGTH_SHORT).show();
                break;
            case PlaybackStateCompat.STATE_ERROR:
                Toast.makeText(activity, networkManager.getLocalized("app-server_error"), Toast.LENGTH_SHORT).show();
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                Toast.makeText(activity, networkManager.getLocalized("app-server_connecting"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        if (DeviceProperties.isTv(getActivity())) {
            return;
        }
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            handleListenDurationTracker();
        } else {
            if (listenDurationHandler != null) {
                listenDurationHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Logs the start and keeps the activity so stopTimer can later reset its stored RUNNING value.
     */
    public void startTimer(TimerActivity activity) {
        firebaseManager.logEvent("timed_shutdown_start");
        this.timerActivity = activity;
        // Runs the first tick at once, on the calling thread. Later ticks run on the thread that
        // created handler. Any pending tick is removed first so only one chain runs.
        handler.removeCallbacks(statusChecker);
        statusChecker.run();
    }

    /**
     * Writes RUNNING = 0 into the timer activity's private preferences and cancels the pending
     * tick; TimerUpdate delegates stay registered.
     */
    public void stopTimer() {
        if (timerActivity != null) {
            timerActivity.getPreferences(Context.MODE_PRIVATE).edit().putLong("RUNNING", 0).apply();
            Log.e("K", "RUNNING 0");
        }
        handler.removeCallbacks(statusChecker);
    }

    /**
     * Runs once the browser has bound to the service's session. It builds a controller from the
     * session token, registers mediaControllerCallback, attaches the controller to the activity so
     * the transport methods can find it, and requests playback right away.
     */
    private MediaBrowserCompat.ConnectionCallback mediaBrowserConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            super.onConnected();
            try {
                // By the time this callback runs, the field may hold a newer browser from a later
                // connect() that is not connected yet; the callback then does nothing.
                if (!mediaBrowser.isConnected()) {
                    return;
                }
                mediaController = new MediaControllerCompat(activity, mediaBrowser.getSessionToken());
                mediaController.registerCallback(mediaControllerCallback);
                MediaControllerCompat.setMediaController(activity, mediaController);
                MediaControllerCompat.getMediaController(activity).getTransportControls()
                        .playFromMediaId("placeholderID", null);
            } catch (Exception e) {
                Log.e("K", "mediaBrowserConnectionCallback: ", e);
            }
        }
    };
    private MediaControllerCompat.Callback mediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            System.out.println(metadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            if (state != null) {
                if (currentState != null && state.getState() == currentState.getState()) {
                    return;
                }
                showStateToast(state);
                currentState = state;
                RadioStation actualStation = radioManager != null ? radioManager.getActualStation() : null;
                StreamServer actualServer = radioManager != null ? radioManager.getActualServer() : null;
                List<StreamServer> all = actualStation != null ? actualStation.getServers() : null;
                // The server object records its own state, and on PLAYING currentIndex is resynced
                // to that server's position, so a later failover starts from the server that
                // actually played.
                if (actualServer != null && all != null && !all.isEmpty()) {
                    try {
                        actualServer.setState(state);
                        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                            int index = all.indexOf(actualServer);
                            if (index >= 0) {
                                currentIndex = index;
                            }
                        }
                    } catch (Exception e) {
                        networkManager.sendLogToAdmin(e, "AC SERVER " + actualServer + ", ALL " + all);
                    }
                }
                // On a stream error, fall over to the next server of the station
                if (state.getState() == PlaybackStateCompat.STATE_ERROR && actualStation != null && all != null && !all.isEmpty() && actualServer != null) {
                    int index = all.indexOf(actualServer);
                    // Failover happens only when the failing server is the one at currentIndex.
                    // With three servers and currentIndex 2, the index wraps to 0, server 0
                    // becomes the actual server and connect() restarts the service; for a station
                    // listed in stationwrongstream the index does not move, so the same server is
                    // retried.
                    if (index >= 0 && index == currentIndex) {
                        if (!isStationIgnored(actualStation.getFavKey())) {
                            currentIndex = currentIndex == all.size() - 1 ? 0 : currentIndex + 1;
                        }
                        actualServer = all.get(currentIndex);
                        radioManager.setActualServerFromError(actualServer);
                        try {
                            connect();
                        } catch (Exception e) {
                            networkManager.sendLogToAdmin(e, currentIndex + ", " + actualStation + ", " + actualServer);
                        }
                        if (firebaseManager != null) {
                            // The play_error event carries the station id and name.
                            Bundle bundle = new Bundle();
                            bundle.putString("station_id", actualStation.getRid());
                            bundle.putString("station_name", actualStation.getR_name());
                            firebaseManager.logEvent("play_error", bundle);
                        }
                    }
                }
                // STOPPED disconnects and stops the service but passes STATE_PLAYING, so the
                // shutdown timer and recording keep running.
                if (state.getState() == PlaybackStateCompat.STATE_STOPPED) {
                    clearPlayerManger(STATE_PLAYING);
                }
                // Each delegate runs in its own try block, so a failure in one neither skips the
                // others nor escapes the session callback.
                for (StateUpdate update : stateDelegates) {
                    if (update != null) {
                        try {
                            update.actualStateUpdated(state);
                        } catch (Throwable ignored) {

                        }
                    }
                }
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
        }
    };
    /**
     * Calls every TimerUpdate delegate, then reposts itself one second later; the finally block
     * keeps the chain going even when a delegate throws, until stopTimer or a new startTimer
     * removes it.
     */
    private Runnable statusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                for (TimerUpdate timerUpdate : delegates) {
                    timerUpdate.updated();
                }
            } finally {
                handler.postDelayed(statusChecker, 1000);
            }
        }
    };

    /**
     * Receives the position given to seekToPodcast, in seconds.
     */
    public interface PodcastSeekListener {
        void onPodcastSeek(int seconds);
    }

    /**
     * Receives each state that differs from the previous one, after toasts and failover have run.
     */
    public interface StateUpdate {
        void actualStateUpdated(PlaybackStateCompat state);
    }

    /**
     * Called on each statusChecker tick, once a second while the timer runs.
     */
    public interface TimerUpdate {
        void updated();
    }

    /**
     * Receives the int passed to setScreenEventTo.
     */
    public interface ScreenEventListener {
        void onScreenStateChanged(int state);
    }

    public interface SessionRefreshListener {
        void onSessionRefresh();
    }

    public interface VolumeEvent {
        void onVolumeChanged(float volume);
    }

    public interface BufferChangedEvent {
        void onBufferChangedEvent(int buffer);
    }

}
