/*
 * Starts the main screen from the launcher with TestApp.startMain and gathers every shown station
 * title in the list's view tree. It checks that at least one title is shown and that each shown
 * title names a station RadioManager holds. The check is a subset test, so loaded stations
 * scrolled out of view do not fail it.
 */
package hu.welvirel.onlineradioapplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.RadioStation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: from the launcher intent the splash goes on to the main screen, whose list shows the
 * stations it loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesStationList() {
        MainActivity_ main = TestApp.startMain();

        List<String> shown = new ArrayList<>();
        collectTitles(main.findViewById(R.id.my_recycler_view), shown);
        List<String> stations = new ArrayList<>();
        for (RadioStation station : RadioManager_.getInstance_(main).getRadioStationList()) {
            stations.add(station.getR_name());
        }
        assertFalse(shown.isEmpty());
        // The message prints both lists, so a failure shows which shown title is missing from the
        // loaded stations.
        assertTrue(shown + " not in " + stations, stations.containsAll(shown));
    }

    /**
     * A view with the title id is collected only when shown and is never searched further; any
     * other view is descended into if it is a group.
     */
    private static void collectTitles(View view, List<String> titles) {
        if (view.getId() == R.id.radioStationTitle && view.isShown()) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
