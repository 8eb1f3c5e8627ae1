/*
 * Feeds a sync response, parsed by Gson from JSON in the server's shape, into the app's
 * subscription manager. It then checks which programme and podcast keys the manager reports as
 * subscribed.
 */
package hu.welvirel.onlineradioapplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager_;
import hu.welvirel.onlineradioapplication.model.NotificationEventSyncResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Programme reminders and podcast notifications: the server's subscription list replaces the
 * app's; a programme is known by "id-name-time".
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramReminderSyncTest {

    @Test
    public void serverSubscriptionsReplaceTheLocalOnes() {
        EventSubscribeManager manager = EventSubscribeManager_.getInstance_(RuntimeEnvironment.getApplication());
        // The response lists one station, one podcast under archive, one programme under schedule
        // and an empty strmerr list. The schedule entry's id, name and time join into the single
        // programme key checked below.
        manager.updateCacheFromResponse(new Gson().fromJson("{\"radio\":[{\"id\":\"1\"}],\"archive\":[{\"id\":\"55\"}],"
                + "\"schedule\":[{\"id\":\"1\",\"name\":\"Afternoon\",\"time\":\"14:00\"}],\"strmerr\":[]}", NotificationEventSyncResponse.class));

        assertTrue(manager.isSubScribedToProgram("1-Afternoon-14:00"));
        // The id and name are the same but the time differs, so the key is different and counts as
        // not subscribed.
        assertFalse(manager.isSubScribedToProgram("1-Afternoon-15:00"));
        assertTrue(manager.isSubScribedToPodcast("55"));
    }
}
