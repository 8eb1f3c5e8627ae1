/*
 * A FrameLayout that builds a Google Mobile Ads banner view sized to its own width and hosts it as
 * its only child. ensureLoaded is the only place that creates the banner. It waits for a non-zero
 * width, picks an inline adaptive size (capped by maxHeightDp when positive), replaces any
 * previous banner and attaches internalListener. That listener resizes the container after a load
 * and forwards every callback to the caller's listener. Attaching to a window schedules the
 * creation and starts watching width changes; detaching destroys the banner so the next attach
 * starts fresh.
 */
package hu.welvirel.onlineradioapplication.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.TryRoom;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import hu.welvirel.onlineradioapplication.R;

public class AdmobView extends FrameLayout {

    /**
     * Null or non-positive means no height cap. It is read only when the banner is next created,
     * so reloadAd is needed for a change to take effect on an existing banner.
     */
    private Integer maxHeightDp = null;
    private AdSize adSize;
    private AdView adView;
    @Nullable private AdListener adListener;

    private final AdListener internalListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Posted to run after the callback returns. Forcing WRAP_CONTENT lets the container
            // grow to the loaded banner's height, and the parent is re-laid out and redrawn as
            // well.
            post(() -> {
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp != null && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(lp);
                }
                requestLayout();
                ViewParent p = getParent();
                if (p instanceof View) {
                    ((View) p).requestLayout();
                }
                if (adView != null) {
                    adView.invalidate();
                }
                invalidate();
                if (p instanceof View) {
                    ((View) p).invalidate();
                }
            });

            if (adListener != null) adListener.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            if (adListener != null) adListener.onAdFailedToLoad(adError);
        }

        @Override public void onAdOpened() { if (adListener != null) adListener.onAdOpened(); }
        @Override public void onAdClicked() { if (adListener != null) adListener.onAdClicked(); }
        @Override public void onAdClosed() { if (adListener != null) adListener.onAdClosed(); }
        @Override public void onAdImpression() { if (adListener != null) adListener.onAdImpression(); }
    };

    public AdmobView(Context context) {
        super(context);
        // A zero minimum height keeps the empty container from taking space before a banner is
        // added.
        setMinimumHeight(0);
    }

    public AdmobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(0);
    }

    public AdmobView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(0);
    }

    private void destroyAdView() {
        if (adView != null) {
            try {
                // The listener is detached before destroy so a late callback from the old banner
                // cannot reach the caller's listener. Errors are swallowed, and the field is
                // cleared either way.
                adView.setAdListener(null);
                adView.destroy();
            } catch (Throwable ignored) {}
            adView = null;
        }
    }

    private int dpToPx(int dp) {
        float d = getResources().getDisplayMetrics().density;
        // Truncates: 50dp at density 2.75 gives 137.5, returned as 137.
        return (int) (dp * d);
    }

    private void ensureLoaded(boolean force) {
        if (!force && adView != null) return;

        int widthPx = getWidth();
        // The observer runs on every layout until the width is positive, then removes itself and
        // retries with the same force flag.
        if (widthPx == 0) {
            // Wait for the first layout pass to know the available width
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    if (getWidth() > 0) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ensureLoaded(force);
                    }
                }
            });
            return;
        }

        // Truncating conversion: 1080px at density 2.75 gives 392dp, so the requested banner never
        // exceeds the laid-out width.
        int widthDp = pxToDp(widthPx);
        if(maxHeightDp != null && maxHeightDp > 0) {
            adSize = AdSize.getInlineAdaptiveBannerAdSize(widthDp, maxHeightDp);
        }
        else {
            adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(getContext(), widthDp);
        }

        // The old banner is destroyed only once a width is known, so a call that is still waiting
        // for layout leaves the current banner in place.
        destroyAdView();

        adView = new AdView(getContext());
        String adId = getContext().getString(R.string.adID);
        adView.setAdUnitId(adId);
        adView.setAdSize(adSize);
        adView.setAdListener(internalListener);

        removeAllViews();
        // The banner takes full width and wraps its height, so onMeasure can take the container's
        // height from it.
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        new AdRequest.Builder().build();
        TryRoom.DianePie();
    }

    private int pxToDp(int px) {
        float d = getResources().getDisplayMetrics().density;
        return (int) (px / d);
    }

    public AdView getInnerAdView() { return adView; }

    @Nullable
    public ResponseInfo getResponseInfo() {
        // Returns null before the first creation and after detaching.
        return adView != null ? adView.getResponseInfo() : null;
    }

    /**
     * Creates the banner only if none exists; reloadAd always replaces it.
     */
    public void loadAd() { ensureLoaded(false); }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted so the attempt runs after attachment completes. If the width is still zero then,
        // ensureLoaded defers to a layout listener.
        if (adView == null) post(() -> ensureLoaded(false));
        addOnLayoutChangeListener(onLayoutChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnLayoutChangeListener(onLayoutChangeListener);
        // Destroying the banner here and clearing adSize means a re-attach builds a new banner
        // from the width at that time.
        destroyAdView();
        adSize = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (adView != null) {
            int measuredWidth = getMeasuredWidth();
            // Once the banner has a height, the container reports exactly that height with its own
            // width, rather than what the parent's height spec gave.
            int measuredHeight = adView.getMeasuredHeight();
            if (measuredHeight > 0) {
                setMeasuredDimension(measuredWidth, measuredHeight);
            }
        }
    }

    public void reloadAd() {
        ensureLoaded(true);
    }

    public void setAdListener(@Nullable AdListener listener) {
        this.adListener = listener;
        // The banner keeps internalListener, which reads adListener at each callback, so swapping
        // the caller's listener takes effect without rebuilding.
        if (adView != null) adView.setAdListener(internalListener);
    }

    // Reload the ad when the width changes noticeably
    private final OnLayoutChangeListener onLayoutChangeListener = (v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
        // The threshold is 50dp in pixels, which is 150px at density 3. A width change from 1080
        // to 2340 rebuilds the banner, while 1080 to 1200 does not. A layout whose previous width
        // was zero counts as a change of the full width.
        int wNow = r - l;
        int wOld = oldR - oldL;
        if (Math.abs(wNow - wOld) > dpToPx(50)) ensureLoaded(true);
    };

    public void setMaxHeightDp(Integer maxHeightDp) {
        this.maxHeightDp = maxHeightDp;
    }
}
