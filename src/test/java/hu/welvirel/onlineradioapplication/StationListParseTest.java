/*
 * Writes a get-radios-v2 style answer with saveFile into the files directory under ".data" plus
 * the locale, the path the test expects the cache reader to use. It then reads the station list
 * for that locale. A second write replaces the file with cut-off JSON, and the same read must come
 * back empty.
 */
package hu.welvirel.onlineradioapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.model.RadioStation;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stations by country: a cached get-radios-v2 answer is read into the station list (unknown keys
 * of a station are skipped); a broken answer gives no stations instead of an error.
 */
@RunWith(RobolectricTestRunner.class)
public class StationListParseTest {

    @Test
    public void cachedStationListIsParsedAndABrokenOneGivesNone() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkManager networkManager = new NetworkManager();
        // The manager is built directly and handed the Robolectric application, so the directory
        // it reads from is the one the test writes into.
        networkManager.setContext(context);
        String dir = context.getFilesDir().getAbsolutePath();

        networkManager.saveFile("{\"appconfig\":{\"socket-port\":8000},\"notipopups\":[],\"radios\":[{\"rid\":\"12\","
                + "\"r_name\":\"Test FM\",\"locale\":\"hu_HU\",\"r_listen\":7,\"r_new_field\":\"x\"}]}", dir + "/.datahu_HU");
        List<RadioStation> stations = networkManager.getRadioStationListLocaleFromCache("hu_HU");
        assertEquals(1, stations.size());
        assertEquals("Test FM", stations.get(0).getR_name());
        // The favourite key joins rid and locale with a dash: "12" and "hu_HU" give "12-hu_HU".
        assertEquals("12-hu_HU", stations.get(0).getFavKey());
        assertEquals(7, stations.get(0).getR_listen());

        // The JSON stops inside the first station object.
        networkManager.saveFile("{\"appconfig\":{},\"radios\":[{\"rid\":\"12\",", dir + "/.datahu_HU");
        assertTrue(networkManager.getRadioStationListLocaleFromCache("hu_HU").isEmpty());
    }
}
