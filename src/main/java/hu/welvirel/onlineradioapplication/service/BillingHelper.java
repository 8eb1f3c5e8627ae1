/*
 * Contract for a billing backend: whether the restricted area is allowed, refreshing subscription
 * state, switching to another subscription, and opening a payment screen with or without a cancel
 * callback.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import hu.welvirel.onlineradioapplication.model.User.SubscriptionData;

public interface BillingHelper {

    Boolean allowRestrictedArea();

    @Deprecated
    default void checkSubscriptionActive(Activity activity) {
        if (activity != null) {
            this.checkSubscriptionActive(activity.getApplicationContext());
        }
    }

    void checkSubscriptionActive(Context applicationContext);

    void handleOtherSub(SubscriptionData newActiveSub);

    void openPaymentLayer(Activity activity, String subType, View val);

    public void openPaymentLayer(Activity activity, String subType, View val, BillingFactory.SubDialogCancelCallback callback);
}
