// Stand-in for Google Mobile Ads' AdListener (the served play-services-ads 19.0.1 lacks
// onAdFailedToLoad(LoadAdError)): banner callbacks; the stand-in AdView never loads, so none fires.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() { }

    public void onAdFailedToLoad(LoadAdError adError) { }

    public void onAdOpened() { }

    public void onAdClicked() { }

    public void onAdClosed() { }

    public void onAdImpression() { }
}
