/*
 * Builds the FirebaseUI sign-in picker from the auth_method_picker_layout resource, linking the
 * Google, e-mail, Facebook and Twitter providers to their buttons.
 */
package hu.welvirel.onlineradioapplication.util;

import com.firebase.ui.auth.AuthMethodPickerLayout;

import hu.welvirel.onlineradioapplication.R;

/**
 * The sign-in screen's own layout, with one button for each provider.
 */
public class CustomAuthMethodPicker {

    /**
     * Each call builds a new layout object. Every id passed here must be a view in
     * auth_method_picker_layout.
     */
    public static AuthMethodPickerLayout generateAuthMethodPickerLayout() {
        return new AuthMethodPickerLayout.Builder(R.layout.auth_method_picker_layout)
                .setGoogleButtonId(R.id.google_login_button)
                .setEmailButtonId(R.id.email_login_button)
                .setFacebookButtonId(R.id.fb_login_button)
                .setTwitterButtonId(R.id.twitter_login_button)
                .build();
    }
}
