// Stand-in for Google Mobile Ads' LoadAdError (not in the served play-services-ads 19.0.1): the
// failure the load callbacks take.
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public String getDomain() { return domain; }

    public ResponseInfo getResponseInfo() { return null; }
}
