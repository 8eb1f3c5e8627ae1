// Stand-in for Google Mobile Ads' AdMob mediation adapter class (the served play-services-ads 19.0.1
// is replaced as a whole): only named as the key of a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
