/*
 * Defines the operations that each ad backend provides: a consent-form check, two banner slots, an
 * interstitial, and a readiness flag. It also supplies a shared default rule for allowing extra
 * ads.
 */
package hu.welvirel.onlineradioapplication.service;

import android.app.Activity;

import hu.welvirel.onlineradioapplication.manager.ThemeManager;

public interface AdHelper {

    /**
     * Static interface methods are not inherited, so implementations declare their own
     * getInstance.
     */
    public static AdHelper getInstance(){
        return null;
    }

    void checkCmpForm(Activity activity);

    void showMainRadioAds(Activity activity, ThemeManager themeManager);

    void showStickyBtmAds(Activity activity);

    void showFullScreenAds(Activity activity);

    Boolean fullScreenAdReady();

    default Boolean allowExtraAds(Activity activity) {
        Integer extraAdLimit = 5;
        // Extra ads are allowed only once daily usage is above 5: a usage of 6 allows them, 5 does
        // not.
        return UserStatisticHelper.getInstance(activity).getDailyUsage() > extraAdLimit;
    }



}
