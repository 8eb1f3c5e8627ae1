// Stand-in for FirebaseUI's AuthMethodPickerLayout (FirebaseUI cannot run without firebase-auth,
// which is not served): accepts the custom picker layout and its button ids; no picker is shown.
package com.firebase.ui.auth;

public class AuthMethodPickerLayout {

    public static class Builder {

        public Builder(int mainLayout) { }

        public Builder setGoogleButtonId(int id) { return this; }

        public Builder setEmailButtonId(int id) { return this; }

        public Builder setFacebookButtonId(int id) { return this; }

        public Builder setTwitterButtonId(int id) { return this; }

        public AuthMethodPickerLayout build() {
            return new AuthMethodPickerLayout();
        }
    }
}
