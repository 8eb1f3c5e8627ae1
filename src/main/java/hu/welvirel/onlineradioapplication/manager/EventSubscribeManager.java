/*
 * Keeps this device's push-notification subscriptions (radio stations, archive podcasts, scheduled
 * programs and stream errors) in step with the server, and caches them per locale in
 * SharedPreferences. init stores the Firebase messaging token, and every subscribe or unsubscribe
 * call needs that token. Each call sends its change through NetworkManager, then rebuilds all
 * cached lists from the server's full answer in updateCacheFromResponse. The is... checks read
 * in-memory lists that are filled lazily from preferences, so they answer for the current locale
 * only. A per-locale play counter starts automatic station subscription once a station reaches ten
 * plays, and a manual station unsubscribe puts that station on an ignore list.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment;
import hu.welvirel.onlineradioapplication.model.NotificationEvent;
import hu.welvirel.onlineradioapplication.model.NotificationEventSyncResponse;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.util.Callback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSubscribeManager {
    /**
     * Preference file name and the keys in it for the token and the enabled flag; unlike the list
     * keys, these get no locale suffix.
     */
    public static String EVENT_SUB_PREFERENCES = "event_sub_preference";
    public static String EVENT_SUB_PREFERENCES_TOKEN = "event_sub_preference_token";
    public static String EVENT_SUB_PREFERENCES_ENABLED = "event_sub_preference_enabled";

    /**
     * Base keys for the cached lists and the popularity map; each is stored with the locale
     * appended, e.g. "stations_podcast" with the default "ro_RO" becomes "stations_podcastro_RO",
     * so every locale keeps separate lists.
     */
    public static String SUBSCRIBED_STATIONS_KEY = "subscribed_stations";
    public static String SUBSCRIBED_AUTO_STATIONS_KEY = "subscribed_stations_auto";
    public static String STATIONS_PODCAST_KEY = "stations_podcast";
    public static String STATIONS_PROGRAM_KEY = "stations_program";
    public static String STATIONS_ERROR_KEY = "stations_error";
    public static String STATIONS_POPULARITY_KEY = "stations_popularity";

    /**
     * Both are set by EventSubscribeManager_ before init runs; init dereferences networkManager,
     * so it cannot be called earlier.
     */
    NetworkManager networkManager;
    FirebaseManager firebaseManager;
    Context context;

    /**
     * In-memory copies of the cached lists; each is reloaded from preferences only while empty,
     * and updateCacheFromResponse replaces each one wholesale.
     */
    List<String> subscribedStations = new ArrayList<String>();
    List<String> subscribedPodcast = new ArrayList<String>();
    List<String> subscribedPrograms = new ArrayList<String>();
    /**
     * Locale of the last cache fill; setSubscribeCache compares against it to skip a refetch, and
     * init sets it so it is not null afterwards.
     */
    String cacheLocale = null;

    private SharedPreferences preferences;

    /**
     * Needs context and networkManager already set. Opens the preferences, then asks Firebase for
     * the current token asynchronously; the token is saved only if that task succeeds, so right
     * after start-up loadFirebaseToken can still return null and the manage methods then report
     * false.
     */
    public void init() {
        preferences = context
                .getSharedPreferences(EVENT_SUB_PREFERENCES, Context.MODE_MULTI_PROCESS);

        FirebaseMessaging
                .getInstance()
                .getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (task.isSuccessful()) {
                            saveFirebaseToken(task.getResult());
                        }
                    }
                });

        // Starts the cache locale at the current country's locale, with the same "ro_RO" fallback
        // as getActualLocale.
        this.cacheLocale = networkManager.getActualCountry() != null ?
                networkManager.getActualCountry().getLocale() : "ro_RO";
    }

    /**
     * Returns null until a token has been saved at least once.
     */
    public String loadFirebaseToken() {
        return preferences.getString(EVENT_SUB_PREFERENCES_TOKEN, null);
    }

    /**
     * Three cases: with no stored token, the new one is stored directly; with a different stored
     * token, the server swaps them first and the new token is stored only on a non-null response,
     * so a failed renewal keeps the old token for the next try; an identical token changes
     * nothing.
     */
    public void saveFirebaseToken(String token) {
        String localToken = loadFirebaseToken();
        if (localToken != null && !localToken.equals(token)) {
            networkManager.renewNotificationToken(localToken, token, new Callback<NotificationEventSyncResponse>() {
                @Override
                public void handle(NotificationEventSyncResponse data) {
                    if (data != null) {
                        preferences.edit().putString(EVENT_SUB_PREFERENCES_TOKEN, token).apply();
                    }
                }
            });
        } else if (localToken == null) {
            preferences.edit().putString(EVENT_SUB_PREFERENCES_TOKEN, token).apply();
        }
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public boolean isNotificationsEnabled() {
        return preferences.getBoolean(EVENT_SUB_PREFERENCES_ENABLED, false);
    }

    public void setNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean(EVENT_SUB_PREFERENCES_ENABLED, enabled).apply();
    }

    /**
     * Reads the current locale's ignore list, adds the id once, and writes it back under the same
     * locale-suffixed key; getStoredListByKey appends the locale itself, but overrideListContent
     * does not, so the suffix is added here.
     */
    public void addStationToIgnoreList(String id) {
        List<String> ignoreList = getStoredListByKey(SUBSCRIBED_AUTO_STATIONS_KEY);
        if (!ignoreList.contains(id)) {
            ignoreList.add(id);
        }
        overrideListContent(SUBSCRIBED_AUTO_STATIONS_KEY + getActualLocale(), ignoreList);
    }

    /**
     * Takes the base key without locale and appends the current locale. Missing or unparseable
     * data gives an empty list, so callers can iterate without checks.
     */
    public List<String> getStoredListByKey(String key) {
        String savedString = preferences.getString(key + getActualLocale(), null);
        List<String> list = new ArrayList<String>();

        if (savedString != null) {
            try {
                list = new Gson().fromJson(savedString, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception ignored) {
            }
        }

        return list;
    }

    /**
     * Takes the full key, with the locale already appended by the caller, and replaces any earlier
     * value with the list as a JSON array.
     */
    void overrideListContent(String key, List<String> list) {
        preferences
                .edit()
                .putString(key, new Gson().toJson(list))
                .apply();
    }

    /**
     * Loads from preferences only while the memory list is empty, so a locale with no
     * subscriptions is read again on every call. Matches stored ids against the station's rid.
     */
    public boolean isSubScribedToStation(RadioStation station) {
        if (subscribedStations.isEmpty()) {
            subscribedStations = getStoredListByKey(SUBSCRIBED_STATIONS_KEY);
        }
        for (String id : subscribedStations) {
            if (id.equals(station.getRid())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads preferences every time and keeps no memory copy, so it reflects the latest
     * addStationToIgnoreList write.
     */
    public boolean isTrackingIgnoredToChannel(String rid) {
        List<String> list = getStoredListByKey(SUBSCRIBED_AUTO_STATIONS_KEY);

        for (String id : list) {
            if (id.equals(rid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same lazy loading as the station check, matched against archive ids.
     */
    public boolean isSubScribedToPodcast(String id) {
        if (subscribedPodcast.isEmpty()) {
            subscribedPodcast = getStoredListByKey(STATIONS_PODCAST_KEY);
        }
        for (String _id : subscribedPodcast) {
            if (_id.equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the stored stream-error ids each time, because updateCacheFromResponse keeps no memory
     * list for them.
     */
    public boolean isSubScribedToError(String id) {
        List<String> stations = getStoredListByKey(STATIONS_ERROR_KEY);
        for (String _id : stations) {
            if (_id.equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stored program entries are built as id-name-time by updateCacheFromResponse, so the argument
     * must be built the same way to match, e.g. id "42", name "News" and time "0800" give
     * "42-News-0800".
     */
    public boolean isSubScribedToProgram(String id) {
        if (subscribedPrograms.isEmpty()) {
            subscribedPrograms = getStoredListByKey(STATIONS_PROGRAM_KEY);
        }
        for (String _id : subscribedPrograms) {
            if (_id.equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Subscribing needs the notification permission and a confirmation dialog; unsubscribing skips
     * both. Each outcome reports to the callback once: false if the permission is missing, the
     * dialog is cancelled, no token exists or the server returns null; true when a response
     * arrives, and that response then replaces the whole local cache.
     */
    public void manageSubscribePodcast(Activity activity, String apr_id, boolean isSubscribe, Callback<Boolean> callback) {
        if (isSubscribe) {
            if (!checkNotificationsAllowed(activity)) {
                callback.handle(false);
                return;
            }

            DialogBoxService.getInstance().showDialog(activity,
                    networkManager.getLocalized("push-msg-schedule-pop-title"),
                    "",
                    networkManager.getLocalized("app-ok"),
                    0,
                    new Callback<Integer>() {
                        @Override
                        public void handle(Integer data) {
                            // An answer of 0 counts as confirmation; any other value is handled as
                            // a cancel.
                            if (data == 0) {
                                // The token is checked after the dialog closes, so a missing token
                                // ends with false and sends no request.
                                String token = loadFirebaseToken();
                                if (token == null) {
                                    callback.handle(false);
                                    return;
                                }

                                networkManager.SubscribeArchiveNotification(apr_id,
                                        loadFirebaseToken(),
                                        true,
                                        new Callback<NotificationEventSyncResponse>() {
                                            @Override
                                            public void handle(NotificationEventSyncResponse data) {
                                                if (data != null) {
                                                    updateCacheFromResponse(data);
                                                }
                                                callback.handle(data != null);
                                            }
                                        });
                            } else {
                                callback.handle(false);
                            }
                        }
                    }, networkManager.getLocalized("app-cancel"));
        } else {
            // Unsubscribing needs only a stored token: no permission check and no dialog.
            if (loadFirebaseToken() == null) {
                callback.handle(false);
                return;
            }

            networkManager.SubscribeArchiveNotification(apr_id,
                    loadFirebaseToken(),
                    false,
                    new Callback<NotificationEventSyncResponse>() {
                        @Override
                        public void handle(NotificationEventSyncResponse data) {
                            if (data != null) {
                                updateCacheFromResponse(data);
                            }
                            callback.handle(data != null);
                        }
                    });
        }
    }

    /**
     * Same flow as manageSubscribePodcast, but it sends the station id together with the
     * archive-program and program names to the schedule request.
     */
    public void manageSubscribeSchedule(Activity activity, String rs_id, String apr_name, String program_name, boolean isSubscribe, Callback<Boolean> callback) {
        if (isSubscribe) {
            if (!checkNotificationsAllowed(activity)) {
                callback.handle(false);
                return;
            }

            DialogBoxService.getInstance().showDialog(activity,
                    networkManager.getLocalized("push-msg-schedule-pop-title"),
                    "",
                    networkManager.getLocalized("app-ok"),
                    0,
                    new Callback<Integer>() {
                        @Override
                        public void handle(Integer data) {
                            if (data == 0) {
                                String token = loadFirebaseToken();
                                if (token == null) {
                                    callback.handle(false);
                                    return;
                                }

                                networkManager.SubscribeScheduleNotification(rs_id,
                                        loadFirebaseToken(),
                                        apr_name,
                                        program_name,
                                        true,
                                        new Callback<NotificationEventSyncResponse>() {
                                            @Override
                                            public void handle(NotificationEventSyncResponse data) {
                                                if (data != null) {
                                                    updateCacheFromResponse(data);
                                                }
                                                callback.handle(data != null);
                                            }
                                        });
                            } else {
                                callback.handle(false);
                            }
                        }
                    }, networkManager.getLocalized("app-cancel"));
        } else {
            if (loadFirebaseToken() == null) {
                callback.handle(false);
                return;
            }

            networkManager.SubscribeScheduleNotification(rs_id,
                    loadFirebaseToken(),
                    apr_name,
                    program_name,
                    false,
                    new Callback<NotificationEventSyncResponse>() {
                        @Override
                        public void handle(NotificationEventSyncResponse data) {
                            if (data != null) {
                                updateCacheFromResponse(data);
                            }
                            callback.handle(data != null);
                        }
                    });
        }
    }

    /**
     * Same flow for a whole station; only this method also puts the station on the ignore list
     * after a successful unsubscribe.
     */
    public void manageSubscribeRadioStation(Activity activity, String rs_id, boolean isSubscribe, Callback<Boolean> callback) {
        if (isSubscribe) {
            if (!checkNotificationsAllowed(activity)) {
                callback.handle(false);
                return;
            }

            DialogBoxService.getInstance().showDialog(activity,
                    networkManager.getLocalized("push-msg-schedule-pop-title"),
                    "",
                    networkManager.getLocalized("app-ok"),
                    0,
                    new Callback<Integer>() {
                        @Override
                        public void handle(Integer data) {
                            if (data == 0) {
                                String token = loadFirebaseToken();
                                if (token == null) {
                                    callback.handle(false);
                                    return;
                                }

                                networkManager.subscribeRadioNotification(rs_id,
                                        loadFirebaseToken(),
                                        true,
                                        new Callback<NotificationEventSyncResponse>() {
                                            @Override
                                            public void handle(NotificationEventSyncResponse data) {
                                                if (data != null) {
                                                    updateCacheFromResponse(data);
                                                }
                                                callback.handle(data != null);
                                            }
                                        });
                            } else {
                                callback.handle(false);
                            }
                        }
                    }, networkManager.getLocalized("app-cancel"));
        } else {
            if (loadFirebaseToken() == null) {
                callback.handle(false);
                return;
            }

            networkManager.subscribeRadioNotification(rs_id,
                    loadFirebaseToken(),
                    false,
                    new Callback<NotificationEventSyncResponse>() {
                        @Override
                        public void handle(NotificationEventSyncResponse data) {
                            if (data != null) {
                                // The cache is refreshed first, so the station is already off the
                                // subscribed list when it is added to the ignore list.
                                updateCacheFromResponse(data);

                                //ha manuálisan vagy a kedvencekből kiiratkozunk a csatornáról
                                //a híresőség szerinti feliratkozást blokkoljuk ezzel a csatornáran
                                addStationToIgnoreList(rs_id);
                            }
                            callback.handle(data != null);
                        }
                    });
        }
    }

    /**
     * Variant without a dialog: it checks the permission directly, -1 being
     * PackageManager.PERMISSION_DENIED, so it works without an Activity, and isSubscribe chooses
     * between subscribing and unsubscribing.
     */
    public void manageStreamErrorSubscribe(String rs_id, boolean isSubscribe, Callback<Boolean> callback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == -1) {
            callback.handle(false);
            return;
        }

        if (loadFirebaseToken() == null) {
            callback.handle(false);
            return;
        }

        networkManager.SubscribeStreamErrorNotification(rs_id,
                loadFirebaseToken(),
                isSubscribe,
                new Callback<NotificationEventSyncResponse>() {
                    @Override
                    public void handle(NotificationEventSyncResponse data) {
                        if (data != null) {
                            updateCacheFromResponse(data);
                        }
                        callback.handle(data != null);
                    }
                });
    }

    /**
     * Subscribes without asking, for popularity-based tracking; this method does not check the
     * ignore list itself.
     */
    public void manageAutoSubscribeRadioStation(String rs_id, Callback<Boolean> callback) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == -1) {
            callback.handle(false);
            return;
        }

        if (loadFirebaseToken() == null) {
            callback.handle(false);
            return;
        }

        networkManager.subscribeRadioNotification(rs_id,
                loadFirebaseToken(),
                true,
                new Callback<NotificationEventSyncResponse>() {
                    @Override
                    public void handle(NotificationEventSyncResponse data) {
                        if (data != null) {
                            updateCacheFromResponse(data);
                        }
                        callback.handle(data != null);
                    }
                });
    }

    /**
     * Locale suffix for all list keys; falls back to "ro_RO" when no country is set.
     */
    @NonNull
    public String getActualLocale() {
        return networkManager.getActualCountry() != null ? networkManager.getActualCountry().getLocale() : "ro_RO";
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it shows an explanation
     * dialog and returns false at once, so the calling action fails even if the user then grants
     * the permission, and the action has to be started again.
     */
    boolean checkNotificationsAllowed(Activity parent) {
        if (ContextCompat.checkSelfPermission(parent, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_DENIED) {

            DialogBoxService.getInstance().showDialog(parent,
                    networkManager.getLocalized("app-notification-allow"),
                    networkManager.getLocalized("app-notification-descr"),
                    networkManager.getLocalized("app-ok"),
                    0,
                    new Callback<Integer>() {
                        @Override
                        public void handle(Integer data) {
                            // Records that the explanation dialog was shown, under a key that is
                            // not among the constants above.
                            preferences.edit().putBoolean("DialogShown", true).apply();
                            DialogBoxService.getInstance().closeDialogBox();
                            if (data == 0) {
                                // The result comes back through the activity's permission callback
                                // with SettingsFragment's request code, not through this class.
                                ActivityCompat.requestPermissions(
                                        parent,
                                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                        SettingsFragment.REQUEST_NOTIFICATION_PERMISSION);
                            }
                        }
                    },
                    networkManager.getLocalized("app-cancel"));

            return false;
        } else {
            return true;
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Reports true on every path, so the callback only says the call has finished. A refetch
     * happens only when a token exists, a country is set and the requested locale differs from
     * cacheLocale; the network country is switched first so the server's answer is for the new
     * locale.
     */
    public void setSubscribeCache(String locale, Callback<Boolean> callback) {
        String token = loadFirebaseToken();

        if (token == null) {
            callback.handle(true);
            return;
        }

        if (this.networkManager.getActualCountry() == null || cacheLocale.equals(locale)) {
            callback.handle(true);
            return;
        }

        try {
            // A failed lookup is only logged; the sync below still runs with the country that was
            // set before.
            this.networkManager.setActualCountry(this.networkManager.getCountryByLocale(locale));
        } catch (Exception ignored) {
            Log.e("EventCache", "CACHE COUNTRY ERROR");
        }

        this.networkManager.checkNotificationToken(loadFirebaseToken(),
                new Callback<NotificationEventSyncResponse>() {
            @Override
            public void handle(NotificationEventSyncResponse data) {
                if (data != null) {
                    updateCacheFromResponse(data);
                    Log.e("EventCache", "CACHE UPDATED");
                }
                callback.handle(true);
            }
        });

    }

    /**
     * Refreshes the whole cache without reporting back; does nothing without a token.
     */
    public void syncSubscribeStatuses() {
        if (loadFirebaseToken() == null) {
            return;
        }

        networkManager.checkNotificationToken(loadFirebaseToken(), new Callback<NotificationEventSyncResponse>() {
            @Override
            public void handle(NotificationEventSyncResponse data) {
                if (data != null) {
                    updateCacheFromResponse(data);
                }
            }
        });
    }

    /**
     * Takes the response as the full state: each list is rebuilt and replaces both memory and
     * preferences, keyed by the response's locale rather than getActualLocale, and cacheLocale
     * follows it. An empty section clears the matching cache.
     */
    public void updateCacheFromResponse(NotificationEventSyncResponse response) {
        List<String> podcasts = new ArrayList<String>();
        for (NotificationEvent e : response.getArchive()) {
            podcasts.add(e.getId());
        }
        subscribedPodcast = podcasts;
        overrideListContent(STATIONS_PODCAST_KEY + response.getLocale(), podcasts);

        List<String> programs = new ArrayList<String>();
        for (NotificationEvent e : response.getSchedule()) {
            programs.add(e.getId() + "-" + e.getName() + "-" + e.getTime());
        }
        subscribedPrograms = programs;
        overrideListContent(STATIONS_PROGRAM_KEY + response.getLocale(), programs);

        List<String> radio = new ArrayList<String>();
        for (NotificationEvent e : response.getRadio()) {
            radio.add(e.getId());
        }
        subscribedStations = radio;
        overrideListContent(SUBSCRIBED_STATIONS_KEY + response.getLocale(), radio);

        // Stream-error ids are only stored; no memory copy is kept.
        List<String> error = new ArrayList<String>();
        for (NotificationEvent e : response.getStrmerr()) {
            error.add(e.getId());
        }
        overrideListContent(STATIONS_ERROR_KEY + response.getLocale(), error);

        cacheLocale = response.getLocale();
    }

    /**
     * Counts each call as one play; from the tenth play on, every call tries to auto-subscribe.
     * For example, a stored count of 9 becomes 10 and sends the request, while 3 becomes 4 and
     * reports false.
     */
    public void trackStationPopularity(String stationId, Callback<Boolean> callback) {
        int popularity = saveStationPopularity(stationId);
        Log.e("StationPopularity", stationId + ": " + popularity);

        if (popularity >= 10) {
            manageAutoSubscribeRadioStation(stationId, callback);
        } else {
            callback.handle(false);
        }
    }

    /**
     * Returns the new count: 1 for a station not seen before, otherwise the stored count plus one.
     * The whole map is rewritten under the current locale.
     */
    int saveStationPopularity(String stationId) {
        int resultValue = 1;
        Map<String, Integer> stations = loadStationPopularity();

        boolean finded = false;
        for (String station : stations.keySet()) {
            if (station.equals(stationId)) {
                resultValue = stations.get(station) + 1;
                stations.put(station, resultValue);
                finded = true;
                break;
            }
        }

        if (!finded) {
            stations.put(stationId, 1);
        }

        preferences
                .edit()
                .putString(STATIONS_POPULARITY_KEY + getActualLocale(), new Gson().toJson(stations))
                .apply();

        return resultValue;
    }

    /**
     * Returns an empty mutable map when nothing is stored or the JSON parses to null; otherwise it
     * returns the Gson-built map, which saveStationPopularity then edits in place.
     */
    @NonNull
    Map<String, Integer> loadStationPopularity() {
        Map<String, Integer> resultMap = new HashMap<>();

        String savedString = preferences.getString(STATIONS_POPULARITY_KEY + getActualLocale(), null);
        if (savedString != null) {
            Type type = new TypeToken<Map<String, Integer>>() {
            }.getType();
            Map<String, Integer> storedMap = new Gson().fromJson(savedString, type);
            if (storedMap != null) {
                resultMap = storedMap;
            }
        }

        return resultMap;
    }
}
