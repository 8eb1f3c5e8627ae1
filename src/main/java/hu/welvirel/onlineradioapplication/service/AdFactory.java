/*
 * Chooses an ad backend and forwards every ad request to it, adding extra limits on full-screen
 * ads. getInstance keeps one shared factory. When it receives a different activity, it stores
 * either the AdMob helper or the Huawei helper in a static field, depending on whether Google Play
 * services can be found. All other methods delegate to that stored helper, so getInstance must run
 * before them. Until it does, the helper field is null.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;

import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.manager.ThemeManager;

public class AdFactory implements AdHelper {

    private static AdFactory instance = null;

    private static Activity currentActivity;
    private static AdHelper myAdhelper;

    public static AdFactory getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdFactory();
        }

        // The backend is chosen again only for a new activity instance; passing the same activity
        // reuses the earlier choice.
        if (currentActivity == null || currentActivity != activity) {
            currentActivity = activity;
            if (isPlayStoreInstalled(activity)) {
                myAdhelper = AdmobHelper.getInstance();
            } else {
                myAdhelper = AdHuawHelper.getInstance();
            }
        }

        return instance;
    }

    /**
     * Returns true without checking anything unless the manufacturer string is exactly "HUAWEI".
     * On such devices, any exception from the package lookup is treated as Play services being
     * absent.
     */
    public static boolean isPlayStoreInstalled(Context activity) {
        if (android.os.Build.MANUFACTURER.equals("HUAWEI")) {
            try {
                // Throws if Google Play services is not installed
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                long vCode = PackageInfoCompat.getLongVersionCode(packageInfo);
                return true;
            } catch (Exception ex) {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void checkCmpForm(Activity activity) {
        myAdhelper.checkCmpForm(activity);
    }

    @Override
    public void showMainRadioAds(Activity activity, ThemeManager themeManager) {
        myAdhelper.showMainRadioAds(activity, themeManager);
    }

    @Override
    public void showStickyBtmAds(Activity activity) {
        myAdhelper.showStickyBtmAds(activity);
    }

    @Override
    public void showFullScreenAds(Activity activity) {
        // These early returns skip both the delegate and the page-view counter.
        BillingFactory bf = BillingFactory.getInstance(activity);
        if (bf.allowRestrictedArea() || DeviceProperties.isTv(activity)) {
            return;
        }
        if (!this.allowExtraAds(activity)) {
            return;
        }

        // When the helper reports it is not ready, the call goes straight to the helper and no
        // page view is counted.
        if (!this.fullScreenAdReady()) {
            myAdhelper.showFullScreenAds(activity);
            return;
        }
        UserStatisticHelper.getInstance(activity).increasePageViewNum();


        // The counter is incremented before this check, so only every twentieth counted view shows
        // an ad. For example, a count of 19 gives 19 % 20 = 19 and returns, while 20 gives 0 and
        // shows the ad.
        Integer adsMaxNum = 20;
        if (UserStatisticHelper.getInstance(activity).getPageViewNum() % adsMaxNum != 0) {
            return;
        }
        MyLog.addMessage("showFullScreenAds");

        myAdhelper.showFullScreenAds(activity);
    }

    @Override
    public Boolean fullScreenAdReady() {
        return myAdhelper.fullScreenAdReady();
    }

    @Override
    public Boolean allowExtraAds(Activity activity) {
        return myAdhelper.allowExtraAds(activity);
    }


    public String getAdhelperType() {
        // The result is "Admob" when the helper's class name contains "Admob" and "Huaw"
        // otherwise.
        String os = myAdhelper.getClass().getName().indexOf("Admob") > -1 ? "Admob" : "Huaw";

        return os;
    }
}
