/*
 * Singleton that holds AdMob work until the User Messaging Platform consent check allows it, and
 * sets up three ad paths: the player banner in the now-playing album section, a bottom sticky
 * banner, and an interstitial. The three AdHelper show calls all pass through runWhenConsentReady.
 * It runs the task on the UI thread once consent permits ads; otherwise it queues the task and
 * starts checkCmpForm once. The consent result then either drains the queue in order or discards
 * it. Shared fields hold the consent flags, the queue, the current views and the bottom-banner
 * counter. Listeners report lifecycle events to FirebaseManager, and when ADS_LOG_ENABLED is set,
 * failure context and view dumps go to MyLog.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowMetrics;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TryRoom;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.Theme.ThemeColoringHelper;
import hu.welvirel.onlineradioapplication.customViews.AdmobView;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;

import java.util.ArrayDeque;
import java.util.Random;

public class AdmobHelper implements AdHelper {

    /**
     * Created lazily by getInstance. All state below lives on this one object, so every caller
     * shares the same queue, consent flags and banner views.
     */
    private static AdmobHelper instance;
    /**
     * Checked together with daily usage in the player banner's onAdLoaded to decide whether the ad
     * layout or the album art stays visible.
     */
    private boolean isAdSelected = true;
    private AdmobView adLayout;
    private LinearLayout albumArtView;
    /**
     * Counts calls to showSafeStickyBtmAds. It is incremented before the modulo test, so calls 3,
     * 6, 9 and so on request a collapsible banner and all other calls a standard adaptive one.
     */
    private int BottomAdsCounter = 0;
    private ConsentInformation consentInformation = null;
    /**
     * While false, ad tasks are queued in pendingAdTasks instead of running; it becomes true once
     * consentInformation reports that ads may be requested.
     */
    private boolean adsConsentReady = false;
    /**
     * Tasks waiting for the consent outcome. onConsentReady drains them in FIFO order;
     * onConsentBlocked drops them.
     */
    private final ArrayDeque<Runnable> pendingAdTasks = new ArrayDeque<>();
    private FirebaseManager firebaseManager;
    /**
     * The one bottom banner currently held. Any older instance is detached and destroyed before a
     * replacement is created.
     */
    private AdView bottomAdView;
    /**
     * Stops a second consent check from starting while one is pending. Both consent outcomes reset
     * it.
     */
    private boolean consentFlowInProgress = false;
    /**
     * Volatile so that a change from any thread is seen by the logging checks. When false,
     * diagnostic MyLog messages and view dumps are skipped.
     */
    public static volatile boolean ADS_LOG_ENABLED = false;

    private AdmobHelper() {
        // default constructor
    }

    public static AdmobHelper getInstance() {

        if (instance == null) {
            instance = new AdmobHelper();
        }
        return instance;
    }

    @Override
    public Boolean fullScreenAdReady() {
        // Reports readiness unconditionally; no loaded interstitial is consulted.
        return true;
    }

    @Override
    public void checkCmpForm(Activity activity) {
        firebaseManager = FirebaseManager_.getInstance_(activity);
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Both the update callback and the error callback end in the same canRequestAds test. A
        // failed update therefore still enables ads when the consent state already held permits
        // it, and otherwise blocks ads and clears the queue.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        loadAndShowError -> {
                            if (ADS_LOG_ENABLED && loadAndShowError != null) {
                                MyLog.addMessage("UMP form error: " + loadAndShowError.getMessage());
                            }
                            if (consentInformation.canRequestAds()) {
                                onConsentReady(activity);
                            } else {
                                if (ADS_LOG_ENABLED) {
                                    MyLog.addMessage("UMP: cannot request ads (still false)");
                                }
                                onConsentBlocked();
                            }
                        }
                ),
                requestConsentError -> {
                    if (ADS_LOG_ENABLED) {
                        MyLog.addMessage("UMP update error: " + (requestConsentError != null ? requestConsentError.getMessage() : "unknown"));
                    }
                    if (consentInformation.canRequestAds()) {
                        onConsentReady(activity);
                    } else {
                        onConsentBlocked();
                    }
                }
        );
    }

    /**
     * Marks consent ready, then runs queued tasks in FIFO order. Each queued task only posts its
     * real work to the UI thread. Exceptions from polling or running are swallowed, so one failing
     * task does not stop the rest from draining.
     */
    private void onConsentReady(Activity activity) {
        adsConsentReady = true;
        consentFlowInProgress = false;
        while (!pendingAdTasks.isEmpty()) {
            Runnable r;
            try { r = pendingAdTasks.poll(); } catch (Throwable t) { r = null; }
            if (r != null) { try { r.run(); } catch (Throwable ignore) {} }
        }
    }

    /**
     * Ends the flow without running anything and drops the queued tasks. Because
     * consentFlowInProgress is reset, the next ad request starts a fresh consent check.
     */
    private void onConsentBlocked() {
        consentFlowInProgress = false;
        pendingAdTasks.clear();
    }

    /**
     * Example with no consent yet: a first showStickyBtmAds call queues its task and starts
     * checkCmpForm. A showFullScreenAds call that comes before the answer only queues, because
     * consentFlowInProgress is already true. When consent resolves, both tasks run in that order.
     */
    private void runWhenConsentReady(Activity activity, Runnable task) {
        // csak ha still false, de canRequestAds = true lehet ok
        if (!adsConsentReady && consentInformation != null && consentInformation.canRequestAds()) {
            adsConsentReady = true;
        }
        if (adsConsentReady) {
            activity.runOnUiThread(task);
            return;
        }
        // Tegyük sorba a dolgot
        pendingAdTasks.add(() -> activity.runOnUiThread(task));
        if (!consentFlowInProgress) {
            consentFlowInProgress = true;
            checkCmpForm(activity);
        }
    }

    /**
     * Counts as foreground only when the activity is not finishing, not destroyed and holds window
     * focus. If any of these checks throws, it reports true. The result is used only as a field in
     * failure reports.
     */
    private static boolean isInForeground(Activity activity) {
        try { return !activity.isFinishing() && !activity.isDestroyed() && activity.hasWindowFocus(); } catch (Throwable t) { return true; }
    }

    /**
     * No-fill is recognised only in the Google Mobile Ads domain; the same code from any other
     * domain does not count.
     */
    private static boolean isNoFill(LoadAdError err) {
        return "com.google.android.gms.ads".equals(err.getDomain()) && err.getCode() == AdRequest.ERROR_CODE_NO_FILL;
    }

    /**
     * Maps the four known ad-SDK error codes to names and anything else to domain:code. For
     * example, a domain d with code 7 gives d:7.
     */
    private static String mapErrorKey(LoadAdError err) {
        String dom = err.getDomain();
        int code = err.getCode();
        if ("com.google.android.gms.ads".equals(dom)) {
            if (code == AdRequest.ERROR_CODE_INTERNAL_ERROR) return "INTERNAL_ERROR";
            if (code == AdRequest.ERROR_CODE_INVALID_REQUEST) return "INVALID_REQUEST";
            if (code == AdRequest.ERROR_CODE_NETWORK_ERROR) return "NETWORK_ERROR";
            if (code == AdRequest.ERROR_CODE_NO_FILL) return "NO_FILL";
        }
        return dom + ":" + code;
    }

    /**
     * Classifies the active network by transport. Wi-Fi is tested first, so a network reporting
     * both Wi-Fi and cellular counts as WIFI. No active network or no capabilities gives NONE; a
     * missing service or any exception gives UNKNOWN.
     */
    private static String getNetworkType(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return "UNKNOWN";
            Network n = cm.getActiveNetwork();
            if (n == null) return "NONE";
            NetworkCapabilities caps = cm.getNetworkCapabilities(n);
            if (caps == null) return "NONE";
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "WIFI";
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "CELL";
            return "OTHER";
        } catch (Throwable t) { return "UNKNOWN"; }
    }

    private static String safe(String s) { return s == null ? "n/a" : s; }

    /**
     * Builds a multi-line report of the wrapper, its parent, the inner AdView and that view's
     * parent: visibility, alpha, size, attachment, ad size and unit id. Returns at once when
     * logging is off, and logs any exception instead of throwing it.
     */
    private static void dumpAdViews(String tag, View wrapper, AdView ad, String context) {
        try {
            if (!ADS_LOG_ENABLED) return;
            boolean wrapAtt = wrapper.isAttachedToWindow();
            View wrapParent = wrapper.getParent() instanceof View ? (View) wrapper.getParent() : null;

            StringBuilder sb = new StringBuilder();
            sb.append(tag).append(" VIEW-DUMP ").append(context)
                    .append("\n  WRAPPER class=").append(wrapper.getClass().getSimpleName())
                    .append(" vis=").append(wrapper.getVisibility())
                    .append(" alpha=").append(wrapper.getAlpha())
                    .append(" w=").append(wrapper.getWidth()).append(" h=").append(wrapper.getHeight())
                    .append(" attached=").append(wrapAtt);

            if (wrapParent != null) {
                sb.append("\n  PARENT class=").append(wrapParent.getClass().getSimpleName())
                        .append(" w=").append(wrapParent.getWidth()).append(" h=").append(wrapParent.getHeight())
                        .append(" vis=").append(wrapParent.getVisibility());
            } else {
                sb.append("\n  PARENT=null");
            }

            if (ad != null) {
                boolean adAtt = ad.isAttachedToWindow();
                View adParent = ad.getParent() instanceof View ? (View) ad.getParent() : null;

                sb.append("\n  INNER AdView vis=").append(ad.getVisibility())
                        .append(" alpha=").append(ad.getAlpha())
                        .append(" w=").append(ad.getWidth()).append(" h=").append(ad.getHeight())
                        .append(" adSize=").append(ad.getAdSize())
                        .append(" unitId=").append(safe(ad.getAdUnitId()))
                        .append(" attached=").append(adAtt);

                if (adParent != null) {
                    sb.append("\n  INNER-PARENT class=").append(adParent.getClass().getSimpleName())
                            .append(" w=").append(adParent.getWidth()).append(" h=").append(adParent.getHeight())
                            .append(" vis=").append(adParent.getVisibility());
                }
            } else {
                sb.append("\n  INNER AdView = null");
            }

            MyLog.addMessage(sb.toString());
        } catch (Throwable t) {
            MyLog.addMessage(tag + " VIEW-DUMP error: " + t);
        }
    }

    /**
     * Converts the width to dp for the anchored adaptive size. For example, 1080 px at density
     * 2.75 gives 392.7, truncated to 392. From API 30 the current window bounds replace the
     * display width, so a window narrower than the display gets a narrower ad.
     */
    private AdSize getAdSize(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        int widthPixels = displayMetrics.widthPixels;

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Use a new API to get the screen width (available from API level 30).
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Rect windowsBounds = windowMetrics.getBounds();
            widthPixels = windowsBounds.width();
        }
        // You can also add window insets and padding when necessary.
        int adWidth = (int) (widthPixels / displayMetrics.density);

        // Return the adaptive banner size for the width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Attaches a listener to the player ad layout, then calls TryRoom.DianePie. It needs adLayout
     * to have been set by showMainRadioAds and aborts when it is null.
     */
    private void composeAdAfterMeasure(Activity activity) {
        // Lokális referenciák, hogy a beágyazott osztályok mindig ismerjék
        final AdmobView layout = adLayout;
        final LinearLayout album = albumArtView;
        if (layout == null) { if (ADS_LOG_ENABLED) MyLog.addMessage("ADS composeAdAfterMeasure: adLayout==null; abort"); return; }

        // Listener: onAdImpression csak érvényesnél
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad and hides the album art only when the ad is selected and daily
                // usage is at least 2, matching the tinting in showMainRadioAds. Otherwise it
                // calls boritoButtonPressed on the now-playing fragment, which requires the
                // activity to be a MainActivity.
                if (isAdSelected && UserStatisticHelper.getInstance(activity).getDailyUsage() > 1) {
                    layout.setVisibility(View.VISIBLE);
                    if (album != null) album.setVisibility(View.GONE);
                } else {
                    ((MainActivity) activity).getNowPlayingFragment().boritoButtonPressed();
                }
                if (firebaseManager != null) firebaseManager.logEvent("madsplayer_loaded");
                // Deferred with post so the dump runs after this callback returns and reflects the
                // visibility just set.
                layout.post(() -> dumpAdViews("ADS onAdLoaded", layout, layout.getInnerAdView(), ""));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failed load puts the album art back in place of the empty ad layout.
                layout.setVisibility(View.GONE);
                if (album != null) album.setVisibility(View.VISIBLE);

                // Response details may be absent, so a missing response id or adapter class is
                // recorded as n/a.
                ResponseInfo ri = adError.getResponseInfo();
                String responseId = (ri != null && ri.getResponseId() != null) ? ri.getResponseId() : "n/a";
                String mediationClass = (ri != null && ri.getMediationAdapterClassName() != null) ? ri.getMediationAdapterClassName() : "n/a";
                String key = mapErrorKey(adError);
                String net = getNetworkType(activity);
                boolean fg = isInForeground(activity);

                if (firebaseManager != null) {
                    Bundle b = new Bundle();
                    b.putString("code", String.valueOf(adError.getCode()));
                    b.putString("domain", adError.getDomain());
                    b.putString("message", adError.getMessage());
                    b.putString("response_id", responseId);
                    b.putString("mediation", mediationClass);
                    b.putString("error_key", key);
                    b.putString("net", net);
                    b.putString("fg", String.valueOf(fg));
                    firebaseManager.logEvent("madsplayer_fail", b);
                }

                String context = "key=" + key
                        + " code=" + adError.getCode()
                        + " domain=" + adError.getDomain()
                        + " responseId=" + responseId
                        + " mediation=" + mediationClass
                        + " net=" + net
                        + " fg=" + fg;

                layout.post(() -> {
                    dumpAdViews("ADS onAdFailedToLoad", layout, layout.getInnerAdView(), context);
                });

                // No-fill waits 30000 ms plus a jitter of 0 to 5000 ms (nextInt(5001) is inclusive
                // of 5000), giving 30000–35000 ms. Any other error waits 10000–15000 ms; for
                // example, jitter 1234 on a network error gives 11234 ms.
                boolean noFill = isNoFill(adError);
                long base = noFill ? 30000L : 10000L;
                long jitter = new Random().nextInt(5001);
                long delay = base + jitter;

                if (ADS_LOG_ENABLED) MyLog.addMessage("ADS retry in " + delay + " ms (isNoFill=" + noFill + ")");
                // The retry is scheduled on the layout only while the activity is still alive.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    layout.postDelayed(() -> TryRoom.DianePie(), delay);
                }
            }

            @Override
            public void onAdOpened() {
                if (firebaseManager != null) firebaseManager.logEvent("madsplayer_opened");
            }

            @Override
            public void onAdClicked() {
                if (firebaseManager != null) firebaseManager.logEvent("madsplayer_clicked");
            }

            // USE THIS (correct signal that the banner is actually shown):
            @Override
            public void onAdImpression() {
                if (ADS_LOG_ENABLED) MyLog.addMessage("ADS onAdImpression (banner actually shown)");
                if (firebaseManager != null) firebaseManager.logEvent("madsplayer_impression");
            }
        };

        // Set through the field, which at this point is the same object as the captured layout.
        adLayout.setAdListener(adListener);
        TryRoom.DianePie();
    }

    /**
     * Tints the two toggle buttons, captures the ad and album views, then defers the banner setup
     * until consent is known.
     */
    @Override
    public void showMainRadioAds(Activity activity, ThemeManager themeManager) {

        // Lazy‑init
        if (firebaseManager == null) {
            firebaseManager = FirebaseManager_.getInstance_(activity);
        }

        ImageButton adButton = activity.findViewById(R.id.adButton);
        ImageButton boritoButton = activity.findViewById(R.id.boritoButton);

        // With daily usage below 2, the ad button is dimmed to alpha 80 and the cover button is
        // tinted fully; from 2 upward the roles swap.
        if (UserStatisticHelper.getInstance(activity).getDailyUsage() < 2) {
            ThemeColoringHelper.tintImageViewWithAlpha(adButton, themeManager.getSelectedTheme(), 80);
            ThemeColoringHelper.tintImageView(boritoButton, themeManager.getSelectedTheme());
        } else {
            ThemeColoringHelper.tintImageViewWithAlpha(boritoButton, themeManager.getSelectedTheme(), 80);
            ThemeColoringHelper.tintImageView(adButton, themeManager.getSelectedTheme());
        }

        // új part‑alapú elérés
        adLayout = ((MainActivity_) activity).getNowPlayingFragment().getBinding().partAlbumSection.albumAdsViewAD;
        albumArtView = activity.findViewById(R.id.album_cover_container);
        runWhenConsentReady(activity, () -> {
            // The activity is rechecked when the task actually runs, because consent may resolve
            // after it has finished.
            if (!activity.isFinishing() && !activity.isDestroyed()) composeAdAfterMeasure(activity);
        });
    }

    @Override
    public void showStickyBtmAds(Activity activity) {
        // Same deferral as the player banner, with the liveness check made at execution time.
        runWhenConsentReady(activity, () -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) showSafeStickyBtmAds(activity);
        });
    }

    @Override
    public void showFullScreenAds(Activity activity) {
        // The interstitial path is deferred the same way.
        runWhenConsentReady(activity, () -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) showSafeFullScreenAds(activity);
        });
    }

    /**
     * Loads and shows the consent form directly, outside the queue. It relies on
     * consentInformation having been set by checkCmpForm, and on dismissal it only logs when the
     * status is OBTAINED.
     */
    protected void loadCMPForm(Activity anActivity) {
        UserMessagingPlatform.loadConsentForm(anActivity, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                MyLog.addMessage("INFO4: onConsentFormLoadSuccess");
                consentForm.show(anActivity, new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError cmpFormError) {
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                            // App can start requesting ads.
                            MyLog.addMessage("OnConsentFormDismissedListener OBTAINED " + consentInformation.getConsentStatus());
                        }
                    }
                });
            }
        }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(FormError fe) {
                MyLog.addMessage("INFO5: onConsentFormLoadFailure");
            }
        });
    }

    protected void initFullscreenAds(Activity a) {

        // Rebinds firebaseManager to the manager instance for this activity.
        firebaseManager = FirebaseManager_.getInstance_(a);

        new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("init status", initializationStatus.toString());
            }
        };

    }

    /**
     * Same width-to-dp calculation as getAdSize, exposed publicly; see the worked example there.
     */
    public AdSize getAdaptiveBannerAdSize(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthPixels = activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }

        int adWidth = (int) (widthPixels / displayMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Rebuilds the bottom banner on every call. It shows the container, tears down any previous
     * AdView, creates and sizes a new one according to the counter, sets the unit id and listener,
     * clears the container, builds the request and calls TryRoom.DianePie.
     */
    public void showSafeStickyBtmAds(Activity a) {
        // The counter advances before the container lookup, so a call that finds no container
        // still moves the collapsible cycle forward.
        BottomAdsCounter++;
        RelativeLayout bottomAdsLayout = a.findViewById(R.id.bottomStickyAds);
        if (bottomAdsLayout == null) {
            if (ADS_LOG_ENABLED) MyLog.addMessage("BTM: container not found");
            return;
        }
        bottomAdsLayout.setVisibility(View.VISIBLE);

        // --- Régi AdView takarítása ---
        if (bottomAdView != null) {
            // Teardown order: detach from the parent, clear the listener and pause (errors
            // ignored), then destroy. This way the old view stops reporting events before it is
            // released.
            ViewParent p = bottomAdView.getParent();
            if (p instanceof ViewGroup) {
                ((ViewGroup) p).removeView(bottomAdView);
            }
            try {
                bottomAdView.setAdListener(null);
                bottomAdView.pause();
            } catch (Throwable ignore) {}
            bottomAdView.destroy();
            bottomAdView = null;
        }

        // --- Új AdView ---
        bottomAdView = new AdView(a);

        // --- Méret és layout döntés ---
        Bundle extras = null;
        // For example, counter 3 adds the collapsible=bottom network extra and uses getAdSize,
        // while counters 4 and 5 get the standard adaptive size with match-parent width.
        if (BottomAdsCounter % 3 == 0) {
            // Collapsible banner
            extras = new Bundle();
            extras.putString("collapsible", "bottom");
            bottomAdView.setAdSize(getAdSize(a));
        } else {
            // Standard adaptive
            // LinearLayout-kompatibilis layout paraméter már a widget létrehozásakor
            bottomAdView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            bottomAdView.setAdSize(getAdaptiveBannerAdSize(a));
        }

        // --- Unit ID ---
        String unitId = a.getString(R.string.stickyBtmAdID);
        bottomAdView.setAdUnitId(unitId);

        // --- Listener ---
        bottomAdView.setAdListener(new AdListener() {
            // This listener only reports lifecycle events; unlike the player banner, a failure
            // here schedules no retry.
            @Override
            public void onAdLoaded() {
                if (firebaseManager != null) firebaseManager.logEvent("madsbottom_loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                if (firebaseManager != null) firebaseManager.logEvent("madsbottom_fail");
            }

            @Override
            public void onAdOpened() {
                if (firebaseManager != null) firebaseManager.logEvent("madsbottom_opened");
            }

            @Override
            public void onAdClicked() {
                if (firebaseManager != null) firebaseManager.logEvent("madsbottom_clicked");
            }
        });

        // --- Betöltés ---
        bottomAdsLayout.removeAllViews();
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // Network extras for the AdMob adapter are attached only on collapsible rounds.
        if (extras != null) {
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        requestBuilder.build();
        TryRoom.DianePie();
    }

    /**
     * Prepares the interstitial request and a load callback. The callback logs load, show and
     * click events, and if the activity is still alive when the ad loads, it sets immersive mode
     * before calling TryRoom.DianePie.
     */
    public void showSafeFullScreenAds(Activity a) {

        String iadUnitId = a.getString(R.string.iadID);
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                if (firebaseManager != null) {
                    firebaseManager.logEvent("madsfullscreen_loaded");
                }
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                if (firebaseManager != null) {
                                    firebaseManager.logEvent("madsfullscreen_opened");
                                }
                            }


                            @Override
                            public void onAdClicked() {
                                if (firebaseManager != null) {
                                    firebaseManager.logEvent("madsfullscreen_clicked");
                                }
                            }

                        }
                );


                // The ad can arrive after the activity has finished, so it is used only while the
                // activity is alive.
                if (!a.isFinishing() && !a.isDestroyed()) {
                    interstitialAd.setImmersiveMode(true);
                    TryRoom.DianePie();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                firebaseManager.logEvent("madsfullscreen_fail");
            }
        };

        TryRoom.DianePie();
    }

    /**
     * Releases the bottom banner with the same teardown as showSafeStickyBtmAds. It does nothing
     * when no banner is held, and it leaves the field null so the next show starts fresh.
     */
    public void destroyBottomAd() {
        if (bottomAdView == null) return;

        ViewParent p = bottomAdView.getParent();
        if (p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(bottomAdView);
        }
        try {
            bottomAdView.setAdListener(null);
            bottomAdView.pause();
        } catch (Throwable ignore) {}
        bottomAdView.destroy();
        bottomAdView = null;
        MyLog.addMessage("destroyBottomAd END");
    }

}
