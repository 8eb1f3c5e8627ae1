// Stand-in for Google Mobile Ads' initialization.InitializationStatus (the served play-services-ads
// 19.0.1 is replaced as a whole).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
