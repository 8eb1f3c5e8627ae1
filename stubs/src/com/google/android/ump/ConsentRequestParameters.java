// Stand-in for Google UMP's ConsentRequestParameters (UMP is not served): built and passed, not read.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean underAge) { return this; }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
