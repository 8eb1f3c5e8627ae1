/*
 * Client for the radio backend that sends blocking OkHttp requests and keeps local copies of what
 * it fetches. Station lists, app config and the dictionary are saved as hidden files in the app's
 * files directory. The login token, the selected country, favourites and podcast position are kept
 * in SharedPreferences. setContext must run before init, because init opens the preferences that
 * nearly every method reads. Station loaders try the network first, save `.data<locale>` and
 * `.data<locale>.cfg`, then stamp a per-locale refresh time; on empty or failing answers they read
 * those files back instead. Results reach the caller through Callback objects on the calling
 * thread; only sendLogToAdmin starts its own thread.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.welvirel.onlineradioapplication.model.AppConfig;
import hu.welvirel.onlineradioapplication.model.AppTheme;
import hu.welvirel.onlineradioapplication.model.AuthBody;
import hu.welvirel.onlineradioapplication.model.Country;
import hu.welvirel.onlineradioapplication.model.DictionaryData;
import hu.welvirel.onlineradioapplication.model.LikedSongStation;
import hu.welvirel.onlineradioapplication.model.LikedSongsResponse;
import hu.welvirel.onlineradioapplication.model.LocalizedRadioStation;
import hu.welvirel.onlineradioapplication.model.LyricsResponse;
import hu.welvirel.onlineradioapplication.model.NotificationEventSyncResponse;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.model.PodcastState;
import hu.welvirel.onlineradioapplication.model.RadioProgram;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.RadioStationResponse;
import hu.welvirel.onlineradioapplication.model.ShazamData;
import hu.welvirel.onlineradioapplication.model.ShazamResponse;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.model.StreamServer;
import hu.welvirel.onlineradioapplication.model.SubInfo;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.model.WebcamData;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Callback2;
import hu.welvirel.onlineradioapplication.util.JSONParser;
import hu.welvirel.onlineradioapplication.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One shared instance, reached through getInstance, owns the HTTP client, the preference handle
 * and the file cache paths. Every request method calls `execute()` on the thread that calls it, so
 * callers decide which thread does the network work.
 */
@SuppressLint({"StringFormatInvalid", "StaticFieldLeak"})
public class NetworkManager {
    // Created lazily by getInstance; the new object has no context or preferences until setContext
    // and init are called on it.
    protected static NetworkManager instance;
    // Path fragments joined onto a server base. RADIO_STATIONS, DICTIONARY and EMAIL are appended
    // to BASE_URL, which already ends in API_PATH. LYRICS, SHAZAM and RADIO_PODCAST get API_PATH
    // added explicitly after a country URL. RADIO_PROGRAM, RADIO_SONG_LIST, WEBCAM and RADIO_SONG
    // are appended to a server URL with no API_PATH.
    private final String RADIO_STATIONS = "/get-radios-v2";
    private final String RADIO_SONG = "/get-song";
    private final String RADIO_PROGRAM = "/get-radio-program-guide";
    private final String RADIO_PODCAST = "/get-podcasts";
    private final String RADIO_SONG_LIST = "/get-radio-list-songs";
    private final String DICTIONARY = "/get-dictionary";
    private final String LYRICS = "/my-lyrics";
    private final String SHAZAM = "/my-shazam";
    private final String WEBCAM = "/get-webcam";
    private final String EMAIL = "/send-email";
    private final String API_PATH = "/radio-api";
    // The account paths here, plus VOTE_LOVE and USER_PLAYLIST, are always posted to the default
    // host, whatever country is selected.
    private final String USER_AUTH = "/user/method/auth";
    private final String USER_SYNC = "/user/method/sync-app";
    private final String USER_SYNC_EXTRA = "/user/method/sync-app-extra";
    private final String USER_SETTING_SAVE = "/user/method/save-settings";
    private final String VOTE_LOVE = "/love-hate/vote";
    private final String USER_PLAYLIST = "/user/playlist";
    // Notification endpoints: callers append "/set", "/del", "/check" or "/renew" to this after
    // the selected country's URL.
    private final String USER_NOTIFICATION = "/notification";
    // Cache lifetime in milliseconds, one minute. If a locale was refreshed at 10:00:00 and asked
    // for again at 10:00:45, the difference of 45000 is below 60000 and the file cache is served.
    // At 10:01:01 the difference is 61000, so the list is fetched again.
    private final int cacheTimeGlobal = 60000;
    // Language key read from each dictionary entry, whose value is a map from language code to
    // text.
    private final static String LANG = "ro";
    // Preference key under which saveUser stores the whole UserResponse as JSON.
    public static String USER_KEY = "userData";
    // Default Referer header value, assigned in init; also the fallback when no country is
    // selected.
    public static String REFERER;
    // Preference key for the JSON list of favourite stations maintained by cacheFavs and
    // addOrRemoverFavFromCache.
    public static String FAV_CACHE_KEY = "fav_cache";
    // Preference key for the time, in epoch milliseconds, at which cacheFavs last wrote the
    // favourites.
    public static String FAV_CACHE_TIME_KEY = "fav_cache_time";
    // Preference key for the JSON PodcastState written by saveLastPodcastState.
    public static String PODCAST_STATE_KEY = "podcastState";
    // Host of the default server with the scheme removed and dots replaced by underscores, set in
    // init.
    public static String BASE_PATH;
    // Supplies the files directory, the preferences and the Wi-Fi service; it must be set through
    // setContext before init.
    Context context;
    // Default host plus API_PATH, set in init; used for requests that do not depend on the
    // selected country.
    private String BASE_URL;
    // Assigned only in init, so getToken, getActualCountry and every cache-timestamp method need
    // init to have run first.
    private SharedPreferences sharedPreferences;
    // One client is shared by every request, so all calls share its connection pool. Each call
    // fails after 30 seconds without connecting, writing or reading; sendLogToAdmin ignores the
    // resulting SocketTimeoutException.
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    // Does no setup; setContext and init complete the configuration.
    public NetworkManager() {
    }

    // Header set for the account endpoints on the default host. The Referer is always REFERER, and
    // the Cookie carries mor-token only while a token is stored.
    private Request.Builder createDefaultRequestAuthHeaders(Request.Builder requestBuilder) {
        requestBuilder.addHeader("Referer", REFERER);
        requestBuilder.addHeader("x-requested-with", "XMLHttpRequest");
        requestBuilder.addHeader("User-Agent", "okhttp/3.12.12 - hu.welvirel.radio.ro.welvirel.onlineradioapplication");
        // getToken reads the preferences again on each call. A logged-out user gets the plain
        // "s=1" cookie, which the server sees as an anonymous request.
        if (getToken() != null) {
            requestBuilder.addHeader("Cookie", "s=1;mor-token=" + getToken());
        } else {
            requestBuilder.addHeader("Cookie", "s=1");
        }
        return requestBuilder;
    }

    // Same headers as the default set, but the Referer is the selected country's URL, falling back
    // to REFERER when none can be resolved. getActualCountry is evaluated twice, and each call
    // decodes the preferences and may read the cached config files.
    private Request.Builder createRequestAuthHeaders(Request.Builder requestBuilder) {
        String value = getActualCountry() == null ? REFERER : getActualCountry().getUrl();
        requestBuilder.addHeader("Referer", value);
        requestBuilder.addHeader("x-requested-with", "XMLHttpRequest");
        requestBuilder.addHeader("User-Agent", "okhttp/3.12.12 - hu.welvirel.radio.ro.welvirel.onlineradioapplication");
        if (getToken() != null) {
            requestBuilder.addHeader("Cookie", "s=1;mor-token=" + getToken());
        } else {
            requestBuilder.addHeader("Cookie", "s=1");
        }
        return requestBuilder;
    }

    // Variant with an explicit Referer, used when a request goes to a country that is not
    // necessarily the selected one, as in the multi-locale station loader.
    private Request.Builder createRequestAuthHeaders(Request.Builder requestBuilder, String referer) {
        requestBuilder.addHeader("Referer", referer);
        requestBuilder.addHeader("x-requested-with", "XMLHttpRequest");
        requestBuilder.addHeader("User-Agent", "okhttp/3.12.12 - hu.welvirel.radio.ro.welvirel.onlineradioapplication");
        if (getToken() != null) {
            requestBuilder.addHeader("Cookie", "s=1;mor-token=" + getToken());
        } else {
            requestBuilder.addHeader("Cookie", "s=1");
        }
        return requestBuilder;
    }

    // Variant used by songs: the Referer is the server URL picked for the station's locale, or
    // REFERER when that value is null.
    private Request.Builder createRequestAuthHeadersReferer(Request.Builder requestBuilder, String refererUrlPArameter) {
        requestBuilder.addHeader("Referer", refererUrlPArameter == null ? REFERER : refererUrlPArameter);
        requestBuilder.addHeader("x-requested-with", "XMLHttpRequest");
        requestBuilder.addHeader("User-Agent", "okhttp/3.12.12 - hu.welvirel.radio.ro.welvirel.onlineradioapplication");
        if (getToken() != null) {
            requestBuilder.addHeader("Cookie", "s=1;mor-token=" + getToken());
        } else {
            requestBuilder.addHeader("Cookie", "s=1");
        }
        return requestBuilder;
    }

    // Returns the lowercase hex SHA-512 of the string's default-charset bytes, always 128
    // characters, or null if the digest is unavailable.
    public static String generateSha512(String passwordToHash) {
        String generatedPassword = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            byte[] bytes = md.digest(passwordToHash.getBytes());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading "1", so
                // each byte keeps a leading zero. For example, byte 0x0a becomes 0x10a, that is
                // "10a", then "0a". A negative byte is masked with 0xff first, so -1 gives 0x1ff
                // and then "ff".
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            generatedPassword = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return generatedPassword;
    }

    // Daily auth path: SHA-512 over the Budapest date and the app secret
    public static String getAppAuthURi() {
        // Current instant; only its calendar day in the fixed zone below affects the result.
        Date dNow;
        {
            dNow = new Date();
        }
        MyLog.addMessage(" TIME " + dNow.toString());
        // Only the day is formatted, so the returned path stays the same for a whole day and
        // changes at midnight in the chosen zone.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy_MM_dd");
        // The zone is fixed, so the day boundary does not depend on the device's zone. At 23:30
        // UTC in summer, Budapest time is 01:30 on the next day, and that next date is hashed.
        ft.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
        // The hash input is "*" followed by the date and a fixed suffix. The resulting path is
        // appended after an endpoint such as RADIO_STATIONS or DICTIONARY.
        return "/app-auth/andr1465/" + generateSha512("*" + ft.format(dNow) + "<APP_AUTH_SECRET>");
    }

    // Static form for callers that only have a Context. It tries the saved ro_RO config file
    // first. If that is missing, it parses the full ro_RO station response and takes its embedded
    // config. It returns a blank AppConfig only when neither file yields a response.
    public static AppConfig getAppConfigFromCache(Context c) {
        AppConfig a = readFromConfigFile("ro_RO", c);
        if (a != null) {
            return a;
        }
        // A bare file name is resolved against the files directory by readFile.
        String fileConts = readFile(c, ".dataro_RO");
        RadioStationResponse rsr = null;
        try {
            if (Util.NotNullOrEmpty(fileConts)) {
                rsr = new JSONParser().readValue(fileConts, RadioStationResponse.class);
            }
        } catch (Exception e) {
            Log.e("AppConfig", e.getMessage());
        }
        AppConfig appConfig = new AppConfig();
        return rsr != null ? rsr.getAppconfig() : appConfig;
    }

    // Returns the shared instance, creating it on first use without any context.
    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    // Reads and parses the dictionary file on every call, then returns the LANG text for the key.
    // Any failure returns the key itself: a missing file, a parse error, an unknown key, or an
    // entry without a LANG value.
    public static String getLocalizedString(Context c, String key) {
        try {
            String text = readFile(c, ".dictionary");
            DictionaryData data = new JSONParser().readValue(text, DictionaryData.class);
            // The dictionary map is untyped; each value is expected to be a map from language code
            // to text, for example `{"ro": "X"}` gives "X".
            Map mapTemp = (Map) data.getDictionary().get(key);
            if (mapTemp != null) {
                return mapTemp.get(LANG).toString();
            }
        } catch (Exception e) {
            // fall back to the key
        }
        return key;
    }

    // Null until saveUser has stored a token; the header builders and the settings methods use
    // this null as "not logged in".
    private String getToken() {
        return sharedPreferences.getString("TOKEN", null);
    }

    // Lowercase hex MD5 of the default-charset bytes, 32 characters, or "" if the digest is
    // unavailable.
    public static String md5(String str) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte[] digest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aDigest : digest) {
                String h = Integer.toHexString(0xFF & aDigest);
                // toHexString drops leading zeros, so a byte of 0x05 gives "5" and is padded to
                // "05".
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Returns the file's text with a '\n' after every line, so a non-empty result always ends in a
    // newline. A missing file yields "", which callers test with Util.NotNullOrEmpty.
    public static String readFile(Context c, String fileName) {
        StringBuilder text = new StringBuilder();
        String path;
        try {
            // A name containing "/." is taken as a full path to a hidden file.
            // "<filesDir>/.dataro_RO.cfg" is used as is, while ".dataro_RO" has no slash and is
            // resolved under the files directory.
            if (fileName.indexOf("/.") > -1) {
                path = fileName;
            } else {
                path = c.getFilesDir().getAbsolutePath() + "/" + fileName;
            }
            File file = new File(path);
            // A missing file returns "" at once rather than going through the read loop.
            if (file.exists()) {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            } else {
                return "";
            }
        } catch (Exception e) {
            // A read error is only logged, and whatever text was appended before it is still
            // returned.
            Log.e("K", "READ FILE FAIL! (" + fileName + "), C: " + c + ", " + e.toString());
        }

        return text.toString();
    }

    // Gson-parses `.data<locale>.cfg` from the files directory. Returns null when the file is
    // missing or empty or the JSON cannot be parsed; callers then try the full station file.
    public static AppConfig readFromConfigFile(String locale, Context c) {
        String fileConts = readFile(c, c.getFilesDir().getAbsolutePath() + "/" + ".data" + locale + ".cfg");
        AppConfig rsr = null;
        try {
            if (Util.NotNullOrEmpty(fileConts)) {
                rsr = (new Gson()).fromJson(fileConts, AppConfig.class);
                Log.e("CONFIGLOAD", "STATIC SUCCESS");
            }
        } catch (Exception e) {
            Log.e("AppConfig", e.getMessage());
        }
        return rsr;
    }

    // Refreshes the station cache for each locale in order and reports once through the callback.
    // Any exception, including an unknown locale whose country lookup returns null, stops the loop
    // and reports false. Locales saved before the failure keep their new files. An empty list
    // reports true without any request.
    public void LoadRadioStationsByLocalesFromNetwork(List<String> locales, Callback<Boolean> callback) {
        try {
            for (String locale : locales) {
                Country country = getCountryByLocale(locale);
                // The timestamp key is the locale string itself, shared with
                // getRadioStationsByLocale and getAppThemesFromNetwork.
                long lastRefreshTime = sharedPreferences.getLong(country.getLocale(), 0);
                // Uses the absolute difference, so a timestamp ahead of the device clock also
                // counts as fresh while it is within one minute.
                if (lastRefreshTime > 0 && Math.abs(lastRefreshTime - new Date().getTime()) < cacheTimeGlobal) {
                    Log.d("LOCALELOAD", " CACHE USED Country:  " + country.getLocale());
                    continue;
                }
                Log.d("LOCALELOAD", "LIVE DATA Country:  " + country.getLocale());
                // Hour-level timestamp in the same zone as the daily auth path; it is sent as the
                // "time" form field.
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd_HH");
                ft.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
                Date dNow = new Date();
                // Country URL, then API_PATH, then the endpoint, then the daily auth path.
                String url = country.getUrl() + API_PATH + RADIO_STATIONS + getAppAuthURi();
                FormBody.Builder formBuilder = new FormBody.Builder().add("ver", "andr1465");
                formBuilder.add("sec-key", Util.generateApiKey());
                formBuilder.add("time", ft.format(dNow));
                // The Referer is this locale's own country URL, not the selected country.
                Request request = createRequestAuthHeaders(new Request.Builder(), country.getUrl()).url(url).post(formBuilder.build()).build();
                Response response = client.newCall(request).execute();
                // string() reads the whole body and closes it, so the raw text is kept for saving
                // to file.
                String responseBody = response.body().string();
                RadioStationResponse rsr = new JSONParser().readValue(responseBody, RadioStationResponse.class);
                // Only a non-empty list replaces the cache. An empty answer leaves the old files
                // and timestamp, so the next call tries the network again.
                if (!rsr.getRadios().isEmpty()) {
                    saveFile(responseBody, context.getFilesDir().getAbsolutePath() + "/" + ".data" + country.getLocale());
                    // The embedded config is saved as its own file so readFromConfigFile can load
                    // it without parsing the whole station list.
                    saveFile((new Gson()).toJson(rsr.getAppconfig()), context.getFilesDir().getAbsolutePath() + "/" + ".data" + country.getLocale() + ".cfg");
                    // The timestamp is written after both files, so a fresh timestamp always has
                    // saved files behind it.
                    sharedPreferences.edit().putLong(country.getLocale(), (new Date()).getTime()).apply();
                }
            }
        } catch (Exception e) {
            // On failure the callback gets false and the success call below is skipped.
            callback.handle(false);
            return;
        }
        callback.handle(true);
    }

    // Adds (setOrDelete true) or removes an archive notification for the player id. The form and
    // request are built before the try, so only failures of the call itself or of parsing reach
    // the callback as null. The callback may be null.
    public void SubscribeArchiveNotification(String rid, String playerId, boolean setOrDelete, final Callback<NotificationEventSyncResponse> callback) {
        Country c = getActualCountry();
        // Without a selected country the default host is used.
        String url = c == null ? "https://stations.example" : c.getUrl();
        url += USER_NOTIFICATION;
        if (setOrDelete) {
            url += "/set";
        } else {
            url += "/del";
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pid", playerId);
        // ptype is always "2" here; type selects the kind of subscription.
        builder.add("ptype", "2");
        builder.add("type", "archive");
        builder.add("id", rid);
        FormBody formBody = builder.build();
        Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            // Gson returns null for an empty body, hence the check before tagging.
            NotificationEventSyncResponse apiResponse = (new Gson()).fromJson(response.body().string(), NotificationEventSyncResponse.class);
            if (apiResponse != null) {
                // Tags the answer with the locale of the server that was asked, "ro_RO" when no
                // country was selected.
                apiResponse.setLocale(c == null ? "ro_RO" : c.getLocale());
            }
            if (callback != null) {
                callback.handle(apiResponse);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.handle(null);
            }
            e.printStackTrace();
        }
    }

    // Schedule variant of the subscription call: the schedule id, name and time are sent along
    // with the player id.
    public void SubscribeScheduleNotification(String scheduleId, String playerId, String scheduleName, String scheduleTime, boolean setOrDelete, final Callback<NotificationEventSyncResponse> callback) {
        Country c = getActualCountry();
        String url = c == null ? "https://stations.example" : c.getUrl();
        url += USER_NOTIFICATION;
        if (setOrDelete) {
            url += "/set";
        } else {
            url += "/del";
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pid", playerId);
        builder.add("ptype", "2");
        builder.add("type", "schedule");
        builder.add("id", scheduleId);
        builder.add("name", scheduleName);
        builder.add("time", scheduleTime);
        FormBody formBody = builder.build();
        Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            // The body is parsed directly, without checking the HTTP status; an error page that is
            // not JSON ends in the catch.
            NotificationEventSyncResponse apiResponse = (new Gson()).fromJson(response.body().string(), NotificationEventSyncResponse.class);
            if (apiResponse != null) {
                apiResponse.setLocale(c == null ? "ro_RO" : c.getLocale());
            }
            if (callback != null) {
                callback.handle(apiResponse);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.handle(null);
            }
            e.printStackTrace();
        }
    }

    // Stream-error variant, keyed by the stream id sent as "id" with type "strmerr".
    public void SubscribeStreamErrorNotification(String rsid, String playerId, boolean setOrDelete, final Callback<NotificationEventSyncResponse> callback) {
        Country c = getActualCountry();
        String url = c == null ? "https://stations.example" : c.getUrl();
        url += USER_NOTIFICATION;
        if (setOrDelete) {
            url += "/set";
        } else {
            url += "/del";
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pid", playerId);
        builder.add("ptype", "2");
        builder.add("type", "strmerr");
        builder.add("id", rsid);
        FormBody formBody = builder.build();
        Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            NotificationEventSyncResponse apiResponse = (new Gson()).fromJson(response.body().string(), NotificationEventSyncResponse.class);
            if (apiResponse != null) {
                apiResponse.setLocale(c == null ? "ro_RO" : c.getLocale());
            }
            if (callback != null) {
                callback.handle(apiResponse);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.handle(null);
            }
            e.printStackTrace();
        }
    }

    // Toggles a station in the cached favourites. With a cache of [A, B], toggling B gives [A] and
    // toggling C gives [A, B, C]. Stations without a fav key are ignored. Null entries are dropped
    // while rebuilding, and every entry sharing the key is removed. FAV_CACHE_TIME_KEY is not
    // updated here.
    public void addOrRemoverFavFromCache(RadioStation rs) {
        if (rs == null) {
            return;
        }
        String key = rs.getFavKey();
        if (key != null && !key.isEmpty()) {
            List<RadioStation> rsl = getCachedFavs();
            List<RadioStation> tempList = new ArrayList<>();
            boolean contains = false;
            // A missing or unreadable cache counts as empty, so the station is simply added.
            if (rsl != null) {
                for (RadioStation r : rsl) {
                    if (r == null) {
                        continue;
                    }
                    if (Objects.equals(r.getFavKey(), key)) {
                        contains = true;
                    } else {
                        tempList.add(r);
                    }
                }
            }
            // Only add when no entry matched; a match means the call removes the station.
            if (!contains) {
                tempList.add(rs);
            }
            sharedPreferences.edit().putString(FAV_CACHE_KEY, (new Gson()).toJson(tempList)).apply();
        }
    }

    // Sends the profile fields to the auth endpoint on the default host and hands back the parsed
    // UserResponse, or null on any failure or an empty body. The token cookie is not stored here;
    // saveUser does that.
    public void authenticate(AuthBody user_data, final Callback<UserResponse> callback) {
        FormBody formBody;
        try {
            // Building the form is inside its own try because FormBody rejects null values. Any
            // profile field left null reports null before any request is made.
            formBody = new FormBody.Builder()
                    .add("info[email]", user_data.getEmail())
                    .add("info[extList]", "1")
                    .add("info[first_name]", user_data.getFirst_name())
                    .add("info[last_name]", user_data.getLast_name())
                    .add("info[provider]", user_data.getProvider())
                    .add("info[source]", user_data.getSource())
                    .add("info[token]", user_data.getToken() != null ? user_data.getToken() : "")
                    .add("info[oauthTokenSecret]", user_data.getOauthTokenSecret() != null ? user_data.getOauthTokenSecret() : "")
                    .add("info[uuid]", user_data.getUuid())
                    .add("info[subcription]", (new Gson()).toJson(user_data.getSubInfo()))
                    .add("info[fav]", (new Gson()).toJson(user_data.getFav()))
                    .add("info[fav-on]", user_data.isFavSelected() ? "1" : "0")
                    .add("info[order]", String.valueOf(user_data.getOrder()))
                    .add("info[squality-on]", user_data.isSquality_on() ? "1" : "0")
                    .add("extList", "1")
                    .add("ver", "andr1465")
                    .build();
        } catch (Exception e) {
            MyLog.addMessage("authenticate ERR", e);
            callback.handle(null);
            return;
        }
        Log.d("fav list : ", (new Gson()).toJson(user_data.getFav()));
        Request request = createDefaultRequestAuthHeaders(new Request.Builder()).url("https://stations.example" + USER_AUTH).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            Log.d("LoginResponse", responseBody);
            // An empty body means no user data came back, so the callback gets null instead of a
            // Gson result.
            if (responseBody != null && !responseBody.equals("")) {
                callback.handle((new Gson()).fromJson(responseBody, UserResponse.class));
            } else {
                callback.handle(null);
            }
        } catch (Exception e) {
            callback.handle(null);
        }
    }

    // Stores the refresh time and the favourites list through two separate edits, each applied on
    // its own.
    public void cacheFavs(List<RadioStation> favs) {
        sharedPreferences.edit().putLong(FAV_CACHE_TIME_KEY, (new Date()).getTime()).apply();
        sharedPreferences.edit().putString(FAV_CACHE_KEY, (new Gson()).toJson(favs)).apply();
    }

    // Asks the server about a stored notification token. A null token reports null at once, and
    // the callback is used unguarded on that path, so it must be non-null there.
    public void checkNotificationToken(String oldToken, final Callback<NotificationEventSyncResponse> callback) {
        if (oldToken == null) {
            callback.handle(null);
            return;
        }
        Country c = getActualCountry();
        String url = c == null ? "https://stations.example" : c.getUrl();
        url += USER_NOTIFICATION + "/check";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pid", oldToken);
        FormBody formBody = builder.build();
        Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            NotificationEventSyncResponse apiResponse = (new Gson()).fromJson(responseBody, NotificationEventSyncResponse.class);
            if (apiResponse != null) {
                apiResponse.setLocale(c == null ? "ro_RO" : c.getLocale());
            }
            if (callback != null) {
                callback.handle(apiResponse);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.handle(null);
            }
            e.printStackTrace();
        }
    }

    // Removes one liked song by the id the caller supplies. The callback gets true only for a 2xx
    // status and false for any failure. The response is closed right away because only its status
    // is used.
    public void deleteLikedSong(String timeWithRsId, final Callback<Boolean> callback) {
        FormBody.Builder formBody = new FormBody.Builder()
                .add("method", "rmsong")
                .add("id", timeWithRsId);

        Request request = createDefaultRequestAuthHeaders(new Request.Builder()).url("https://stations.example" + USER_PLAYLIST).post(formBody.build()).build();

        try {
            Response response = client.newCall(request).execute();
            response.close();
            callback.handle(response.isSuccessful());
        } catch (Exception e) {
            Log.e("RM", "RemoveSongError", e);
            callback.handle(false);
        }
    }

    // Decodes the selected country from preferences. When none is stored, it returns the cached
    // country whose URL equals the default host. It returns null when there is no such country or
    // no country list.
    public Country getActualCountry() {
        String ac = sharedPreferences.getString("ActCountry", null);
        if (ac == null) {
            // getAppConfigFromCache is called once for the null test and again for the loop, and
            // each call reads the config file from disk.
            if(getAppConfigFromCache().getCountries() != null) {
                for (Country c : getAppConfigFromCache().getCountries()) {
                    if (c.getUrl().equals("https://stations.example")) {
                        return c;
                    }
                }
            }
            return null;
        }
        return (new Gson()).fromJson(ac, Country.class);
    }

    // Merges stations and popups from each given locale's cache file in list order. A missing file
    // adds nothing, and a locale whose file fails to parse is reported and skipped. The callback
    // always receives both lists, possibly empty.
    public void getAllFavStationsFromCache(Callback2<List<RadioStation>, List<NotificationPopup>> callback, List<String> locales) {
        List<RadioStation> stations = new ArrayList<>();
        List<NotificationPopup> notificationPopups = new ArrayList<>();
        for (String l : locales) {
            String fileConts = readFile(".data" + l);
            try {
                if (Util.NotNullOrEmpty(fileConts)) {
                    RadioStationResponse rsr = new JSONParser().readValue(fileConts, RadioStationResponse.class);
                    if (rsr != null) {
                        stations.addAll(rsr.getRadios());
                        notificationPopups.addAll(rsr.getNotipopups());
                    }
                }
            } catch (Exception e) {
                sendLogToAdmin(e);
            }
        }
        callback.handle(stations, notificationPopups);
    }

    // Like getAllFavStationsFromCache, but the locales come from the countries in the cached ro_RO
    // config. With no config, both lists come back empty.
    public void getAllStationsFromCache(Callback2<List<RadioStation>, List<NotificationPopup>> callback) {
        List<RadioStation> rVideos = new ArrayList<>();
        List<Country> countries = getAppConfigFromCache().getCountries();
        if (countries == null) {
            countries = Collections.<Country>emptyList();
        }
        List<RadioStation> stations = new ArrayList<>();
        List<NotificationPopup> notificationPopups = new ArrayList<>();
        for (Country c : countries) {
            String fileConts = readFile(".data" + c.getLocale());
            try {
                if (Util.NotNullOrEmpty(fileConts)) {
                    RadioStationResponse rsr = new JSONParser().readValue(fileConts, RadioStationResponse.class);
                    stations.addAll(rsr.getRadios());
                    notificationPopups.addAll(rsr.getNotipopups());
                }
            } catch (Exception e) {
                sendLogToAdmin(e);
            }
        }
        callback.handle(stations, notificationPopups);
    }

    // The app config is always read from the ro_RO files. It returns a blank AppConfig only when
    // no ro_RO station file parses.
    public AppConfig getAppConfigFromCache() {
        AppConfig a = readFromConfigFile("ro_RO");
        if (a != null) {
            return a;
        }
        String fileConts = readFile(".dataro_RO");
        RadioStationResponse rsr = null;
        try {
            if (Util.NotNullOrEmpty(fileConts)) {
                rsr = new JSONParser().readValue(fileConts, RadioStationResponse.class);
            }
        } catch (Exception e) {
            sendLogToAdmin(e);
        }
        AppConfig appConfig = new AppConfig();
        return rsr != null ? rsr.getAppconfig() : appConfig;
    }

    // Same lookup for any locale: first `.data<locale>.cfg`, then the config embedded in
    // `.data<locale>`.
    public AppConfig getAppConfigFromCache(String locale) {
        AppConfig a = readFromConfigFile(locale);
        if (a != null) {
            return a;
        }
        String fileConts = readFile(".data" + locale);
        RadioStationResponse rsr = null;
        try {
            if (Util.NotNullOrEmpty(fileConts)) {
                rsr = new JSONParser().readValue(fileConts, RadioStationResponse.class);
            }
        } catch (Exception e) {
            sendLogToAdmin(e);
        }
        AppConfig appConfig = new AppConfig();
        return rsr != null ? rsr.getAppconfig() : appConfig;
    }

    // Always goes to the network; the network method falls back to the cache itself.
    public void getAppThemes(final Callback<List<AppTheme>> callback) {
        getAppThemesFromNetwork(callback);
    }

    // Fetches the default station list and returns the background list from its config. As a side
    // effect it refreshes the ro_RO cache. The config file is saved whenever a config arrives. The
    // station file and timestamp are saved only for a non-empty list. Any failure reports the
    // error and returns the cached backgrounds.
    public void getAppThemesFromNetwork(final Callback<List<AppTheme>> callback) {
        try {
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd_HH");
            ft.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
            Date dNow = new Date();
            String url = BASE_URL + RADIO_STATIONS + getAppAuthURi();
            FormBody.Builder formBuilder = new FormBody.Builder().add("ver", "andr1465");
            formBuilder.add("sec-key", Util.generateApiKey());
            formBuilder.add("time", ft.format(dNow));
            Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(formBuilder.build()).build();
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            RadioStationResponse rsr = new JSONParser().readValue(responseBody, RadioStationResponse.class);
            if (rsr.getAppconfig() != null) {
                // Same path that readFromConfigFile("ro_RO") reads back.
                saveFile((new Gson()).toJson(rsr.getAppconfig()), context.getFilesDir().getAbsolutePath() + "/.dataro_RO.cfg");
                if (rsr.getRadios() != null && !rsr.getRadios().isEmpty()) {
                    saveFile(responseBody, context.getFilesDir().getAbsolutePath() + "/" + ".dataro_RO");
                    sharedPreferences.edit().putLong("ro_RO", (new Date()).getTime()).apply();
                }
                callback.handle(rsr.getAppconfig().getAppBackgroundList());
            } else {
                // A response without config is answered from the cache and its body is mailed as a
                // report.
                callback.handle(getAppConfigFromCache().getAppBackgroundList());
                sendEmail("No background list : " + responseBody);
            }
        } catch (Exception e) {
            sendLogToAdmin(e);
            callback.handle(getAppConfigFromCache().getAppBackgroundList());
        }
    }

    // Returns null when nothing was ever cached or the stored JSON cannot be parsed, so callers
    // must handle null separately from an empty list.
    public List<RadioStation> getCachedFavs() {
        String r = sharedPreferences.getString(FAV_CACHE_KEY, null);
        if (r == null) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // RadioStation objects rather than maps.
            List<RadioStation> list = (new Gson()).fromJson(r, new TypeToken<List<RadioStation>>() {
            }.getType());
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    // Linear search over the countries in the cached ro_RO config; null for a null locale or no
    // match.
    public Country getCountryByLocale(String locale) {
        if (locale != null) {
            List<Country> countries = getAppConfigFromCache().getCountries();
            if (countries != null) {
                for (Country c : countries) {
                    if (c.getLocale().equals(locale)) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    public String getIpAddress() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }

    // Falls back to "ro_RO" when nothing has been saved.
    public String getLastExpandedCountry() {
        return sharedPreferences.getString("lastExpanded", "ro_RO");
    }

    // Null when no state has been saved; otherwise the podcast id and position from the last save.
    public PodcastState getLastPodCastState() {
        String p = sharedPreferences.getString(PODCAST_STATE_KEY, null);
        if (p != null) {
            PodcastState ps = (new Gson()).fromJson(p, PodcastState.class);
            Log.d("PodState", "Loaded :" + ps.getPodcastId() + " time: " + ps.getPodcastTime());
            return ps;
        } else {
            return null;
        }
    }

    // Posts the page number, ajax=2 and an optional station and date to the playlist endpoint. The
    // date uses slashes and the device's zone. Any failure, including a parse error, reports null.
    public void getLikedSongs(int page, Date date, LikedSongStation rs, final Callback<LikedSongsResponse> callback) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("actPage", String.valueOf(page))
                    .add("ajax", String.valueOf(2));
            // A station filter sends both its rid and its locale; without a station the server
            // gets neither field.
            if (rs != null) {
                formBuilder.add("rid", rs.getRid()).add("locale", rs.getRsv_locale());
            }
            if (date != null) {
                formBuilder.add("date", sdf.format(date));
            }

            Request request = createDefaultRequestAuthHeaders(new Request.Builder()).url("https://stations.example" + USER_PLAYLIST).post(formBuilder.build()).build();
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            LikedSongsResponse likedSongsResponse = new JSONParser().readValue(responseBody, LikedSongsResponse.class);
            callback.handle(likedSongsResponse);
        } catch (Exception e) {
            Log.e("KL", "Not isset currentSong function!", e);
            callback.handle(null);
        }
    }

    // Same lookup with no placeholder substitution.
    public String getLocalized(String key) {
        return getLocalized(key, null);
    }

    // Like getLocalizedString, then replaces each key of replaceMap literally in the text. For
    // example, "{n} songs" with {"{n}": "5"} gives "5 songs". Replacements run in the map's
    // iteration order, so keys that overlap depend on the map type.
    public String getLocalized(String key, Map<String, String> replaceMap) {
        String text;
        try {
            // The dictionary file is read and parsed on every lookup.
            text = readFile(".dictionary");
            DictionaryData data = new JSONParser().readValue(text, DictionaryData.class);
            Map mapTemp = (Map) data.getDictionary().get(key);
            if (mapTemp != null) {
                String rr = mapTemp.get(LANG).toString();
                if (replaceMap != null) {
                    for (Map.Entry<String, String> e : replaceMap.entrySet()) {
                        rr = rr.replace(e.getKey(), e.getValue());
                    }
                }
                return rr;
            }
        } catch (Exception e) {
            // fall back to the key
        }
        return key;
    }

    // Posts the stream id, sent as "" when null, to the lyrics endpoint of the selected country;
    // any failure reports null.
    public void getLyrics(String rsid, final Callback<LyricsResponse> callback) {
        Country c = getActualCountry();
        String url = c == null ? "https://stations.example" : c.getUrl();
        url += API_PATH + LYRICS;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sec-key", Util.generateApiKey());
        builder.add("rsid", rsid == null ? "" : rsid);
        FormBody formBody = builder.build();
        Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            LyricsResponse apiResponse = new JSONParser().readValue(responseBody, LyricsResponse.class);
            callback.handle(apiResponse);
        } catch (Exception e) {
            callback.handle(null);
        }
    }

    // Plain GET with none of the app headers; only the response headers are passed on, or null on
    // failure.
    public void getMediaMetaDataHeader(String url, final Callback<Headers> callback) {
        Request.Builder requestBuilder = new Request.Builder();
        Request request = requestBuilder.url(url).get().build();
        try {
            Response response = client.newCall(request).execute();
            callback.handle(response.headers());
        } catch (Exception e) {
            Log.e("k", "ERR: ", e);
            callback.handle(null);
        }
    }

    // GETs the song list from the selected country's server and returns it as a map of maps. An
    // empty body, an empty map or an IOException all give an empty map rather than null.
    public void getNowPlaying(final Callback<Map<String, Map<String, Object>>> callback) {
        Country c = getActualCountry();
        String url = c == null ? "https://stations.example" : c.getUrl();
        url += RADIO_SONG_LIST;
        Request.Builder requestBuilder = createRequestAuthHeaders(new Request.Builder());
        Request request = requestBuilder.url(url).get().build();
        try {
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            if (responseBody == null || responseBody.equals("")) {
                callback.handle(Collections.<String, Map<String, Object>>emptyMap());
            } else {
                // The generic type is not checked at runtime; the nested value types are whatever
                // the parser produced for the JSON.
                Map<String, Map<String, Object>> data = new JSONParser().readValue(responseBody, Map.class);
                if (data != null && data.size() > 0) {
                    callback.handle(data);
                } else {
                    callback.handle(Collections.<String, Map<String, Object>>emptyMap());
                }
            }
        } catch (IOException e) {
            callback.handle(Collections.<String, Map<String, Object>>emptyMap());
        }
    }

    // Loads podcasts for a station whose archiveOn is 1; any other value gives an empty list. The
    // result is stored on the station and also given to the callback as a separate copy. Failures
    // are logged and give an empty list.
    public void getPodcasts(RadioStation radio, Date date, String podCastId, final Callback<List<PodcastDetails>> callback) {
        try {
            if (radio.getArchiveOn() != 1) {
                // Throwing here sends the disabled-archive case through the same catch that yields
                // the empty list.
                throw new Exception("Not isset currentSong function!");
            }
            Country c = getActualCountry();
            String url = c == null ? "https://stations.example" : c.getUrl();
            url += API_PATH + RADIO_PODCAST;
            FormBody.Builder builder = new FormBody.Builder()
                    .add("rid", radio.getRid());
            builder.add("sec-key", Util.generateApiKey());

            if (date != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                Date dNow;
                {
                    dNow = new Date();
                }
                // The date is formatted with the shared yyyy-MM-dd field in the device's zone.
                builder.add("date", simpleDateFormat.format(date));
            }
            if (podCastId != null) {
                // An optional podcast id is sent as "to".
                builder.add("to", podCastId);
            }
            Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(builder.build()).build();
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            PodcastDetails[] songDet = new JSONParser().readValue(responseBody, PodcastDetails[].class);
            if (songDet != null && songDet.length > 0) {
                // Two separate LinkedList copies, so changing the station's list does not change
                // the one passed to the callback.
                radio.setPodcasts(new LinkedList<>(Arrays.asList(songDet)));
                callback.handle(new LinkedList<>(Arrays.asList(songDet)));
            } else {
                callback.handle(Collections.<PodcastDetails>emptyList());
            }
        } catch (Exception e) {
            Log.e("K", "Podcast getter ERR: ", e);
            callback.handle(Collections.<PodcastDetails>emptyList());
        }
    }

    // Posts the station id, the date and type=1 to the program-guide endpoint of the selected
    // country. A null date or station fails inside the try and gives an empty list, as do an empty
    // body and a failed request.
    public void getPrograms(RadioStation radio, Date date, final Callback<List<RadioProgram>> callback) {
        MyLog.addMessage("GET Programs!");
        try {
            Country c = getActualCountry();
            String url = c == null ? "https://stations.example" : c.getUrl();
            url += RADIO_PROGRAM;
            FormBody formBody = new FormBody.Builder()
                    .add("rid", radio.getRid())
                    .add("date", simpleDateFormat.format(date))
                    .add("type", "1").build();
            Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(formBody).build();
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            if (responseBody == null || responseBody.equals("")) {
                callback.handle(Collections.<RadioProgram>emptyList());
                return;
            }
            RadioProgram[] radioProgramList = new JSONParser().readValue(responseBody, RadioProgram[].class);
            if (radioProgramList.length > 0) {
                callback.handle(new LinkedList<>(Arrays.asList(radioProgramList)));
            } else {
                callback.handle(Collections.<RadioProgram>emptyList());
            }
        } catch (Exception e) {
            callback.handle(Collections.<RadioProgram>emptyList());
        }
    }

    // Splits the fav key to find its locale, then returns the station in that locale's cache file
    // whose fav key matches exactly. Null when the key cannot be parsed or no station matches.
    public RadioStation getRadioStationByFavKey(String favKey) {
        LocalizedRadioStation lrs = LocalizedRadioStation.parseLocalizedStation(favKey);
        if (lrs == null) {
            return null;
        }
        List<RadioStation> radios = getRadioStationListLocaleFromCache(lrs.getLocale());
        for (RadioStation rs : radios) {
            if (rs.getFavKey().equals(favKey)) {
                return rs;
            }
        }
        return null;
    }

    // Returns the radios from `.data<locale>`, or an empty list when the file is missing or cannot
    // be parsed.
    public List<RadioStation> getRadioStationListLocaleFromCache(String locale) {
        String fileConts = readFile(".data" + locale);
        RadioStationResponse rsr = null;
        try {
            if (Util.NotNullOrEmpty(fileConts)) {
                rsr = new JSONParser().readValue(fileConts, RadioStationResponse.class);
            }
        } catch (Exception e) {
            sendLogToAdmin(e);
        }
        List<RadioStation> list = new ArrayList<>();

        if (rsr != null) {
            return rsr.getRadios();
        }
        return Collections.<RadioStation>emptyList();
    }

    // Entry point without caching: checkCache is false, and the request goes to the selected
    // country, or to the default host when none is set.
    public void getRadioStations(Callback2<List<RadioStation>, List<NotificationPopup>> callback) {
        Country country = getActualCountry();
        Boolean checkCache = false;
        if (country == null) {
            getRadioStations(callback, checkCache);
        } else {
            getRadioStationsByLocale(callback, country, checkCache);
        }
    }

    // With a selected country this delegates to the per-locale loader. Otherwise it fetches from
    // the default host and caches the result under ro_RO, ignoring checkCache. An empty list or
    // any failure is answered from the file cache.
    public void getRadioStations(Callback2<List<RadioStation>, List<NotificationPopup>> callback, Boolean checkCache) {
        Country country = getActualCountry();
        if (country != null) {
            getRadioStationsByLocale(callback, country, checkCache);
            return;
        }
        try {
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd_HH");
            ft.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
            Date dNow = new Date();
            String url = BASE_URL + RADIO_STATIONS + getAppAuthURi();
            FormBody.Builder formBuilder = new FormBody.Builder().add("ver", "andr1465");
            formBuilder.add("sec-key", Util.generateApiKey());
            formBuilder.add("time", ft.format(dNow));
            Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(formBuilder.build()).build();
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            RadioStationResponse rsr = new JSONParser().readValue(responseBody, RadioStationResponse.class);
            // A response without a radio list makes this line throw, which also ends in the cache
            // fallback below.
            if (!rsr.getRadios().isEmpty()) {
                List<NotificationPopup> tempList = new ArrayList<>();
                // Popups default to an empty list, so the callback never receives null for them.
                if (rsr.getNotipopups() != null && !rsr.getNotipopups().isEmpty()) {
                    tempList = rsr.getNotipopups();
                }
                saveFile(responseBody, context.getFilesDir().getAbsolutePath() + "/" + ".dataro_RO");
                saveFile((new Gson()).toJson(rsr.getAppconfig()), context.getFilesDir().getAbsolutePath() + "/" + ".dataro_RO.cfg");
                sharedPreferences.edit().putLong("ro_RO", (new Date()).getTime()).apply();
                callback.handle(rsr.getRadios(), tempList);
            } else {
                // The cached list is served first; then the body of the empty response is mailed
                // as a report.
                getRadioStationsFromCache(callback);
                sendEmail("EmptyStationList : " + responseBody);
            }
        } catch (Exception e) {
            sendLogToAdmin(e);
            getRadioStationsFromCache(callback);
        }
    }

    // A null country sends the call back to getRadioStations, which only calls here again with a
    // non-null selected country. The list is served from cache when it is less than a minute old;
    // otherwise it is fetched, saved and timestamped. An empty answer or a failure falls back to
    // this locale's file.
    public void getRadioStationsByLocale(Callback2<List<RadioStation>, List<NotificationPopup>> callback, Country country, Boolean checkCache) {
        if (country == null) {
            getRadioStations(callback, checkCache);
            return;
        }
        long lastRefreshTime = 0L;
        try {
            // A value stored under this key with another type is treated as never refreshed.
            lastRefreshTime = sharedPreferences.getLong(country.getLocale(), 0);
        } catch (Exception Ex) {

        }
        try {
            // With no timestamp, t equals the current epoch time, far above the limit, so the live
            // path is taken whether or not checkCache is set.
            if (checkCache || lastRefreshTime > 0) {
                long t = Math.abs(lastRefreshTime - new Date().getTime());
                MyLog.addMessage(" CACHE USED Country?  " + t + " < " + cacheTimeGlobal);
                if (t < cacheTimeGlobal) {
                    getRadioStationsLocaleFromCache(callback, country.getLocale());
                    MyLog.addMessage(" CACHE USED Country!  " + country.getLocale());
                    return;
                }
            }
            Log.d("LOCALELOAD", "LIVE DATA Country:  " + country.getLocale());
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd_HH");
            ft.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
            Date dNow = new Date();
            String url = country.getUrl() + API_PATH + RADIO_STATIONS + getAppAuthURi();
            FormBody.Builder formBuilder = new FormBody.Builder().add("ver", "andr1465");
            formBuilder.add("sec-key", Util.generateApiKey());
            formBuilder.add("time", ft.format(dNow));
            // The Referer comes from the selected country, which can differ from the country
            // passed in.
            Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(formBuilder.build()).build();
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            RadioStationResponse rsr = new JSONParser().readValue(responseBody, RadioStationResponse.class);
            if (!rsr.getRadios().isEmpty()) {
                List<NotificationPopup> tempList = new ArrayList<>();
                if (rsr.getNotipopups() != null && !rsr.getNotipopups().isEmpty()) {
                    tempList = rsr.getNotipopups();
                }
                // Both files are keyed by the passed country's locale, so each country has its own
                // cache.
                saveFile(responseBody, context.getFilesDir().getAbsolutePath() + "/" + ".data" + country.getLocale());
                saveFile((new Gson()).toJson(rsr.getAppconfig()), context.getFilesDir().getAbsolutePath() + "/" + ".data" + country.getLocale() + ".cfg");
                sharedPreferences.edit().putLong(country.getLocale(), (new Date()).getTime()).apply();
                callback.handle(rsr.getRadios(), tempList);
            } else {
                getRadioStationsLocaleFromCache(callback, country.getLocale());
                sendEmail("EmptyStationList : " + responseBody);
            }
        } catch (Exception e) {
            sendLogToAdmin(e);
            getRadioStationsLocaleFromCache(callback, country.getLocale());
        }
    }

    // Serves the selected country's cache file, or the ro_RO file without a selection. The
    // callback always gets a non-null popup list; the radio list is empty when nothing parses.
    public void getRadioStationsFromCache(Callback2<List<RadioStation>, List<NotificationPopup>> callback) {
        Country country = getActualCountry();
        String fileConts = readFile(country == null ? ".dataro_RO" : ".data" + country.getLocale());
        RadioStationResponse rsr = null;
        try {
            if (Util.NotNullOrEmpty(fileConts)) {
                rsr = new JSONParser().readValue(fileConts, RadioStationResponse.class);
            }
        } catch (Exception e) {
            sendLogToAdmin(e);
        }
        List<NotificationPopup> notificationPopups = new ArrayList<>();
        if (rsr != null) {
            // Keeps the empty default when the cached response has no popups.
            notificationPopups = rsr.getNotipopups() != null ? rsr.getNotipopups() : notificationPopups;
            callback.handle(rsr.getRadios(), notificationPopups);
        } else {
            callback.handle(Collections.<RadioStation>emptyList(), notificationPopups);
        }
    }

    // Same as getRadioStationsFromCache for an explicit locale.
    public void getRadioStationsLocaleFromCache(Callback2<List<RadioStation>, List<NotificationPopup>> callback, String locale) {
        String fileConts = readFile(".data" + locale);
        RadioStationResponse rsr = null;
        try {
            if (Util.NotNullOrEmpty(fileConts)) {
                rsr = new JSONParser().readValue(fileConts, RadioStationResponse.class);
            }
        } catch (Exception e) {
            sendLogToAdmin(e);
        }
        List<NotificationPopup> notificationPopups = new ArrayList<>();
        if (rsr != null) {
            notificationPopups = rsr.getNotipopups() != null ? rsr.getNotipopups() : notificationPopups;
            callback.handle(rsr.getRadios(), notificationPopups);
        } else {
            callback.handle(Collections.<RadioStation>emptyList(), notificationPopups);
        }
    }

    // Maps a locale to its country's server URL; a null locale or an unknown locale gives the
    // default host.
    public String getServerUrl(String locale) {
        if (locale == null) {
            return "https://stations.example";
        }
        Country c = getCountryByLocale(locale);
        if (c == null) {
            return "https://stations.example";
        }
        return c.getUrl();
    }

    @SuppressLint("LongLogTag")
    public void getShazam(RadioStation radioStation, StreamServer streamServer, final Callback<ShazamData> callback) {
        Country c = getActualCountry();
        String url = c == null ? "https://stations.example" : c.getUrl();
        url += API_PATH + SHAZAM;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sec-key", Util.generateApiKey());
        builder.add("rid", radioStation.getRid());
        builder.add("rsu_id", streamServer.getRsu_id());
        FormBody formBody = builder.build();
        Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            ShazamResponse apiResponse = new JSONParser().readValue(responseBody, ShazamResponse.class);
            if (apiResponse.getStatus() == 1) {
                callback.handle(apiResponse.getData());
            } else {
                callback.handle(null);
            }
        } catch (Exception e) {
            callback.handle(null);
        }
    }

    // GETs the webcam data for the station's URL name from the selected country's server; null on
    // any failure.
    public void getWebcam(RadioStation radioStation, final Callback<WebcamData> callback) {
        Country c = getActualCountry();
        String url = c == null ? "https://stations.example" : c.getUrl();
        url += WEBCAM + "/" + radioStation.getR_urlname();
        Request request = createRequestAuthHeaders(new Request.Builder()).url(url).get().build();
        try {
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            WebcamData wd = new JSONParser().readValue(responseBody, WebcamData.class);
            callback.handle(wd);
        } catch (Exception e) {
            callback.handle(null);
        }
    }

    // True only when the cached ro_RO config lists at least one country.
    public boolean hasCountryList() {
        AppConfig config = getAppConfigFromCache();
        if (config == null) {
            return false;
        }
        return !(config.getCountries() == null || config.getCountries().isEmpty());
    }

    // Opens the shared preferences in multi-process mode, sets the base URLs, then downloads the
    // dictionary on the calling thread. init therefore returns only after that request ends or
    // fails.
    protected void init() {
        Log.e("K", "K https://stations.example, ro");
        sharedPreferences = context.getSharedPreferences("radio.sheredprefs", Context.MODE_MULTI_PROCESS);
        BASE_URL = "https://stations.example" + API_PATH;
        REFERER = "https://stations.example";
        BASE_PATH = "https://stations.example".replace(".", "_").replace("https://", "");
        loadDataFromNetwork(new Callback<Boolean>() {
            @Override
            public void handle(Boolean result) {

            }
        });
    }

    // Posts only the sec-key, with none of the app headers, to the dictionary endpoint with the
    // daily auth path. The body is saved to `.dictionary` only for a 2xx status. The callback
    // always receives null, on success or failure.
    public void loadDataFromNetwork(Callback<Boolean> callback) {

        String url = BASE_URL + DICTIONARY + getAppAuthURi();
        FormBody formBody = new FormBody.Builder().add("sec-key", Util.generateApiKey()).build();

        Request request = new Request.Builder().url(url).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            String result = response.body().string();
            if (response.isSuccessful()) {
                saveFile(result, context.getFilesDir().getAbsolutePath() + "/" + ".dictionary");
            }
            callback.handle(null);
        } catch (Exception e) {
            Log.d("VERSION", "error", e);
            callback.handle(null);
        }
    }

    // Instance form of the static readFile, resolving bare names against the stored context; the
    // same "/." rule and the same "" result for a missing file apply.
    public String readFile(String fileName) {
        StringBuilder text = new StringBuilder();
        String path;
        try {
            if (fileName.indexOf("/.") > -1) {
                path = fileName;
            } else {
                path = context.getFilesDir().getAbsolutePath() + "/" + fileName;
            }
            File file = new File(path);
            if (file.exists()) {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                br.close();
            } else {
                return "";
            }
        } catch (Exception e) {
            Log.e("K", "READ FILE FAIL! (" + fileName + "), C: " + context + ", " + e.toString());
        }

        return text.toString();
    }

    // Instance form of the static config reader, except that parse failures are mailed through
    // sendLogToAdmin rather than only logged.
    public AppConfig readFromConfigFile(String locale) {
        String fileConts = readFile(context.getFilesDir().getAbsolutePath() + "/" + ".data" + locale + ".cfg");
        AppConfig rsr = null;
        try {
            if (Util.NotNullOrEmpty(fileConts)) {
                rsr = (new Gson()).fromJson(fileConts, AppConfig.class);
                Log.e("CONFIGLOAD", "SUCCESS");
            }
        } catch (Exception e) {
            sendLogToAdmin(e);
        }
        return rsr;
    }

    // Replaces an old notification token with a new one on the selected country's server; the new
    // token goes as pid and the old one as pid_old.
    public void renewNotificationToken(String oldToken, String newToken, final Callback<NotificationEventSyncResponse> callback) {
        Country c = getActualCountry();
        String url = c == null ? "https://stations.example" : c.getUrl();
        url += USER_NOTIFICATION + "/renew";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pid", newToken);
        builder.add("pid_old", oldToken);
        FormBody formBody = builder.build();
        Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            NotificationEventSyncResponse apiResponse = (new Gson()).fromJson(response.body().string(), NotificationEventSyncResponse.class);
            if (apiResponse != null) {
                apiResponse.setLocale(c == null ? "ro_RO" : c.getLocale());
            }
            if (callback != null) {
                callback.handle(apiResponse);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.handle(null);
            }
            e.printStackTrace();
        }
    }

    // Overwrites the whole file at the given path with the text in the default charset; write
    // errors are only printed.
    public void saveFile(String response, String path) {
        try {
            FileWriter fileWriter = new FileWriter(path);
            fileWriter.write(response);
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Stores the locale that getLastExpandedCountry returns later.
    public void saveLastExpandedCountry(String locale) {
        sharedPreferences.edit().putString("lastExpanded", locale).apply();
    }

    // Saves the podcast id and position in milliseconds. A position of 0 is not saved, so it never
    // replaces an earlier saved position.
    public void saveLastPodcastState(String podCast, long milsec) {
        PodcastState ps = new PodcastState(podCast, milsec);
        if (milsec == 0) return;
        sharedPreferences.edit().putString(PODCAST_STATE_KEY, (new Gson()).toJson(ps)).apply();
        Log.d("PodState", "Saved: " + podCast + " time: " + milsec);
    }

    public void saveNewFile(String fileName, String response) {
    }

    // Posts each map entry as a form field to the settings endpoint. When no token is stored, the
    // method returns without calling the callback, so callers must not wait on it. Otherwise the
    // callback, if given, gets the HTTP success flag, or false on IOException.
    public void saveSetting(Map<String, String> settings, final Callback<Boolean> callback) {
        if (getToken() == null) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : settings.keySet()) {
            builder.add(key, settings.get(key));
        }
        FormBody formBody = builder.build();
        Request request = createDefaultRequestAuthHeaders(new Request.Builder()).url("https://stations.example" + USER_SETTING_SAVE).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            response.close();
            if (callback != null) {
                callback.handle(response.isSuccessful());
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.handle(false);
            }
            e.printStackTrace();
        }
    }

    // Stores the user JSON and builds the token used as mor-token in every Cookie header. The
    // token is the SHA-512 of a fixed prefix, the email, "-" and the last login, then "a", the
    // user id, "c" and the MD5 of the password. A user with id 42 gives 128 hex digits, "a42c",
    // then 32 hex digits.
    public void saveUser(UserResponse ur, String pass) {
        try {
            sharedPreferences.edit().putString(USER_KEY, (new Gson()).toJson(ur)).apply();
            String temp = generateSha512("<TOKEN_SALT>" + ur.getUser().getU_email() + "-" + ur.getUser().getU_last_login());
            sharedPreferences.edit().putString("TOKEN", temp + "a" + ur.getUser().getU_id() + "c" + md5(pass)).apply();
        } catch (Exception e) {
            // A response without a user makes the token step throw; the error is mailed together
            // with the serialized response.
            sendLogToAdmin(e, e.getMessage() + (new Gson()).toJson(ur));
        }
    }

    // Fire-and-forget form with a callback that does nothing; it still blocks the caller until the
    // request ends.
    public void sendEmail(final String msg) {
        sendEmail(msg, new Callback<Boolean>() {
            @Override
            public void handle(Boolean result) {

            }
        });
    }

    // Posts the message with a fixed subject to the email endpoint on the default host. The
    // callback always gets null, so it only signals that the attempt ended.
    public void sendEmail(final String msg, final Callback<Boolean> callback) {

        String url = BASE_URL + EMAIL;
        FormBody formBody = new FormBody.Builder().add("subject", "app subject: Andorid|ro|spec|1465").add("sec-key", Util.generateApiKey()).add("ver", "andr1465").add("msg", msg).build();
        Request request = createDefaultRequestAuthHeaders(new Request.Builder()).url(url).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            response.close();
            callback.handle(null);
            Log.e("E", "EMAIL: " + response);
        } catch (Exception e) {
            Log.e("VERSION", "error", e);
            callback.handle(null);
        }
    }

    // SSL handshake failures are dropped here; the overload also drops socket timeouts, so neither
    // produces a report.
    public void sendLogToAdmin(final Exception ex) {
        if (ex instanceof SSLHandshakeException) {
            return;
        }
        sendLogToAdmin(ex, "");
    }

    // The report is sent on a new thread, so callers in catch blocks return at once and do not
    // wait on the network. The message holds a fixed header line, the extra text and, when an
    // exception is given, its full stack trace.
    public void sendLogToAdmin(final Exception ex, final String extraMsg) {
        if (ex instanceof SocketTimeoutException) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = BASE_URL + EMAIL;
                    String msg = "app subject: Andorid|ro|spec|1465" + "\r\n" + "extraMsg ->" + extraMsg + "\r\n";
                    // A null exception still sends a report containing only the header and the
                    // extra text.
                    if (ex != null) {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        ex.printStackTrace(pw);

                        msg += sw.toString();
                    }
                    Log.e("K", "NM MANAGER: " + msg);
                    // isDebug is always "false"; the subject "APP ERR" marks these reports apart
                    // from sendEmail messages.
                    FormBody formBody = new FormBody.Builder().add("subject", "APP ERR").add("sec-key", Util.generateApiKey()).add("isDebug", String.valueOf(false)).add("ver", "andr1465").add("msg", msg).build();
                    Request request = createDefaultRequestAuthHeaders(new Request.Builder()).url(url).post(formBody).build();
                    try {
                        Response response = client.newCall(request).execute();
                        Log.e("K", "sendLogToAdmin Response - " + response.body().string());
                    } catch (Exception e) {
                        Log.e("VERSION", "error" + e.toString());
                    }
                } catch (Exception e) {
                    Log.e("sendLogToAdmin ERR", e.toString());
                }
            }
        }).start();
    }

    // A null country stores null, which the preferences treat as removing the key, so
    // getActualCountry goes back to its default-host lookup.
    public void setActualCountry(Country country) {
        sharedPreferences.edit().putString("ActCountry", country == null ? null : (new Gson()).toJson(country)).apply();
    }

    // Must be called before init, which reads this context to open the preferences.
    public void setContext(Context context) {
        this.context = context;
    }

    // Current song list, with no date and no action.
    public void songs(RadioStation radio, StreamServer server, final Callback<List<SongDetails>> callback) {
        songs(radio, server, null, null, callback);
    }

    // Loads songs for a station. The request is skipped with an empty list when the station or
    // server is null or when st_id or r_yvideo parse to 0. Non-numeric ids, a null action with a
    // date, and any other failure also give an empty list.
    public void songs(RadioStation radio, StreamServer server, Date date, String action, final Callback<List<SongDetails>> callback) {
        try {
            if (radio == null || Integer.parseInt(radio.getSt_id()) == 0 || Integer.parseInt(radio.getR_yvideo()) == 0 || server == null) {
                callback.handle(Collections.<SongDetails>emptyList());
            } else {
                MyLog.addMessage("GET SONGS!" + radio.getFavKey());
                String streamHash = server.getRsu_hash();
                // The server follows the station's own locale, not the selected country.
                String s = getServerUrl(radio.getLocale());
                String url = s == null ? "https://stations.example" : s;
                url += RADIO_SONG;
                Request request;
                if (date == null) {
                    // Without a date this is a GET to the station path. With URL name "x" and hash
                    // "h1" the path ends "/get-song/x/h1"; an empty hash leaves "/get-song/x".
                    url += "/" + radio.getR_urlname() + ((!streamHash.equals("")) ? "/" + streamHash : "");
                    request = createRequestAuthHeadersReferer(new Request.Builder(), s).url(url).get().build();
                } else {
                    FormBody.Builder builder;
                    SimpleDateFormat sdtf = new SimpleDateFormat("yyyy/MM/dd");
                    Date dNow;
                    {
                        dNow = new Date();
                    }
                    // With a date, the station id, stream hash and yyyy-MM-dd date are always
                    // posted.
                    builder = new FormBody.Builder()
                            .add("rid", radio.getRid()).add("hash", streamHash).add("date", simpleDateFormat.format(date));
                    // A non-empty action is sent as rs_id and the post goes to the bare endpoint.
                    if (!action.equals("")) {
                        builder.add("rs_id", action);
                    } else if (sdtf.format(dNow).equals(sdtf.format(date))) {
                        url += "/" + radio.getR_urlname() + ((!streamHash.equals("")) ? "/" + streamHash : "");
                    }
                    // In both cases the Referer is the server URL chosen for the station's locale.
                    request = createRequestAuthHeadersReferer(new Request.Builder(), s).url(url).post(builder.build()).build();
                }

                Response response = client.newCall(request).execute();
                String responseBody = response.body().string();
                SongDetails[] songDet = new JSONParser().readValue(responseBody, SongDetails[].class);
                // An empty or null array gives an empty list; otherwise the callback gets a
                // mutable LinkedList copy.
                if (songDet != null && songDet.length > 0) {
                    callback.handle(new LinkedList<>(Arrays.asList(songDet)));
                } else {
                    callback.handle(Collections.<SongDetails>emptyList());
                }
            }
        } catch (Exception e) {
            Log.e("KL", "Not isset currentSong function!", e);
            callback.handle(Collections.<SongDetails>emptyList());
        }
    }

    // Radio variant of the subscription call: the station id is sent with type "radio".
    public void subscribeRadioNotification(String rid, String playerId, boolean setOrDelete, final Callback<NotificationEventSyncResponse> callback) {
        Country c = getActualCountry();
        String url = c == null ? "https://stations.example" : c.getUrl();
        url += USER_NOTIFICATION;
        if (setOrDelete) {
            url += "/set";
        } else {
            url += "/del";
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pid", playerId);
        builder.add("ptype", "2");
        builder.add("type", "radio");
        builder.add("id", rid);
        FormBody formBody = builder.build();
        Request request = createRequestAuthHeaders(new Request.Builder()).url(url).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            NotificationEventSyncResponse apiResponse = (new Gson()).fromJson(response.body().string(), NotificationEventSyncResponse.class);
            if (apiResponse != null) {
                apiResponse.setLocale(c == null ? "ro_RO" : c.getLocale());
            }
            if (callback != null) {
                callback.handle(apiResponse);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.handle(null);
            }
            e.printStackTrace();
        }
    }

    // Syncs the device id and subscription info when a token is stored. Without a token it returns
    // and never calls the callback. A non-empty body is parsed into a UserResponse; an empty body
    // or a failure gives null.
    public void syncSettings(String uuid, SubInfo info, final Callback<UserResponse> callback) {
        if (getToken() == null) {
            return;
        }
        FormBody formBody = new FormBody.Builder()
                .add("info[uuid]", uuid)
                .add("info[subcription]", (new Gson()).toJson(info))
                .add("info[source]", "a")
                .add("info[extList]", "1")
                .add("extList", "1")
                .build();

        Request request = createDefaultRequestAuthHeaders(new Request.Builder()).url("https://stations.example" + USER_SYNC).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            Log.d("SettingsResponse", responseBody);
            // With no callback the request is still sent and the body read and logged, but nothing
            // is parsed.
            if (callback == null) {
                return;
            }
            if (responseBody != null && !responseBody.equals("")) {
                UserResponse userResponse = (new Gson()).fromJson(responseBody, UserResponse.class);
                callback.handle(userResponse);
            } else {
                callback.handle(null);
            }
        } catch (Exception e) {
            callback.handle(null);
        }
    }

    // Posts the same fields plus the station id to the extra-sync endpoint, with no token check.
    // Nothing is returned to the caller, and failures are mailed through sendLogToAdmin.
    public void syncSettings(String uuid, SubInfo info, String rid) {
        FormBody formBody = new FormBody.Builder()
                .add("info[uuid]", uuid)
                .add("info[subcription]", (new Gson()).toJson(info))
                .add("info[source]", "a")
                .add("info[rid]", rid)
                .add("info[extList]", "1")
                .add("extList", "1")
                .build();

        Request request = createDefaultRequestAuthHeaders(new Request.Builder()).url("https://stations.example" + USER_SYNC_EXTRA).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            Log.d("SettingsResponse", responseBody);
            if (responseBody != null && !responseBody.equals("")) {
                UserResponse userResponse = (new Gson()).fromJson(responseBody, UserResponse.class);
            }
        } catch (Exception e) {
            sendLogToAdmin(e);
        }
    }

    // Sends a love or hate vote for the named song. The callback gets true whenever the request
    // completes, whatever the HTTP status, and false only when the call throws.
    public void voteSong(RadioStation radio, boolean vote, String name, final Callback<Boolean> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("rid", radio.getRid())
                .add("rsv_locale", radio.getLocale())
                .add("vote", vote ? "1" : "0")
                .add("name", name)
                .add("sec-key", Util.generateApiKey()).build();
        Request request = createDefaultRequestAuthHeaders(new Request.Builder()).url("https://stations.example" + VOTE_LOVE).post(formBody).build();
        try {
            Response response = client.newCall(request).execute();
            response.close();
            if (callback != null) {
                callback.handle(true);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.handle(false);
            }
            e.printStackTrace();
        }
    }

    // Pattern for the shared formatter used for the date field in getPodcasts, getPrograms and
    // songs.
    String pattern = "yyyy-MM-dd";
    // Formats in the device's default zone, unlike the Budapest-zoned formatters built inside the
    // station requests.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
    Map<String, Map> getSongsCache = new HashMap<>();
}
