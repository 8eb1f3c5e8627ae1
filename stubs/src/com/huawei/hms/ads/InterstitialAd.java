// Stand-in for Huawei HMS Ads' InterstitialAd (HMS ads are not served): never shows an ad.
package com.huawei.hms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) { }

    public void setAdId(String adId) { }

    /** No ad is ever loaded, so the listener is never called. */
    public void setAdListener(AdListener listener) { }
}
