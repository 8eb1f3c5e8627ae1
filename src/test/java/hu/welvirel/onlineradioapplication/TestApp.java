package hu.welvirel.onlineradioapplication;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;

import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.SplashActivity_;
import hu.welvirel.onlineradioapplication.service.BackgroundAudioService_;

import androidx.media.MediaBrowserServiceCompat;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Drives the app as a user does: started from its launcher against the backend replacement, then by its controls. */
public final class TestApp {
    private TestApp() {}

    /** Starts the backend replacement and the app from its launcher, and returns the main screen once it shows stations. */
    public static MainActivity_ startMain() {
        Backend.start();
        newProcess();
        // the snow view asks for a frame on every frame while it is attached: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity_.class, launch).setup().get().onWindowFocusChanged(true);
        MainActivity_ main = open(MainActivity_.class);
        waitFor(() -> main.findViewById(R.id.radioStationTitle) != null);
        return main;
    }

    /**
     * Forgets the app's process-wide singletons (managers, billing, ads, the event bus), as a new process would:
     * Robolectric gives each test a new application but keeps static fields from the test before.
     */
    public static void newProcess() {
        String[] names = {"manager.NetworkManager", "manager.NetworkManager_", "manager.RadioManager_", "manager.PlayerManager_",
                "manager.EventSubscribeManager_", "manager.NotificationPopupManager_", "manager.ThemeManager_",
                "manager.FirebaseManager_", "service.BillingFactory", "service.AdFactory", "service.MyCache"};
        try {
            for (String name : names) {
                for (Field field : Class.forName("hu.welvirel.onlineradioapplication." + name).getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()
                            && field.getType() != String.class && field.getType() != Boolean.class) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // the dialog box service is final: forget the popup it showed in the test before
            Field popup = hu.welvirel.onlineradioapplication.service.DialogBoxService.class.getDeclaredField("popup");
            popup.setAccessible(true);
            popup.set(hu.welvirel.onlineradioapplication.service.DialogBoxService.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The overlay (settings, profile, liked songs) the main screen shows, or null. */
    public static Fragment overlay(MainActivity_ main) {
        idle();
        return main.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    public static void click(Activity activity, int id) {
        idle();
        View view = activity.findViewById(id);
        assertNotNull(activity.getResources().getResourceName(id), view);
        view.performClick();
        idle();
    }

    /** The intent of the next activity started, which must be of the given class. */
    public static Intent started(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    /** Opens the activity that the app has just started, which must be of the given class. */
    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Runs the main looper for a few frames. */
    public static void idle() {
        idle(100);
    }

    /** Runs the main looper for the given fake time (and plays Android's part for the audio service, if asked to). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        if (hostApp != null && hostApp == RuntimeEnvironment.getApplication()) {
            hostAudio(false);
        }
    }

    /** The app's audio service while Android would keep it, or null (see {@link #hostPlayback()}). */
    public static BackgroundAudioService_ audio;
    private static Application hostApp;
    private static boolean audioStarted, selfStopSeen;

    /**
     * Plays Android's part for the app's audio service, which Robolectric leaves to the test: a bind (the
     * player's media browser, a car's) creates it, start intents (the app's, media buttons) reach its
     * onStartCommand, it shows as running, and it is destroyed once it is stopped and no browser is bound.
     */
    public static void hostPlayback() {
        Application app = RuntimeEnvironment.getApplication();
        hostApp = app;
        audio = null;
        audioStarted = false;
        try { // a new process: not yet driven by a car
            Field car = BackgroundAudioService_.class.getSuperclass().getDeclaredField("isAAuto");
            car.setAccessible(true);
            car.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundAudioService_.class), new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                hostAudio(true);
                return audio.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)).queryLocalInterface(descriptor);
            }
        });
    }

    private static void hostAudio(boolean binding) {
        Application app = RuntimeEnvironment.getApplication();
        String name = BackgroundAudioService_.class.getName();
        boolean stop = audio != null && shadowOf(audio).isStoppedBySelf() && !selfStopSeen;
        selfStopSeen |= stop;
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            stop |= i.getComponent() != null && name.equals(i.getComponent().getClassName());
        }
        List<Intent> starts = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && name.equals(i.getComponent().getClassName())) {
                starts.add(i);
            }
        }
        audioStarted = !starts.isEmpty() || audioStarted && !stop;
        if (audio == null && (binding || audioStarted)) {
            audio = Robolectric.buildService(BackgroundAudioService_.class).create().get();
            selfStopSeen = false;
        }
        for (Intent start : starts) {
            audio.onStartCommand(start, 0, 1);
        }
        boolean bound = binding || shadowOf(app).getBoundServiceConnections().stream()
                .anyMatch(c -> c.getClass().getName().startsWith("android.media.browse.MediaBrowser"));
        if (audio != null && !audioStarted && !bound) {
            audio.onDestroy();
            audio = null;
        }
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BackgroundAudioService_.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(audio == null ? Collections.emptyList() : Collections.singletonList(running));
    }

    /** Runs the main looper, its clock keeping pace (network answers arrive on other threads), until the condition holds, at most 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    public static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
        return null;
    }
}
