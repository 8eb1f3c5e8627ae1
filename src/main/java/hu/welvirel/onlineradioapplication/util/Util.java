/*
 * Collects stateless helpers used across the radio app: screen unit conversion, station key list
 * and set conversion, duration and byte-size formatting, an hourly SHA-512 request key, and
 * session handling. The session helpers share preference files with the rest of the app.
 * updateSettings stores the server's user response, copies its settings into the "settings" and
 * "likedRadios" files and a ".defaultOrderBy" file, and falls through to logout on a false status,
 * which clears the stored token. Both end by posting a SettingsUpdatedEvent on the default
 * EventBus, and they show toasts through runOnUiThread so they can be called off the main thread.
 */
package hu.welvirel.onlineradioapplication.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.model.RadioListItemWrapper;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.model.events.SettingsUpdatedEvent;
import hu.welvirel.onlineradioapplication.service.BillingFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class Util {
    /**
     * Treats the literal text "null" like an empty string, so a value serialized from a null still
     * counts as missing. Only null, "" and "null" give false.
     */
    public static boolean NotNullOrEmpty(String x) {
        if (x != null && !x.equals("") && !x.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the system resources' density, so no Context is needed. At density 2.0, 10 dp gives 20
     * px.
     */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Divides by densityDpi over the 160 dpi baseline. At 480 dpi the factor is 3, so 30 px gives
     * 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Maps each wrapper to its station's fav key in list order, and a null input gives an empty
     * list rather than null. saveNewStationOrder stores this key list as JSON.
     */
    public static List<String> convertRadioStationListToList(List<RadioListItemWrapper> input) {
        List<String> output = new ArrayList<>();
        if (input != null) {
            for (RadioListItemWrapper item : input) {
                output.add(item.getRadioStation().getFavKey());
            }
        }
        return output;
    }

    /**
     * A LinkedHashSet drops duplicates but keeps first-seen order, so ["b", "a", "b"] becomes {b,
     * a}. A null input gives an empty set.
     */
    public static Set<String> convertStationListToSet(List<String> input) {
        Set<String> output = new LinkedHashSet<>();
        if (input != null) {
            output.addAll(input);
        }
        return output;
    }

    /**
     * Any URI whose text contains "graph" gets a height=500 query appended. Other URIs are
     * returned unchanged as text.
     */
    public static String extractQualityPhoto(Uri uri) {
        if (uri.toString().contains("graph")) {
            return uri.toString() + "?height=500";
        } else {
            return uri.toString();
        }
    }

    /**
     * Builds a key that changes once an hour. The salted input holds the current date and hour in
     * the Europe/Budapest zone, so every device gets the same value within the same hour whatever
     * its own zone. The SHA-512 digest is 64 bytes, which gives 128 hex characters after the "a_"
     * prefix.
     */
    public static String generateApiKey() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
        MessageDigest digest = null;
        byte[] hash = null;
        String input = "API_KEY_SALT_PLACEHOLDER_" + simpleDateFormat.format(new Date()) + "%";
        try {
            digest = MessageDigest.getInstance("SHA-512");
            hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair.
                // Byte 0x0a becomes "10a" and then "0a".
                String hex = Integer.toHexString((0xff & hash[i]) + 0x100);
                hexString.append(hex.substring(1));
            }
            return "a_"+hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "a_"+null;
    }

    /**
     * Reads the duration metadata in milliseconds, truncates it to whole seconds and formats it
     * with getAudioTime. Any exception, such as a missing file or an unparsable duration, yields
     * "00:00".
     */
    public static String getAudioDuration(File f) {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(f.getAbsolutePath());
                String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return getAudioTime(Integer.parseInt(durationStr) / 1000);
            } finally {
                // Sits in the inner finally so the retriever is released even when parsing the
                // duration throws.
                mediaMetadataRetriever.release();
            }
        } catch (Exception ex) {
            return "00:00";
        }
    }

    /**
     * Splits a second count into hours, minutes and seconds. Minutes and seconds are zero-padded
     * to two digits, while hours appear only when above zero and are not padded, so 3725 gives
     * "1:02:05" and 125 gives "02:05".
     */
    public static String getAudioTime(int timerInSec) {
        int seconds, minutes, hours;
        try {
            long millisec = timerInSec * 1000;
            hours = (int) millisec / (60 * 60 * 1000);
            millisec = millisec - (hours * 60 * 60 * 1000);
            minutes = (int) millisec / (60 * 1000);
            String minutsStr = String.valueOf(minutes);
            if (minutsStr.equals(0)) {
                minutsStr = "00";
            } else {
                if (minutsStr.length() < 2) {
                    minutsStr = "0" + minutsStr;
                }
            }
            millisec = millisec - (minutes * 60 * 1000);
            seconds = (int) (millisec / 1000);
            // Clamps to zero so the seconds part is never negative.
            if (seconds < 0) {
                seconds = 0;
            }
            String secondsStr = String.valueOf(seconds);
            if (secondsStr.length() < 2) {
                secondsStr = "0" + secondsStr;
            }

            String songTimerString = "";
            if (hours > 0) {
                songTimerString = hours + ":" + minutsStr + ":" + secondsStr;
            } else {
                songTimerString = minutsStr + ":" + secondsStr;
            }
            return songTimerString;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the current two-digit month, such as "03", in the device's default time zone. It
     * writes the "cacheTime" entry in "settings" when the entry is absent or holds a different
     * month. Both branches end with the current month, so the stored value only decides whether a
     * write happens.
     */
    public static String getCacheTime(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
        String cacheTime = sharedPreferences.getString("cacheTime",null);
        if (cacheTime == null){
            sharedPreferences.edit().putString("cacheTime", simpleDateFormat.format(date)).apply();
            cacheTime = simpleDateFormat.format(date);
        }else{
            if (!cacheTime.equals(simpleDateFormat.format(date))){
                sharedPreferences.edit().putString("cacheTime", simpleDateFormat.format(date)).apply();
                cacheTime = simpleDateFormat.format(date);
            }
        }
        return cacheTime;
    }

    /**
     * Formats with decimal, 1000-based units. Below 1000 the raw count is printed with its sign,
     * as in "-512 B". Each larger unit divides by 1000 and prints one decimal: 1,500,000 fails the
     * kB test, becomes 1500 after one division and prints "1.5 MB". The 999,950 cut-off moves
     * values that would round to 1000.0 into the next unit.
     */
    public static String humanReadableByteCountSI(long bytes) {
        String s = bytes < 0 ? "-" : "";
        // Long.MIN_VALUE has no positive counterpart, so Math.abs would return it unchanged. It is
        // mapped to Long.MAX_VALUE instead, and the sign is kept separately in s.
        long b = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        return b < 1000L ? bytes + " B"
                : b < 999_950L ? String.format("%s%.1f kB", s, b / 1e3)
                : (b /= 1000) < 999_950L ? String.format("%s%.1f MB", s, b / 1e3)
                : (b /= 1000) < 999_950L ? String.format("%s%.1f GB", s, b / 1e3)
                : (b /= 1000) < 999_950L ? String.format("%s%.1f TB", s, b / 1e3)
                : (b /= 1000) < 999_950L ? String.format("%s%.1f PB", s, b / 1e3)
                : String.format("%s%.1f EB", s, b / 1e6);
    }

    /**
     * Clears the session. If the stored subscription is inactive and billing still allows the
     * restricted area, it passes billing a null subscription and shows the subscription-ended
     * toast. It then clears TOKEN, shows a connection-failure toast when login is false, and posts
     * a SettingsUpdatedEvent with no user.
     */
    public static void logout(final Activity activity, NetworkManager networkManager, boolean login) {
        final BillingFactory billingFactory = BillingFactory.getInstance(activity);
        if (!BillingFactory.getStoredSubInfo(activity).getStatus() && billingFactory.allowRestrictedArea()) {
            billingFactory.handleOtherSub(null);
            activity.runOnUiThread(() -> {
                        Toast.makeText(activity, networkManager.getLocalized("app-subscription-end-or-die"), Toast.LENGTH_LONG).show();
                    }
            );
        }
        // Putting null through the editor removes the TOKEN key from the "radio.sheredprefs" file.
        activity.getSharedPreferences("radio.sheredprefs", Context.MODE_MULTI_PROCESS).edit().putString("TOKEN", null).apply();
        if (!login) {
            activity.runOnUiThread(() -> {
                        Toast.makeText(activity, networkManager.getLocalized("app-connection-fail"), Toast.LENGTH_LONG).show();
                    }
            );
        }
        EventBus.getDefault().post(new SettingsUpdatedEvent(null));
    }

    /**
     * Writes the station keys in the given order as a JSON array under LIKED_STATIONS.
     * updateSettings fills the same entry from the server's favourites.
     */
    public static void saveNewStationOrder(Activity activity, List<RadioListItemWrapper> items) {
        SharedPreferences likedRadiosPreferences = activity.getSharedPreferences("likedRadios", Context.MODE_MULTI_PROCESS);
        Gson gson = new Gson();
        likedRadiosPreferences.edit().putString("LIKED_STATIONS", gson.toJson(Util.convertRadioStationListToList(items))).apply();
    }

    /**
     * Treats the argument as whole seconds and always prints three zero-padded fields, so 3725
     * gives "01:02:05".
     */
    public static String secondToTime(long ms) {
        long sec = ms;
        long hours = sec / 3600;
        long minutes = (sec % 3600) / 60;
        long seconds = sec % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Parses each trimmed string as an int and silently skips those that fail, so " 3", "x", "7"
     * iterated in that order give "[3,7]". Output order follows the set's iteration order.
     */
    public static String transferArray(Set<String> in) {
        List<Integer> listInt = new ArrayList<>();
        for (String s : in) {
            try {
                int i = Integer.parseInt(String.valueOf(s).trim());
                listInt.add(i);
            } catch (Exception ex){

            }
        }
        Gson gson = new Gson();
        String json = gson.toJson(listInt);
        Log.d("ArrayOut", json);
        return json;
    }

    /**
     * Saves the whole user response as JSON under "User" before checking its status, so a rejected
     * response is stored too. A false status runs logout with login false, signs out of Firebase
     * and Facebook login, posts the event and returns. Otherwise the server settings are copied
     * locally, the local and server subscription states are reconciled with billing, and the event
     * is posted.
     */
    public static void updateSettings(Activity activity, UserResponse userResponse, NetworkManager networkManager) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences likedRadiosPreferences = activity.getSharedPreferences("likedRadios", Context.MODE_MULTI_PROCESS);
        sharedPreferences.edit().putString("User", new Gson().toJson(userResponse)).apply();
        if (userResponse.isStatus() == false) {
            logout(activity, networkManager, false);
            FirebaseAuth mAuth = com.google.firebase.auth.FirebaseAuth.getInstance();
            mAuth.signOut();
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.logOut();
            EventBus.getDefault().post(new SettingsUpdatedEvent(userResponse));
            return;
        }
        final BillingFactory billingFactory = BillingFactory.getInstance(activity);
        // This local subscription status, read before the writes below, decides which
        // reconciliation branch runs.
        boolean subOn = BillingFactory.getStoredSubInfo(activity).getStatus();
        networkManager.saveFile(userResponse.getUser().getSettings().getOrder(), activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + ".defaultOrderBy");
        // Server flags arrive as strings, and only an exact "1" is saved as true.
        sharedPreferences.edit().putBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, userResponse.getUser().getSettings().getFavOn().equals("1")).apply();
        likedRadiosPreferences.edit().putString("LIKED_STATIONS", new Gson().toJson(userResponse.getUser().getSettings().getFav())).apply();
        sharedPreferences.edit().putBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, userResponse.getUser().getSettings().getSqualityOn().equals("1")).apply();
        // Without an active local subscription, the server's subscription, possibly null, is
        // passed to billing. The toast appears only when the restricted area is still allowed but
        // the server reports none.
        if (!subOn) {
            if (billingFactory.allowRestrictedArea() && userResponse.getUser().getSubscription() == null) {
                activity.runOnUiThread(
                        () -> Toast.makeText(activity, networkManager.getLocalized("app-subscription-end-or-die"), Toast.LENGTH_LONG).show()
                );
            }
            billingFactory.handleOtherSub(userResponse.getUser().getSubscription());
        } else {
            // A locally active subscription that the server does not report is checked with
            // billing rather than dropped.
            if (userResponse.getUser().getSubscription() == null) {
                //Check if subscription have status
                billingFactory.checkSubscriptionActive(activity);
            }
        }
        EventBus.getDefault().post(new SettingsUpdatedEvent(userResponse));
    }

    /**
     * Matches the whole field text against the platform email pattern, so an empty field gives
     * false.
     */
    public static boolean validateEmail(EditText e) {
        CharSequence target = e.getText().toString();
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
