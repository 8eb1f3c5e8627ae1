// Stand-in for Google Mobile Ads' ResponseInfo (the served play-services-ads 19.0.1 is replaced as a
// whole): the stand-ins load no ad, so none is ever made.
package com.google.android.gms.ads;

public final class ResponseInfo {

    private ResponseInfo() { }

    public String getResponseId() { return null; }

    public String getMediationAdapterClassName() { return null; }
}
