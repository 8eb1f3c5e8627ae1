// Stand-in for Huawei HMS Ads' AdParam (HMS ads are not served): built, never sent.
package com.huawei.hms.ads;

public class AdParam {

    public static class Builder {

        public AdParam build() {
            return new AdParam();
        }
    }
}
