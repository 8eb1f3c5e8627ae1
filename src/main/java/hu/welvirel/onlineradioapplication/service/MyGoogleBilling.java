/*
 * Keeps the app's Google Play subscription state. It connects a BillingClient, queries owned
 * subscriptions, checks their signatures and caches the result as a SubInfo in JSON in the
 * "settings" SharedPreferences under SUB_INFO_KEY, where allowRestrictedArea and
 * getSubscriptionInfo read it back. To buy, openPaymentLayer fetches the monthly and yearly prices
 * and shows a dialog. The chosen product id goes to checkGoogleBillings, which calls
 * startGoogleBilling to launch the Play purchase flow only when no verified subscription is found.
 * Play then reports results to onPurchasesUpdated, which passes each purchase to handlePurchase to
 * store, acknowledge and restart the app. The single shared instance holds the client, the
 * application context and the manager references, so appCtx must be set by init,
 * checkGoogleBillings or checkSubscriptionActive before the context-free methods do anything.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.model.SubInfo;
import hu.welvirel.onlineradioapplication.model.User.SubscriptionData;
import hu.welvirel.onlineradioapplication.util.Callback;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acting as the PurchasesUpdatedListener means every BillingClient built here sends purchase
 * results back to onPurchasesUpdated on this same singleton.
 */
public class MyGoogleBilling implements PurchasesUpdatedListener, BillingHelper { // IN-APP BILLING SZOLG√ÅLTAT√ÅS

    /**
     * Callers read this key from the "settings" preferences file. storeSubscriptionInfo and
     * checkSubscriptionActive(Context) write the same JSON format under it.
     */
    public static final String SUB_INFO_KEY = "sub_info";

    /**
     * Created eagerly, and the private constructor stops any other instance. Anonymous callbacks
     * reach this object through getInstance(), so they share its fields.
     */
    private static final MyGoogleBilling instance = new MyGoogleBilling();

    /**
     * Checks each purchase's original JSON against its signature in checkGoogleBillings and
     * handlePurchase. It is built once from the key string given here.
     */
    private Security mySec = new Security("YOUR_BASE64_PUBLIC_KEY");

    /**
     * Stays null until checkGoogleBillings or checkSubscriptionActive(Context) builds it.
     * openPaymentLayer uses the null check to run setup instead of showing prices.
     */
    private BillingClient billingClient;
    /**
     * Holds the application context rather than an Activity, so storage and restart still work
     * after the screen that started a purchase is gone.
     */
    private Context appCtx;

    /**
     * Filled lazily by setNetworkManager together with firebaseManager. It supplies localized
     * strings, emails and admin logs.
     */
    NetworkManager networkManager;

    FirebaseManager firebaseManager;
    /**
     * Limits the success email and analytics event in handlePurchase to once per process, since
     * the instance is static and lives until System.exit in triggerRebirth.
     */
    private Boolean adminNotified = false;

    private MyGoogleBilling() {
    }

    public static MyGoogleBilling getInstance() {
        return instance;
    }

    @Override
    public Boolean allowRestrictedArea() {
        // The check below runs asynchronously, so this call still sees the cached value from
        // before the refresh.
        long now = System.currentTimeMillis();

        SubInfo subInfo = getSubscriptionInfo(appCtx);
        // 24*60*60*1000 is 86,400,000 ms and fits in an int before it is added to the long. For
        // example, lastRefresh 1,000,000 and now 87,400,001 is past 87,400,000, so a refresh
        // starts.
        if (now > subInfo.getLastRefresh() + (24 * 60 * 60 * 1000)) {
            // It has passed at least 24 hours since the storage of the subscription status
            // Let's check it again
            checkSubscriptionActive(appCtx);
        }

        if (hasValidSubGift() || subInfo.getStatus()) {
            // All right: User has Subscription GIFT or his Google Pay subscription status is TRUE
        } else {
            // It is uncertain
        }

        // The returned value is true whatever the cached status or gift check above gives.
        return true;
    }

    /**
     * Initializes the Google Billing library, then queries the list of purchased products.
     * If the user has a verified subscription, it is stored,
     * otherwise the stored status is reset and the purchase of skuID is started
     *
     * @param skuID
     * @param actActivity
     */
    public void checkGoogleBillings(final String skuID, Activity actActivity) {
        // A null activity returns before any field changes, so no client is built.
        if (actActivity == null) return;

        // Kept so that callbacks can still write preferences through setSubscriptionStatus after
        // this activity finishes.
        this.appCtx = actActivity.getApplicationContext();
        // Must run before the Play Store check, because that branch uses networkManager and
        // firebaseManager for the toast and the event.
        setNetworkManager(actActivity);

        // When no Play Store is found, no BillingClient is built and the stored status stays as it
        // is.
        if (!AdFactory.isPlayStoreInstalled(appCtx)) {
            // We don't have a Google Play Store -> no billing support
            if (!actActivity.getClass().getName().contains("Splash")) {
                Toast.makeText(actActivity.getApplicationContext(), networkManager.getLocalized("app-pro_rec_error"), Toast.LENGTH_LONG).show();
                firebaseManager.logEvent("no_subscription_added", "2");
                Log.e("K0", "NO SUBSCRIPTION ALLOWED! NOT ISSET PLAYSTORE!");
            }
            return;
        }

        try {
            // Check subscriptions
            PendingPurchasesParams pendingPurchasesParams =
                    PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .enablePrepaidPlans()
                            .build();

            // A new client is built on every call and replaces the one in the field. Pending
            // purchases are enabled for one-time products and prepaid plans, and updates go to
            // onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(appCtx)
                    .enablePendingPurchases(pendingPurchasesParams)
                    .setListener(this)
                    .build();
        } catch (Exception e) {
            // When building fails, the exception is logged and the method returns, leaving
            // billingClient unchanged. If it was null, it stays null.
            MyLog.addMessage(e.toString());
            return;
        }
        // Connect to the Play Store
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged; nothing reconnects here. The next
                // checkGoogleBillings call builds and connects a fresh client.
                Log.e("K", "RESP: DISCONNECT!");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup leaves the cached status untouched and starts no purchase flow,
                // even when a skuID was given.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    MyLog.addMessage("Billing setup failed: code=" + billingResult.getResponseCode() + ", msg=" + billingResult.getDebugMessage());
                    return;
                }

                // If connection OK -> query current subscriptions
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();
                // The query's response code is not checked here. It is passed on, and
                // startGoogleBilling rejects a non-OK result before buying.
                billingClient.queryPurchasesAsync(params, (result, purchases) -> {

                    boolean hasValidSubscription = false;

                    if (purchases.size() > 0) {
                        // If exists an active subscription, we set it
                        int actualYear = Calendar.getInstance().get(Calendar.YEAR);

                        // The free-year test matches substrings anywhere in the purchase JSON. In
                        // year Y, a purchase containing "free_subscription" but not
                        // "Y_free_subscription" is skipped before signature checking.
                        for (Purchase purchase : purchases) {

                            // Free subscriptions are only valid in the year they are named after
                            if (purchase.getOriginalJson().contains("free_subscription") && !purchase.getOriginalJson().contains(actualYear + "_free_subscription")) {
                                // free subscription expired
                                continue;
                            }

                            // A failed signature check sends an email and does not set
                            // hasValidSubscription for that purchase.
                            if (mySec.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {

                                // So we have subscription.
                                hasValidSubscription = true;
                                // Each verified purchase writes its own SubInfo, so with several
                                // verified purchases the last one in the list is what stays
                                // stored. The start date is the purchase time in milliseconds,
                                // stored as a string.
                                SubInfo subInfo = new SubInfo();
                                subInfo.setStatus(true);
                                subInfo.setSubType(getPurchasedProductName(purchase));
                                subInfo.setStartDate(String.valueOf(purchase.getPurchaseTime()));
                                subInfo.setPurchase_token(purchase.getPurchaseToken());

                                setSubscriptionStatus(subInfo);
                            } else {
                                networkManager.sendEmail("verifyPurchase FAIL!");
                            }
                        }
                    }
                    // If there is no active subscription, we reset it
                    if (!hasValidSubscription) {
                        // Writing a default SubInfo also covers an empty list and a list holding
                        // only expired free subscriptions. setSubscriptionStatus still stamps
                        // lastRefresh on it.
                        setSubscriptionStatus(new SubInfo());

                        // openPaymentLayer passes null when it only needs the client set up, so
                        // nothing is bought on that path. A non-null id continues to the purchase
                        // flow.
                        if (skuID != null) {
                            startGoogleBilling(result, skuID, actActivity);
                        }
                    }
                });

            }
        });
    }

    @Override
    @Deprecated
    public void checkSubscriptionActive(Activity activity) {
        // Hands the Activity to BillingHelper's default implementation rather than to the Context
        // overload below.
        BillingHelper.super.checkSubscriptionActive(activity);
    }

    @Override
    public void checkSubscriptionActive(Context context) {
        // Returns only when both contexts are missing. Otherwise the given context's application
        // context wins and also replaces appCtx.
        if (context == null && appCtx == null) return;
        Context appContext = context != null ? context.getApplicationContext() : appCtx;
        this.appCtx = appContext;


        // Unlike checkGoogleBillings, this reuses an existing client and builds one only when the
        // field is null.
        if (billingClient == null) {
            PendingPurchasesParams pendingPurchasesParams =
                    PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .enablePrepaidPlans()
                            .build();

            billingClient = BillingClient.newBuilder(appContext)
                    .enablePendingPurchases(pendingPurchasesParams)
                    .setListener(this)
                    .build();
        }

        // The query is wrapped in a Runnable so it can run at once on a connected client, or after
        // setup completes otherwise.
        Runnable runQuery = () -> {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build();

            billingClient.queryPurchasesAsync(params, (result, purchases) -> {
                boolean isActive = false;
                // Any purchase in PURCHASED state counts as active. No signature or free-year
                // check happens here, and a non-OK result or null list stores false.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase p : purchases) {
                        if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            isActive = true;
                            break;
                        }
                    }
                }

                // Only status and lastRefresh change on the SubInfo returned by
                // BillingFactory.getStoredSubInfo. Its other fields are written back as they came.
                SubInfo subInfo = BillingFactory.getStoredSubInfo(appContext);
                subInfo.setStatus(isActive);
                subInfo.setLastRefresh(System.currentTimeMillis());

                // Writes straight to the same file and key as storeSubscriptionInfo, so
                // getSubscriptionInfo reads this result the same way.
                SharedPreferences prefs = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
                prefs.edit().putString(SUB_INFO_KEY, new Gson().toJson(subInfo)).apply();
            });
        };

        // If setup fails, nothing is stored and lastRefresh keeps its old value. The next
        // allowRestrictedArea call then tries again.
        if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult br) {
                    if (br.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        runQuery.run();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else {
            runQuery.run();
        }
    }

    /**
     * Returns the first product id of the purchase, or "" when the list is null or empty. That
     * string becomes SubInfo's subType.
     */
    public String getPurchasedProductName(Purchase purchase) {
        List<String> products = purchase.getProducts();
        if (products != null && !products.isEmpty()) {
            return products.get(0);
        }
        return "";
    }

    /**
     * A null activity falls back to appCtx, which may also be null. The Context overload then
     * returns a default SubInfo.
     */
    protected SubInfo getSubscriptionInfo(Activity activity) {
        Context appContext = activity != null ? activity.getApplicationContext() : appCtx;
        return getSubscriptionInfo(appContext);
    }

    protected SubInfo getSubscriptionInfo(Context ctx) {
        SubInfo subInfo = new SubInfo();
        // A null context gives a fresh default SubInfo without touching preferences.
        if (ctx == null) return subInfo;

        SharedPreferences prefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The "" default marks a missing key, which also returns the default SubInfo.
        String billingCache = prefs.getString(SUB_INFO_KEY, "");

        if (!billingCache.isEmpty()) {
            try {
                subInfo = new Gson().fromJson(billingCache, SubInfo.class);
            } catch (Exception e) {
                // On a parse failure the raw cached string is sent to the admin log, and the
                // default SubInfo created above is returned.
                networkManager.sendLogToAdmin(e, "billingCache: " + billingCache);
            }
        }

        return subInfo;
    }

    @Override
    public void handleOtherSub(SubscriptionData gift) {
        // Without appCtx the gift is dropped and nothing is written.
        if (appCtx == null) return;
        SharedPreferences prefs = appCtx.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // A null gift removes the stored one
        prefs.edit().putString("SUB_GIFT", gift != null ? new Gson().toJson(gift) : null).apply();
    }

    /**
     * Verify the newly completed payment
     *
     * @param purchase
     */
    public void handlePurchase(Purchase purchase) {
        Log.e("J", "handlePurchase " + purchase.getPurchaseState() + ", " + Purchase.PurchaseState.PURCHASED);
        // Purchase retrieved from queryPurchases will be available to be acknowledged.
        // Verify the purchase.

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Stays false if the verifier throws. The exception is logged and the purchase is
            // treated as unverified.
            boolean payVerifSuccess = false;
            try {
                payVerifSuccess = mySec.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
            } catch (Exception e) {
                MyLog.addMessage("verifyPurchase exception: " + e);
            }
            // Only a verified purchase is stored as active. An unverified one leaves the cache as
            // it was.
            if (payVerifSuccess) {
                // Here the subscription is valid. The user is entitled
                SubInfo subInfo = new SubInfo();
                subInfo.setStatus(true);
                subInfo.setSubType(getPurchasedProductName(purchase));
                subInfo.setStartDate(String.valueOf(purchase.getPurchaseTime()));
                subInfo.setPurchase_token(purchase.getPurchaseToken());

                setSubscriptionStatus(subInfo);

                // SUCCESS SUBSCRIPTION: admin is notified only once per run
                try {
                    // Set before sending, so a failing email still counts as the one notification.
                    // Any exception in this block is swallowed, so acknowledgement below still
                    // runs.
                    if (!adminNotified) {
                        adminNotified = true;
                        networkManager.sendEmail("Successfully Subscription! A_APP: ro.welvirel.onlineradioapplication, " + getPurchasedProductName(purchase) + ", " + networkManager.getIpAddress() + ", release");

                        Bundle subscription = new Bundle();
                        subscription.putString("status", "success");
                        firebaseManager.logEvent("subscription", subscription);
                    }
                } catch (Exception e) {
                }

            } else {
                // Failures of the email itself are ignored so that acknowledgement below is still
                // reached.
                try {
                    networkManager.sendEmail("verifyPurchase FAIL!");
                } catch (Exception e) {
                }
            }

            // ACKNOWLEDGE PURCHASE IF NOT ISSET
            if (!purchase.isAcknowledged()) {
                // This block runs whether or not verification passed. Play Billing refunds
                // subscription purchases that are not acknowledged within three days.
                Log.e("JJ", "Purchase not acknowledged yet -> acknowledging...");

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.e("JJ", "Purchase acknowledged END, code=" + billingResult.getResponseCode() + ", msg=" + billingResult.getDebugMessage());
                    }
                };

                // Asynchronous. Its response is only logged, and nothing waits for it.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

                // Restart the app shortly
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 300 ms after the acknowledge request is sent, not after its
                        // response arrives. The restart happens only for purchases that were not
                        // yet acknowledged.
                        MyGoogleBilling.getInstance().triggerRebirth();
                    }
                }, 300);
            }

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // A pending purchase is neither stored nor acknowledged. When Play later delivers it
            // as PURCHASED, it goes through the branch above.
            Log.e("JJ", "Purchase PENDING!!");
        }
    }

    /**
     * Reads the gift JSON written by handleOtherSub. It is valid when s_test is 1 or its us_to end
     * time, parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone, is later than now.
     */
    public boolean hasValidSubGift() {
        if (appCtx == null) return false;
        SharedPreferences prefs = appCtx.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String subGiftStr = prefs.getString("SUB_GIFT", null);

        // A missing gift, including one removed by handleOtherSub(null), counts as no gift.
        if (subGiftStr == null) return false;
        SubscriptionData giftSub = new Gson().fromJson(subGiftStr, SubscriptionData.class);

        try {
            Date cancelDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(giftSub.getUs_to());
            // The s_test check sits after the date parse inside the try, so a null or badly
            // formatted us_to returns false even when s_test is 1.
            return giftSub.getS_test() == 1 || cancelDate.after(new Date());
        } catch (Exception e) {
            return false;
        }
    }

    public void init(Context appCtx) {
        // Stores the application context so the methods that use appCtx work before any billing
        // call.
        this.appCtx = appCtx.getApplicationContext();
    }

    /**
     * Another way to capture the purchases is to add the PurchasesUpdatedListener
     * and auto acknowledge the new purchases in this callback
     *
     * @param billingResult
     * @param list
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // An OK code with a null list falls through to the "other_err" branch, because only
        // USER_CANCELED is tested next.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            // successful purchase
            for (Purchase purchase : list) {
                handlePurchase(purchase);
                // The dialog is closed once per purchase, after that purchase has been handled.
                DialogBoxService.getInstance().closeDialogBox();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // if cancelled
            Bundle subscription = new Bundle();
            // A cancellation only logs an analytics event. The cached status is not touched.
            subscription.putString("status", "canceld");
            firebaseManager.logEvent("subscription", subscription);
        } else {
            Bundle subscription = new Bundle();
            subscription.putString("status", "other_err");
            firebaseManager.logEvent("subscription", subscription);
        }
    }

    /**
     * In-app subscription layout
     *
     * @param actActivity
     * @param title
     * @param loadingView
     */
    @Override
    public void openPaymentLayer(Activity actActivity, String title, View loadingView) {

        try {
            // With no client yet, this only runs setup with a null sku and returns without a
            // dialog. Prices can be shown on a later call.
            if (billingClient == null) {
                checkGoogleBillings(null, actActivity);
                return;
            }

            // The indicator turns on here, and the error path, the success path and the catch each
            // turn it off.
            setLoadingIndicator(true, loadingView, actActivity);
            setNetworkManager(actActivity);

            // Fetched synchronously, before the asynchronous query, so the dialog text is ready
            // when prices arrive.
            final String descr = networkManager.getLocalized("app-subscription-promo");
            final String btnTxt = networkManager.getLocalized("app-subscription-btn");

            // Both products are requested in one query because the dialog shows both prices side
            // by side.
            List<QueryProductDetailsParams.Product> productList = Arrays.asList(
                    QueryProductDetailsParams.Product.newBuilder()       // one month
                            .setProductId("one_month_subscription")
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    QueryProductDetailsParams.Product.newBuilder()       // one year
                            .setProductId("one_year_subscription")
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
            );

            QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();


            // Query the prices before showing the dialog

            billingClient.queryProductDetailsAsync(queryParams, (billingResult, productDetailsList) -> {

                // Fewer than two results counts as failure whatever the response code, for example
                // when only the monthly product comes back.
                if (productDetailsList.size() < 2) {
                    Log.e("K0", "NO SUBSCRIPTION ADDED! SKU LIST EMPTY! " + productDetailsList + " MSG: " + billingResult.getDebugMessage());
                    firebaseManager.logEvent("no_subscription_added", "1");

                    setLoadingIndicator(false, loadingView, actActivity);
                    actActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(actActivity.getApplicationContext(), networkManager.getLocalized("app-pro_rec_error"), Toast.LENGTH_SHORT).show();
                        }
                    });

                    return;
                }

                // HashMap for Year and Month subscriptions - String, String
                Map<String, String> details = new HashMap<>();

                // Each product's price comes from its first offer. If that offer's first phase
                // costs 0 micros and has a later phase, the second phase is shown instead. With
                // phases [0, 4.99], for example, the dialog shows the 4.99 phase's formatted
                // price.
                for (ProductDetails productDetails : productDetailsList) {   // we need the prices
                    List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                    ProductDetails.PricingPhase pricingPhaseISStartPrice = offers.get(0).getPricingPhases().getPricingPhaseList().get(0);

                    if (pricingPhaseISStartPrice.getPriceAmountMicros() == 0L && offers.get(0).getPricingPhases().getPricingPhaseList().size() > 1) {
                        // if Trial period ->take def price
                        pricingPhaseISStartPrice = offers.get(0).getPricingPhases().getPricingPhaseList().get(1);
                    }

                    // Keys are the product ids queried above, which the dialog layout receives
                    // together with the formatted prices.
                    details.put(productDetails.getProductId(), pricingPhaseISStartPrice.getFormattedPrice());
                }

                setLoadingIndicator(false, loadingView, actActivity);

                actActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // *********** SHOW DIALOG, LOADING OFF!

                        DialogBoxService.getInstance().showNoAutoCloseDialog(actActivity, title, descr, btnTxt, R.layout.dialog_box_subscription_radios, new Callback<Integer>() {
                            @Override
                            public void handle(Integer integer) {
                                MyLog.addMessage("CLICCCCK -  " + integer);

                                // 999 means the dialog was dismissed, and nothing is bought. Any
                                // other value buys the yearly plan if it equals
                                // R.id.one_year_subscription, and the monthly plan otherwise.
                                if (integer != 999) {
                                    String sku = integer == R.id.one_year_subscription ? "one_year_subscription"
                                            : "one_month_subscription";

                                    // The purchase goes through checkGoogleBillings, which
                                    // rebuilds the client and checks owned subscriptions first.
                                    // The Play flow opens only if none is verified.
                                    MyGoogleBilling.getInstance().checkGoogleBillings(sku, actActivity);
                                }
                            }
                        }, details);

                    }
                });

                // Logged on the query callback right after the dialog is posted, not when it
                // appears or when the user chooses.
                Bundle subscription = new Bundle();
                firebaseManager.logEvent("subscription_start", subscription);
            });


        } catch (Exception e) {
            // Covers only exceptions thrown while setting up the query. Exceptions inside the
            // asynchronous callback are not caught here.
            setLoadingIndicator(false, loadingView, actActivity);
            MyLog.addMessage("querySkuDetailsAsync - " + e.toString());
            if (networkManager != null)
                networkManager.sendLogToAdmin(e, "openPaymantLayer ERR: billingClient: " + billingClient);
        }
    }

    @Override
    public void openPaymentLayer(Activity actActivity, String title, View loadingView, BillingFactory.SubDialogCancelCallback cancelCallback) {
        try {
            if (billingClient == null) {
                checkGoogleBillings(null, actActivity);
                return;
            }

            setLoadingIndicator(true, loadingView, actActivity);
            setNetworkManager(actActivity);

            final String descr = networkManager.getLocalized("app-subscription-promo");
            final String btnTxt = networkManager.getLocalized("app-subscription-btn");

            List<QueryProductDetailsParams.Product> productList = Arrays.asList(
                    QueryProductDetailsParams.Product.newBuilder()       // one month
                            .setProductId("one_month_subscription")
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    QueryProductDetailsParams.Product.newBuilder()       // one year
                            .setProductId("one_year_subscription")
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
            );

            QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();

            // Query the prices before showing the dialog

            billingClient.queryProductDetailsAsync(queryParams, (billingResult, productDetailsList) -> {

                if (productDetailsList.size() < 2) {
                    Log.e("K0", "NO SUBSCRIPTION ADDED! SKU LIST EMPTY! " + productDetailsList + " MSG: " + billingResult.getDebugMessage());
                    firebaseManager.logEvent("no_subscription_added", "1");

                    setLoadingIndicator(false, loadingView, actActivity);
                    actActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(actActivity.getApplicationContext(), networkManager.getLocalized("app-pro_rec_error"), Toast.LENGTH_SHORT).show();
                        }
                    });

                    return;
                }

                // HashMap for Year and Month subscriptions - String, String
                Map<String, String> details = new HashMap<>();

                for (ProductDetails productDetails : productDetailsList) {   // we need the prices
                    List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
                    ProductDetails.PricingPhase pricingPhaseISStartPrice = offers.get(0).getPricingPhases().getPricingPhaseList().get(0);

                    // A free first phase is replaced by the second phase's price, the same way as
                    // in the other overload.
                    if (pricingPhaseISStartPrice.getPriceAmountMicros() == 0L && offers.get(0).getPricingPhases().getPricingPhaseList().size() > 1) {
                        pricingPhaseISStartPrice = offers.get(0).getPricingPhases().getPricingPhaseList().get(1);
                    }

                    details.put(productDetails.getProductId(), pricingPhaseISStartPrice.getFormattedPrice());
                }

                setLoadingIndicator(false, loadingView, actActivity);

                actActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // *********** SHOW DIALOG, LOADING OFF!

                        DialogBoxService.getInstance().showNoAutoCloseDialog(actActivity, title, descr, btnTxt, R.layout.dialog_box_subscription_radios, new Callback<Integer>() {
                            @Override
                            public void handle(Integer integer) {

                                if (integer == 999) {
                                    // Only this overload tells the caller about a dismissal. The
                                    // three-argument version just logs the click.
                                    cancelCallback.onDialogCanceled();
                                } else {
                                    String sku = integer == R.id.one_year_subscription ? "one_year_subscription"
                                            : "one_month_subscription";

                                    MyGoogleBilling.getInstance().checkGoogleBillings(sku, actActivity);
                                }
                            }
                        }, details);

                    }
                });

                Bundle subscription = new Bundle();
                firebaseManager.logEvent("subscription_start", subscription);
            });

        } catch (Exception e) {
            setLoadingIndicator(false, loadingView, actActivity);
            MyLog.addMessage("querySkuDetailsAsync - " + e.toString());
            if (networkManager != null)
                networkManager.sendLogToAdmin(e, "openPaymantLayer ERR: billingClient: " + billingClient);
        }

    }

    public void setLoadingIndicator(boolean bool, View loadingIndicator, Activity actActivity) {
        // A null view is logged and skipped, so callers may pass null when they have no indicator.
        if (loadingIndicator == null) {
            Log.e("LOADING", "Indicator is null!");
            return;
        }
        // Visibility is posted to the UI thread because callers include billing callbacks that may
        // run elsewhere.
        actActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingIndicator.setVisibility(bool ? android.view.View.VISIBLE : android.view.View.GONE);
            }
        });
    }

    public void setNetworkManager(Activity actActivity) {
        // Both managers are set together on the first call and never replaced. A non-null
        // networkManager therefore also means firebaseManager is set.
        if (networkManager == null) {
            networkManager = NetworkManager_.getInstance_(actActivity);
            firebaseManager = FirebaseManager_.getInstance_(actActivity);
        }
    }

    protected void setSubscriptionStatus(SubInfo subInfo) {
        // Goes through the singleton, which is this instance, with appCtx. When appCtx is null,
        // storeSubscriptionInfo writes nothing.
        MyGoogleBilling.getInstance().storeSubscriptionInfo(subInfo, appCtx);
    }

    /**
     * billingResult is the response from the owned-purchases query in checkGoogleBillings. Any
     * non-OK code stops here with an event, a log entry and a toast.
     */
    protected void startGoogleBilling(BillingResult billingResult, String skuID, Activity actActivity) {
        Log.e("K", "startGoogleBilling ");
        // If everything is OK, we can make a product purchase
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {

            if (firebaseManager != null) firebaseManager.logEvent("subscription_not_supported");

            MyLog.addMessage("PlayStore Billing error: code=" + billingResult.getResponseCode() + ", msg=" + billingResult.getDebugMessage());
            actActivity.runOnUiThread(() ->
                    Toast.makeText(actActivity, "PlayStore Billing error: " + billingResult.getDebugMessage(), Toast.LENGTH_LONG).show()
            );


            return;
        }

        // Initialize item details list (purchasable SKU)
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Arrays.asList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(skuID)
                                                .setProductType(BillingClient.ProductType.SUBS)
                                                .build()
                                )
                        )
                        .build();


        // Query available products
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // Check if it went okay
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                        || productDetailsList == null || productDetailsList.isEmpty()) {

                    // A non-OK code, a null list or an empty list each end with a log line and a
                    // toast, and no flow is launched.
                    MyLog.addMessage("queryProductDetailsAsync: code=" + billingResult.getResponseCode() + ", msg=" + billingResult.getDebugMessage() + ", list=" + productDetailsList);

                    actActivity.runOnUiThread(() ->
                            Toast.makeText(actActivity, "Subscription unavailable: " + billingResult.getDebugMessage(), Toast.LENGTH_LONG).show()
                    );
                    return;
                }

                // Select the first subscription
                for (ProductDetails productDetails : productDetailsList) {

                    // Only the first product returned is used, because every branch below returns
                    // during the first loop pass.
                    List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();

                    if (offerDetailsList != null && !offerDetailsList.isEmpty()) {

                        // I'm using by default the first one (the basic plan). If you have multiple pricing cases, you can choose
                        String offerToken = offerDetailsList.get(0).getOfferToken();
                        // The first offer's token selects the base plan. Without it the flow
                        // cannot be launched, so the user sees a toast.
                        if (offerToken == null || offerToken.isEmpty()) {
                            MyLog.addMessage("Empty offerToken for productId=" + productDetails.getProductId());

                            actActivity.runOnUiThread(() ->
                                    Toast.makeText(actActivity, "Offer unavailable!", Toast.LENGTH_LONG).show()
                            );
                            return;
                        }

                        // Subscription query params
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Arrays.asList(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                        // Launched on the UI thread and skipped if the activity is finishing or
                        // destroyed, since the flow needs a live activity.
                        actActivity.runOnUiThread(() -> {
                            if (!actActivity.isFinishing() && !actActivity.isDestroyed()) {
                                BillingResult resultTwo = billingClient.launchBillingFlow(actActivity, flowParams);
                                MyLog.addMessage("launchBillingFlow -> code=" + resultTwo.getResponseCode() + ", msg=" + resultTwo.getDebugMessage());
                                // If the product is already owned, the cached status is refreshed
                                // through checkSubscriptionActive and a toast shows. The outcome
                                // of a launched flow arrives at onPurchasesUpdated.
                                if (resultTwo.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                                    checkSubscriptionActive(actActivity.getApplicationContext());
                                    Toast.makeText(actActivity, "You already have a valid subscription!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        return;
                    } else {
                        MyLog.addMessage("No offer for productId=" + productDetails.getProductId());

                        actActivity.runOnUiThread(() ->
                                Toast.makeText(actActivity, "No active subscription offers!", Toast.LENGTH_LONG).show()
                        );
                        return;
                    }
                }
            }
        });

    }

    public void storeSubscriptionInfo(SubInfo billingInfo, Activity activity) {
        // A null activity falls back to appCtx. If both are null, the Context overload writes
        // nothing.
        Context appContext = activity != null ? activity.getApplicationContext() : appCtx;
        storeSubscriptionInfo(billingInfo, appContext);
    }

    public void storeSubscriptionInfo(SubInfo subInfo, Context ctx) {
        if (ctx == null) return;

        // Stamps the SubInfo the caller passed in, so the caller's object also carries the new
        // lastRefresh.
        subInfo.setLastRefresh(System.currentTimeMillis());

        SharedPreferences prefs = ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(SUB_INFO_KEY, new Gson().toJson(subInfo)).apply();
    }

    public void triggerRebirth() {
        // Does nothing without appCtx or a launch intent for this package.
        if (appCtx == null) return;

        Intent intent = appCtx.getPackageManager()
                .getLaunchIntentForPackage(appCtx.getPackageName());
        if (intent == null) return;
        ComponentName componentName = intent.getComponent();
        // makeRestartActivityTask builds an intent that clears the task and starts the launcher
        // activity as its new root. The custom action is set on that intent.
        intent = Intent.makeRestartActivityTask(componentName);
        intent.setAction("SUBSRIPTION_STARTED");

        appCtx.startActivity(intent);
        // Ends the process after starting the activity. All singleton state, including
        // adminNotified and billingClient, starts fresh in the new process.
        System.exit(0);

    }
}
