// Stand-in for Huawei HMS Ads' AdListener (HMS ads are not served): ad callbacks; the stand-in ads
// never load, so none fires.
package com.huawei.hms.ads;

public abstract class AdListener {

    public void onAdFailed(int errorCode) { }

    public void onAdLoaded() { }

    public void onAdClicked() { }
}
