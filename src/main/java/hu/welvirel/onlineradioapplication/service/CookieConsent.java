/*
 * Runs the user-consent flow through the User Messaging Platform and keeps a local timestamp of
 * the last check. `getCookieInformation` requests a consent update and stores the status on the
 * singleton. It then stamps the time and, if a form exists, hands over to `needCookieLayer`. That
 * method loads the form, keeps it, and shows it only when consent is `REQUIRED`, through
 * `openCookieLayer`, which checks that the activity is still alive. The static `isCacheExpired`
 * and `markChecked` read and write the timestamp in the `default` preferences against a fixed
 * validity window. Each outcome is logged through `FirebaseManager`.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;

public class CookieConsent {

    private static final CookieConsent instance = new CookieConsent();
    private static final String PREFS = "default";
    private static final String CONSENT_TS = "cookieConsentTimestamp";
    /**
     * 3 × 24 × 3600 × 1000 = 259,200,000 ms.
     */
    private static final long CONSENT_VALID_MS = 3L * 24 * 3600 * 1000; // 3 nap
    /**
     * Raw status code from the last successful update; stays 0 until one succeeds.
     */
    private int currentStatus = 0;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    /**
     * Set only by `getCookieInformation`, which the listeners and `openCookieLayer` rely on.
     */
    private FirebaseManager firebaseManager;

    private CookieConsent() {

    }

    public static CookieConsent getInstance() {
        return instance;
    }

    public static boolean isCacheExpired(Context con) {
        SharedPreferences p = con.getSharedPreferences(
                PREFS, // 'default'
                Context.MODE_PRIVATE
        );

        // With no stored stamp, `last` is 0, so the difference is huge and the cache counts as
        // expired.
        long last = p.getLong(CONSENT_TS, 0L);
        long now = System.currentTimeMillis();
        // Strict comparison: checked two days ago gives 172,800,000, which is not above
        // 259,200,000, so the result is false; exactly three days is still valid.
        return  (now - last) > CONSENT_VALID_MS;
    }

    public static void markChecked(Context con) {
        SharedPreferences p = con.getSharedPreferences(
                PREFS,
                Context.MODE_PRIVATE
        );

        // `apply` writes in the background, so an immediate read through the same preferences
        // object already sees the new stamp.
        p.edit()
                .putLong(CONSENT_TS, System.currentTimeMillis())
                .apply();
    }

    public void getCookieInformation(Activity act) {
        // Must come before the request, since both listeners log through this field.
        this.firebaseManager = FirebaseManager_.getInstance_(act);
        ConsentRequestParameters params = new ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(act);
        consentInformation.requestConsentInfoUpdate(
            act,
            params,
            new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                @Override
                public void onConsentInfoUpdateSuccess() {
                    int consentStatus = 0;
                    consentStatus = consentInformation.getConsentStatus();
                    // Stored on the singleton before the form loads, because `needCookieLayer`
                    // reads the status from there.
                    CookieConsent.getInstance().setCurrentStatus(consentStatus);
                    MyLog.addMessage("Consent Status: " + transleteStatus(consentStatus));
                    // The stamp is written on every successful update, whether or not a form is
                    // shown.
                    CookieConsent.markChecked(act);
                    if (consentInformation.isConsentFormAvailable()) {
                        needCookieLayer(act);
                    } else {
                        // nincs form tőlük
                        if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                            firebaseManager.logEvent("cookie_layer_required_but_no_form");
                        }

                    }
                }
            },
            new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                @Override
                public void onConsentInfoUpdateFailure(FormError formError) {
                    // A failure is only logged; the stored status and the timestamp stay
                    // unchanged.
                    firebaseManager.logEvent("cookie_layer_error", formError.getMessage());
                }
            }
        );
    }
    public int getCurrentStatus() {
        return currentStatus;
    }

    protected void needCookieLayer(Activity act) {
        UserMessagingPlatform.loadConsentForm(
            act,
            new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                @Override
                public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                    // The form is kept even when it is not shown, so `openCookieLayer` can use it
                    // later.
                    CookieConsent.getInstance().setConsentForm(consentForm);
                    int status = CookieConsent.getInstance().getCurrentStatus();
                    if (status == ConsentInformation.ConsentStatus.REQUIRED) {
                        CookieConsent.this.openCookieLayer(act);
                    }
                    // The event name carries the numeric status, for example
                    // `cookie_layer_act_status_2`.
                    firebaseManager.logEvent("cookie_layer_act_status_" + status);
                }
            },
            new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                @Override
                public void onConsentFormLoadFailure(FormError formError) {
                    // Error handling
                    MyLog.addMessage("onConsentFormLoadFailure onConsentFormLoadFailure");
                }
            }
        );

    }

    protected void openCookieLayer(Activity act) {
        // Showing a form on a finishing or destroyed activity is skipped, and the skip is logged.
        if (consentForm == null || act.isFinishing() || act.isDestroyed()) {
            firebaseManager.logEvent("cookie_layer", "form_null_or_dead_activity");
            return;
        }

        try {
            // Runs after the form is dismissed and re-reads the status to log the user's choice;
            // the form error argument is not used.
            consentForm.show(act, formError -> {
                int newStatus = consentInformation.getConsentStatus();
                firebaseManager.logEvent("cookie_layer", "dismissed_status_" + newStatus);
                MyLog.addMessage("Consent new value: " + transleteStatus(newStatus));
            });
        } catch (IllegalStateException ise) {
            // Only the exception's class name goes into the event.
            firebaseManager.logEvent("cookie_layer", "show_exception_" + ise.getClass().getSimpleName());
        }

    }

    /**
     * Clears the platform's stored consent, but not the local timestamp. It fetches its own
     * `FirebaseManager` so it works even before `getCookieInformation` has run.
     */
    public void resetConsent(Activity act) {
        UserMessagingPlatform.getConsentInformation(act).reset();
        FirebaseManager_.getInstance_(act).logEvent("cookie_layer", "consent_reset");
        MyLog.addMessage("RESET Consent");
    }

    public void setConsentForm(ConsentForm consentForm) {
        this.consentForm = consentForm;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * Codes 3, 2 and 1 become readable names for logging; any other value, including the initial
     * 0, is `unknown`.
     */
    protected String transleteStatus(Integer consentStatus) {
        String s = "unknown";
        switch (consentStatus) {
            case 3:
                s = "obtained";
                break;
            case 2:
                s = "required";
                break;
            case 1:
                s = "not_required";
                break;
        }
        return s;
    }
}
