// Stand-in for FirebaseUI's AuthUI (FirebaseUI cannot run without firebase-auth, which is not served):
// the builder calls the app makes; the intent it builds is answered by
// FirebaseAuthUIActivityResultContract without any screen.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public class AuthUI {

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {

        public static class GoogleBuilder {
            public IdpConfig build() { return new IdpConfig(); }
        }

        public static class EmailBuilder {
            public IdpConfig build() { return new IdpConfig(); }
        }

        public static class FacebookBuilder {
            public IdpConfig build() { return new IdpConfig(); }
        }

        public static class TwitterBuilder {
            public IdpConfig build() { return new IdpConfig(); }
        }
    }

    /** Providers, theme, logo and picker layout are accepted; the stand-in shows no picker. */
    public static class SignInIntentBuilder {

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) { return this; }

        public SignInIntentBuilder setTheme(int theme) { return this; }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) { return this; }

        public SignInIntentBuilder setLogo(int logo) { return this; }

        public SignInIntentBuilder setAuthMethodPickerLayout(AuthMethodPickerLayout layout) { return this; }

        public Intent build() {
            return new Intent("com.firebase.ui.auth.SIGN_IN");
        }
    }
}
