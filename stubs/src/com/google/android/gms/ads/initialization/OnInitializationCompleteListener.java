// Stand-in for Google Mobile Ads' initialization.OnInitializationCompleteListener (the served
// play-services-ads 19.0.1 is replaced as a whole).
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
