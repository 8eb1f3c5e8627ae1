// Stand-in for Google Mobile Ads' MobileAds (the served play-services-ads 19.0.1 is replaced as a whole).
package com.google.android.gms.ads;

public class MobileAds {

    public static void setAppMuted(boolean muted) { }
}
