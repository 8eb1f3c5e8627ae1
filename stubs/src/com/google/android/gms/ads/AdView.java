// Stand-in for Google Mobile Ads' AdView (the served play-services-ads 19.0.1 lacks the API the code
// calls): an empty banner view that holds its settings and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdSize getAdSize() { return adSize; }

    /** No ad is ever loaded, so the listener is never called. */
    public void setAdListener(AdListener listener) { }

    /** No ad loaded, so no response. */
    public ResponseInfo getResponseInfo() { return null; }

    public void pause() { }

    public void destroy() { }
}
