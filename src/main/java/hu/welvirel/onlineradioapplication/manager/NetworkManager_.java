/*
 * Holds the process's single network manager and moves its server calls off the caller's thread.
 * getInstance_ creates the instance on first use, publishes it in its own static and in the static
 * inherited from NetworkManager, and then runs init_, which hands over the context before the
 * inherited init(). Every override below captures its arguments, schedules a BackgroundExecutor
 * task with no delay, and returns. That task calls the same method of NetworkManager on an
 * executor thread and passes anything it throws to the default uncaught-exception handler, so no
 * error reaches the original caller.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;

import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.AuthBody;
import hu.welvirel.onlineradioapplication.model.Country;
import hu.welvirel.onlineradioapplication.model.LikedSongStation;
import hu.welvirel.onlineradioapplication.model.LikedSongsResponse;
import hu.welvirel.onlineradioapplication.model.LyricsResponse;
import hu.welvirel.onlineradioapplication.model.NotificationEventSyncResponse;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.model.RadioProgram;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.ShazamData;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.model.StreamServer;
import hu.welvirel.onlineradioapplication.model.SubInfo;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.model.WebcamData;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Callback2;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Process-wide singleton, created on first use from the application context. It is also the
 * object the static NetworkManager.getInstance() hands out.
 * The methods below call the server with blocking requests; each runs on a background thread and
 * returns at once, so its callback arrives off the main thread.
 */
public final class NetworkManager_
    extends NetworkManager
{

    /**
     * Always the application context (see getInstance_), so the singleton does not keep an
     * activity alive.
     */
    private Context context_;
    /**
     * Set only by the two-argument constructor.
     */
    private Object rootFragment_;
    /**
     * The instance this class hands out; it stays null until the first getInstance_ call.
     */
    private static NetworkManager_ instance_;

    /**
     * Private: the only way to get an instance is through getInstance_.
     */
    private NetworkManager_(Context context) {
        context_ = context;
    }

    private NetworkManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls return the first instance no matter which context they pass.
     */
    public static NetworkManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the instance is built and
            // restored afterwards, so building the manager registers nothing with whatever
            // notifier was active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // getApplicationContext is used even when an activity is passed, because the instance
            // outlives that activity.
            instance_ = new NetworkManager_(context.getApplicationContext());
            // Sets the static inherited from NetworkManager, so getInstance() there returns this
            // same object.
            instance = instance_;
            // init_ runs only after both statics are set, so code inside init() that asks for the
            // instance gets this object, not null.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * init() opens the preferences from context and starts the dictionary download.
     */
    private void init_() {
        // The inherited context field must be set first, because init() reads it.
        context = context_;
        init();
    }

    /**
     * The locales list is passed by reference, not copied, so the background call sees any change
     * the caller makes to it afterwards.
     */
    @Override
    public void LoadRadioStationsByLocalesFromNetwork(final List<String> locales, final Callback<Boolean> callback) {
        // The task is only queued here; the caller gets nothing back, and the outcome arrives only
        // through callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // NetworkManager_.super reaches NetworkManager's blocking body from inside the
                    // anonymous task, not this override, so the call does not loop back into the
                    // executor.
                    NetworkManager_.super.LoadRadioStationsByLocalesFromNetwork(locales, callback);
                } catch (final Throwable e) {
                    // Thread.currentThread() is the executor thread, so the handler sees the error
                    // as coming from there; this code does not call callback after a failure.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * rid, playerId and setOrDelete are captured as they are at call time and passed to the
     * background call unchanged.
     */
    @Override
    public void SubscribeArchiveNotification(final String rid, final String playerId, final boolean setOrDelete, final Callback<NotificationEventSyncResponse> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // Runs on the executor thread, so callback is invoked there, not on the thread
                    // that subscribed.
                    NetworkManager_.super.SubscribeArchiveNotification(rid, playerId, setOrDelete, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * All six arguments, including scheduleTime as a string, are passed through unchanged; nothing
     * here checks or converts them.
     */
    @Override
    public void SubscribeScheduleNotification(final String scheduleId, final String playerId, final String scheduleName, final String scheduleTime, final boolean setOrDelete, final Callback<NotificationEventSyncResponse> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.SubscribeScheduleNotification(scheduleId, playerId, scheduleName, scheduleTime, setOrDelete, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Follows the same capture, schedule and return sequence as the other notification
     * subscriptions.
     */
    @Override
    public void SubscribeStreamErrorNotification(final String rsid, final String playerId, final boolean setOrDelete, final Callback<NotificationEventSyncResponse> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.SubscribeStreamErrorNotification(rsid, playerId, setOrDelete, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * user_data is captured by reference; changes made to it before the task runs are visible to
     * the background call.
     */
    @Override
    public void authenticate(final AuthBody user_data, final Callback<UserResponse> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // The inherited authenticate does the blocking work on the executor thread and
                    // reports through callback.
                    NetworkManager_.super.authenticate(user_data, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * oldToken is captured as passed; a null token reaches the inherited method as null.
     */
    @Override
    public void checkNotificationToken(final String oldToken, final Callback<NotificationEventSyncResponse> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.checkNotificationToken(oldToken, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * timeWithRsId is passed through unchanged; this code does not parse it.
     */
    @Override
    public void deleteLikedSong(final String timeWithRsId, final Callback<Boolean> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.deleteLikedSong(timeWithRsId, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Takes only a callback, so the request depends only on state inside NetworkManager.
     */
    @Override
    public void getAppThemesFromNetwork(final Callback<List<AppTheme>> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.getAppThemesFromNetwork(callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * page, date and rs go to the background call unchanged; date is a mutable Date captured by
     * reference, so it is not copied here.
     */
    @Override
    public void getLikedSongs(final int page, final Date date, final LikedSongStation rs, final Callback<LikedSongsResponse> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.getLikedSongs(page, date, rs, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The lyrics result reaches callback on the executor thread, so UI updates must be posted to
     * the main thread.
     */
    @Override
    public void getLyrics(final String rsid, final Callback<LyricsResponse> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.getLyrics(rsid, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The nested map is handed to callback as the inherited method produces it; this code does not
     * touch it.
     */
    @Override
    public void getNowPlaying(final Callback<Map<String, Map<String, Object>>> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.getNowPlaying(callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * podCastId is passed as given; the radio, date and podCastId values are captured as they
     * stand when the call is made.
     */
    @Override
    public void getPodcasts(final RadioStation radio, final Date date, final String podCastId, final Callback<List<PodcastDetails>> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.getPodcasts(radio, date, podCastId, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Returns before the program list is fetched; callers must not expect the list to be ready
     * after this call.
     */
    @Override
    public void getPrograms(final RadioStation radio, final Date date, final Callback<List<RadioProgram>> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.getPrograms(radio, date, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * checkCache is a boxed Boolean and is passed through unchanged, null included.
     */
    @Override
    public void getRadioStations(final Callback2<List<RadioStation>, List<NotificationPopup>> callback, final Boolean checkCache) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.getRadioStations(callback, checkCache);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Like getRadioStations, but also passes country; both lists arrive together through the same
     * Callback2.
     */
    @Override
    public void getRadioStationsByLocale(final Callback2<List<RadioStation>, List<NotificationPopup>> callback, final Country country, final Boolean checkCache) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.getRadioStationsByLocale(callback, country, checkCache);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * radioStation and streamServer are captured by reference and read only when the task runs.
     */
    @Override
    public void getShazam(final RadioStation radioStation, final StreamServer streamServer, final Callback<ShazamData> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.getShazam(radioStation, streamServer, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The webcam result reaches callback on the executor thread.
     */
    @Override
    public void getWebcam(final RadioStation radioStation, final Callback<WebcamData> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.getWebcam(radioStation, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Queued like the other calls; callback receives a Boolean, passed to it by the inherited
     * method.
     */
    @Override
    public void loadDataFromNetwork(final Callback<Boolean> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.loadDataFromNetwork(callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Both tokens are captured together, so the background call gets the pair exactly as it was
     * passed here.
     */
    @Override
    public void renewNotificationToken(final String oldToken, final String newToken, final Callback<NotificationEventSyncResponse> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.renewNotificationToken(oldToken, newToken, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The settings map is captured by reference, not copied; if the caller changes it before the
     * task runs, the request may see the change.
     */
    @Override
    public void saveSetting(final Map<String, String> settings, final Callback<Boolean> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.saveSetting(settings, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * msg is passed through unchanged to the background call.
     */
    @Override
    public void sendEmail(final String msg, final Callback<Boolean> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.sendEmail(msg, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * action is passed through as a string; this code does not check its value.
     */
    @Override
    public void songs(final RadioStation radio, final StreamServer server, final Date date, final String action, final Callback<List<SongDetails>> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.songs(radio, server, date, action, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Has the same shape as the other subscriptions; only the inherited method it calls is
     * different.
     */
    @Override
    public void subscribeRadioNotification(final String rid, final String playerId, final boolean setOrDelete, final Callback<NotificationEventSyncResponse> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.subscribeRadioNotification(rid, playerId, setOrDelete, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The overload with a callback: the UserResponse comes back through callback on the executor
     * thread.
     */
    @Override
    public void syncSettings(final String uuid, final SubInfo info, final Callback<UserResponse> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.syncSettings(uuid, info, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * This overload takes no callback, so the caller never learns whether the sync succeeded; a
     * failure shows up only at the uncaught-exception handler.
     */
    @Override
    public void syncSettings(final String uuid, final SubInfo info, final String rid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.syncSettings(uuid, info, rid);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * vote and name are captured at call time; a second vote made before the first task runs
     * schedules its own task.
     */
    @Override
    public void voteSong(final RadioStation radio, final boolean vote, final String name, final Callback<Boolean> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    NetworkManager_.super.voteSong(radio, vote, name, callback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
