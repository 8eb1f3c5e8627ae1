/*
 * Decides whether the restricted area is open and routes subscription checks and payment screens
 * to a billing backend. The backend is `MyGoogleBilling`, chosen only when `AdFactory` reports the
 * Play Store installed. The backend, the application context and the instance live in static
 * fields shared by every caller. Until a backend exists, the static checks fall back to a
 * `SubInfo` cached as JSON under `sub_info` in the `settings` preferences.
 * `checkSubscriptionActive(Context)` both creates and initialises the backend, while `getInstance`
 * only creates it.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.Gson;

import hu.welvirel.onlineradioapplication.model.SubInfo;
import hu.welvirel.onlineradioapplication.model.User.SubscriptionData;

public class BillingFactory implements BillingHelper {
    /**
     * Stays null while the store is missing; once set it is never replaced, so the first
     * successful store check decides the backend for the whole process.
     */
    private static BillingHelper myBillingHelper;
    /**
     * Written by `getInstance` and by `checkSubscriptionActive(Context)`, and read by the
     * no-argument check, so the latest caller's application context wins.
     */
    private static Context appContext;
    private static BillingFactory instance;

    /**
     * Callable without an instance: it delegates when a backend exists, and otherwise answers from
     * the cached JSON, using a default `SubInfo` when there is no context or nothing is cached.
     */
    public static boolean allowRestrictedArea(Context con) {
        if(myBillingHelper != null) {
            return myBillingHelper.allowRestrictedArea();
        }
        SubInfo subInfo = new SubInfo();
        if(con == null) {
            return subInfo.getStatus();
        }
        SharedPreferences settings = con.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String fullInfo = settings.getString("sub_info", "");
        // The empty default from `getString` means nothing was ever stored.
        if(fullInfo.equals("")) {
            return subInfo.getStatus();
        }
        return new Gson().fromJson(fullInfo, SubInfo.class).getStatus();
    }

    public static BillingFactory getInstance(Activity activity) {
        if (instance == null) {
            instance = new BillingFactory();
        }
        // Overwritten on every call, even when the instance already exists.
        appContext = activity.getApplicationContext();
        if(myBillingHelper == null) {
            if(AdFactory.isPlayStoreInstalled(activity)) {
                myBillingHelper = MyGoogleBilling.getInstance();
            }
        }
        return instance;
    }

    /**
     * Follows the same cache path as the static `allowRestrictedArea`, but returns the whole
     * object; callers get a default `SubInfo` rather than null.
     */
    public static SubInfo getStoredSubInfo(Context con) {
        SubInfo subInfo = new SubInfo();
        if(con == null) {
            return subInfo;
        }
        SharedPreferences settings = con.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String fullInfo = settings.getString("sub_info", "");
        if(fullInfo.equals("")) {
            return subInfo;
        }
        return new Gson().fromJson(fullInfo, SubInfo.class);
    }

    @Override
    public Boolean allowRestrictedArea() {
        if(myBillingHelper == null) {
            return false;
        }
        return myBillingHelper.allowRestrictedArea();
    }

    public void checkSubscriptionActive() {
        checkSubscriptionActive(appContext);
    }

    @Override
    @Deprecated
    public void checkSubscriptionActive(Activity activity) {
        checkSubscriptionActive(activity != null ? activity.getApplicationContext() : appContext);
    }

    @Override
    public void checkSubscriptionActive(Context con) {
        if (con != null) {
            appContext = con.getApplicationContext();
        }
        if (appContext == null) {
            return;
        }
        if (myBillingHelper == null) {
            if(AdFactory.isPlayStoreInstalled(appContext)) {
                myBillingHelper = MyGoogleBilling.getInstance();
                ((MyGoogleBilling) myBillingHelper).init(appContext);
            }
            if (myBillingHelper == null) {
                return;
            }
        }
        myBillingHelper.checkSubscriptionActive(appContext);
    }

    @Override
    public void handleOtherSub(SubscriptionData newActiveSub) {
        myBillingHelper.handleOtherSub(newActiveSub);
    }

    /**
     * True only once a `MyGoogleBilling` backend has been chosen.
     */
    public boolean isIsGoogleStoreActive() {
        return myBillingHelper instanceof MyGoogleBilling;
    }

    @Override
    public void openPaymentLayer(Activity activity, String subType, View val) {
        // `getInstance` picks a backend if none has been chosen yet; the request is then passed on
        // unchanged.
        if(myBillingHelper == null) {
            getInstance(activity);
        }
        myBillingHelper.openPaymentLayer(activity, subType, val);
    }

    @Override
    public void openPaymentLayer(Activity activity, String subType, View val, SubDialogCancelCallback extraCallback) {
        if(myBillingHelper == null) {
            getInstance(activity);
        }
        myBillingHelper.openPaymentLayer(activity, subType, val, extraCallback);
    }

    /**
     * Passed through `openPaymentLayer` to the backend so the caller hears when the payment dialog
     * is cancelled.
     */
    public interface SubDialogCancelCallback {
        void onDialogCanceled();
    }

}
