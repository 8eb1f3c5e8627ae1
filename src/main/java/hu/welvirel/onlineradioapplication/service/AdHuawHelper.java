/*
 * Serves ads through the Huawei ads SDK as a lazily created singleton. Each show method stores the
 * given activity and its FirebaseManager in instance fields and sets an ad ID from a string
 * resource on a banner or interstitial. It then attaches a listener whose onAdLoaded runs a
 * callback. The callbacks and click logging read those shared fields when they fire, so they act
 * on whichever activity the most recent show call supplied. checkCmpForm does nothing, and
 * fullScreenAdReady is always true.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.TryRoom;
import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.banner.BannerView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager_;
import hu.welvirel.onlineradioapplication.manager.ThemeManager;

public class AdHuawHelper implements AdHelper {
    private static AdHuawHelper instance = null;
    private Activity ac;
    private FirebaseManager firebaseManager;
    private String testAdsID = "testw6vs28auh3";

    /**
     * The private constructor makes getInstance the only way to obtain the object.
     */
    private AdHuawHelper() {
    }

    public static AdHuawHelper getInstance() {
        if (instance == null) {
            instance = new AdHuawHelper();
        }

        return instance;
    }

    @Override
    public void checkCmpForm(Activity activity) {
    }

    /**
     * Runs when the album-section banner finishes loading. With a daily usage of 2 or more, it
     * shows that banner and hides the album cover. With a usage of 1 or less, it calls
     * boritoButtonPressed on the now-playing fragment instead.
     */
    private void setCoverStatus() {
        Integer processId = UserStatisticHelper.getInstance(this.ac).getDailyUsage();
        if (processId > 1) {
            // Requires ac to be a MainActivity_, or the cast throws.
            BannerView bannerView = ((MainActivity_) this.ac).getNowPlayingFragment().getBinding().partAlbumSection.albumAdsViewHW;
            ImageView albumCover = this.ac.findViewById(R.id.album_cover_container);
            bannerView.setVisibility(View.VISIBLE);
            albumCover.setVisibility(View.GONE);
        } else {
            (((MainActivity) this.ac).getNowPlayingFragment()).boritoButtonPressed();
        }
    }

    private void showBottomBnr() {
        MyLog.addMessage("showBottomBnr");
        Integer processId = UserStatisticHelper.getInstance(this.ac).getDailyUsage();
        // The sticky banner is made visible only when daily usage exceeds 1; otherwise its
        // visibility is left unchanged.
        if (processId > 1) {
            BannerView bannerView = this.ac.findViewById(R.id.bottomStickyAdsHW);
            bannerView.setVisibility(View.VISIBLE);
            MyLog.addMessage("KstickyBnr" + bannerView);
        }
    }

    /**
     * Builds the listener shared by all three slots. Load failures are ignored, a successful load
     * runs the callback before logging, and each click is logged under two event names. Because
     * firebaseManager is read at click time, a show method must have set it first.
     */
    protected AdListener adListenerFactory(Runnable run) {
        return new AdListener() {


            @Override
            public void onAdFailed(int errorCode) {
            }


            @Override
            public void onAdLoaded() {
                run.run();
                MyLog.addMessage("onAdLoaded");
            }

            @Override
            public void onAdClicked() {
                firebaseManager.logEvent("mobileads_clicked", "clicked");
                firebaseManager.logEvent("mobileads", "clicked");
                MyLog.addMessage("onAdClicked");
            }
        };
    }


    @Override
    public void showMainRadioAds(Activity activity, ThemeManager themeManager) {
        // The activity and manager are stored before the listener is attached, so the load and
        // click callbacks can find them.
        ac = activity;
        firebaseManager = FirebaseManager_.getInstance_(ac);
        String partnerId = ac.getString(R.string.adIDHW);
        // Like setCoverStatus, this requires a MainActivity_ whose now-playing fragment binding
        // holds the Huawei album banner.
        BannerView bannerView = ((MainActivity_) activity).getNowPlayingFragment().getBinding().partAlbumSection.albumAdsViewHW;
        bannerView.setAdId(partnerId);
        AdParam adParam = new AdParam.Builder().build();
        TryRoom.DianePie();
        bannerView.setAdListener(adListenerFactory(() -> setCoverStatus()));
    }

    @Override
    public void showStickyBtmAds(Activity activity) {
        ac = activity;
        firebaseManager = FirebaseManager_.getInstance_(ac);
        String partnerId = activity.getString(R.string.adIDHW);
        BannerView bannerView = activity.findViewById(R.id.bottomStickyAdsHW);
        bannerView.setAdId(partnerId);
        AdParam adParam = new AdParam.Builder().build();
        TryRoom.DianePie();
        bannerView.setAdListener(adListenerFactory(() -> showBottomBnr()));
    }

    @Override
    public void showFullScreenAds(Activity activity) {
        ac = activity;
        firebaseManager = FirebaseManager_.getInstance_(ac);
        String partnerId = activity.getString(R.string.iadIDHW);
        // A new interstitial is created on each call, and the callback below captures this
        // reference.
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdId(partnerId);
        AdParam adParam = new AdParam.Builder().build();
        TryRoom.DianePie();
        interstitialAd.setAdListener(this.adListenerFactory(() -> {
            if (interstitialAd != null && 0 != 0) {
                TryRoom.DianePie();
            }
        }));
    }

    @Override
    public Boolean fullScreenAdReady() {
        // Because this is always true, AdFactory always applies its page-view counting before
        // showing this backend's interstitial.
        return true;
    }


}
