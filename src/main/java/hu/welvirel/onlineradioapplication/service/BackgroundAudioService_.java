/*
 * Subclass of BackgroundAudioService that fills its manager fields from the AndroidAnnotations
 * singletons and offers an intent builder aimed at this subclass. onCreate must call init_ before
 * super.onCreate: with the calls swapped, the base would run with the fields still unset. Code
 * that starts the service should use intent(context), so that the system creates this class and
 * not the base.
 */
package hu.welvirel.onlineradioapplication.service;

import android.content.Context;

import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.NotificationPopupManager_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Sets the service's managers before the base onCreate, which uses them at once.
 */
public final class BackgroundAudioService_ extends BackgroundAudioService {

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        playerManager = PlayerManager_.getInstance_(this);
        radioManager = RadioManager_.getInstance_(this);
        networkManager = NetworkManager_.getInstance_(this);
        notificationPopupManager = NotificationPopupManager_.getInstance_(this);
        firebaseManager = FirebaseManager_.getInstance_(this);
    }

    /**
     * The builder names BackgroundAudioService_ as its target; an intent for the base class would
     * create an instance with no init_ step, leaving the managers unset.
     */
    public static BackgroundAudioService_.IntentBuilder_ intent(Context context) {
        return new BackgroundAudioService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<BackgroundAudioService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, BackgroundAudioService_.class);
        }

    }

}
