// Stand-in for Google Mobile Ads' AdRequest (the served play-services-ads 19.0.1 lacks the API the
// code calls elsewhere, so the whole Mobile Ads API is stood in): built, never sent.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) { return this; }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
