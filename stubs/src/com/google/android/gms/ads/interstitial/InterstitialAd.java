// Stand-in for Google Mobile Ads' interstitial.InterstitialAd (not in the served play-services-ads
// 19.0.1). No interstitial is ever loaded, so none exists.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void setImmersiveMode(boolean immersive);
}
