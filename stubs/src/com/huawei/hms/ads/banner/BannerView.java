// Stand-in for Huawei HMS Ads' banner.BannerView (HMS ads are not served): an empty view, usable in
// layouts, that never shows an ad.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;

public class BannerView extends FrameLayout {

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdId(String adId) { }

    /** No ad is ever loaded, so the listener is never called. */
    public void setAdListener(AdListener listener) { }
}
