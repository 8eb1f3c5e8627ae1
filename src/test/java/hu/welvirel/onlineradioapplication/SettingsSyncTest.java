/*
 * Checks that Util.updateSettings turns a server user answer, parsed by Gson from a JSON literal,
 * into local state. The "fav-on" and "squality-on" flags land as booleans in the "settings"
 * preferences, the fav array lands as the LIKED_STATIONS string in "likedRadios", and the order
 * value lands in the .defaultOrderBy file that the NetworkManager reads back.
 */
package hu.welvirel.onlineradioapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings sync: the server's user settings (its own key names: "fav-on", "squality-on") are
 * stored as the app's order file, favourites and checkboxes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsSyncTest {

    @Test
    public void serverSettingsAreStoredLocally() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built directly rather than taken from the app, so it is given the application context
        // first; the same instance goes to updateSettings and later reads the order file back.
        NetworkManager networkManager = new NetworkManager();
        networkManager.setContext(activity.getApplicationContext());
        UserResponse answer = new Gson().fromJson("{\"status\":true,\"user\":{\"u_id\":\"1\",\"settings\":{\"order\":\"2\","
                + "\"fav\":[\"12-ro_RO\"],\"fav-on\":\"1\",\"squality-on\":\"0\"},\"subscription\":null}}", UserResponse.class);

        Util.updateSettings(activity, answer, networkManager);

        SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The server sends its flags as strings, "1" and "0". Each default passed here is the
        // opposite of the expected value, so a key that was never written fails the check.
        assertTrue(settings.getBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, false));
        assertFalse(settings.getBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, true));
        assertEquals("[\"12-ro_RO\"]", activity.getSharedPreferences("likedRadios", Context.MODE_PRIVATE).getString("LIKED_STATIONS", null));
        // trim drops any trailing whitespace or newline saved with the file, so only the stored
        // "2" is compared.
        assertEquals("2", networkManager.readFile(".defaultOrderBy").trim());
    }
}
