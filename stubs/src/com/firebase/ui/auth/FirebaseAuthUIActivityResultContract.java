// Stand-in for FirebaseUI's sign-in contract (FirebaseUI cannot run without firebase-auth, which is
// not served). It answers at once, without a screen, with the local account that these Java system
// properties name, and signs it in to the FirebaseAuth stand-in:
//   signin.email     the account; unset = the user backs out (result cancelled, no response)
//   signin.name      display name (default: the part of the e-mail before '@')
//   signin.provider  identity provider: google.com (default), password, facebook.com, twitter.com
//   signin.verified  e-mail verified, true (default) or false
//   signin.photo     photo URL (default: none)
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.firebase.ui.auth.data.model.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class FirebaseAuthUIActivityResultContract extends ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult> {

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public SynchronousResult<FirebaseAuthUIAuthenticationResult> getSynchronousResult(Context context, Intent input) {
        String email = System.getProperty("signin.email", "");
        if (email.isEmpty()) {
            return new SynchronousResult<>(new FirebaseAuthUIAuthenticationResult(Activity.RESULT_CANCELED, null));
        }
        String name = System.getProperty("signin.name", email.split("@")[0]);
        String provider = System.getProperty("signin.provider", "google.com");
        String photo = System.getProperty("signin.photo");
        boolean verified = Boolean.parseBoolean(System.getProperty("signin.verified", "true"));

        FirebaseAuth.getInstance().updateCurrentUser(
                new FirebaseUser(email, name, photo == null ? null : Uri.parse(photo), verified));
        String idpToken = provider.equals("password") ? null : "local-idp-token:" + email;
        IdpResponse response = new IdpResponse(new User(provider), idpToken);
        return new SynchronousResult<>(new FirebaseAuthUIAuthenticationResult(Activity.RESULT_OK, response));
    }

    /** Not reached: every launch is answered by getSynchronousResult. */
    @Override
    public FirebaseAuthUIAuthenticationResult parseResult(int resultCode, Intent intent) {
        return new FirebaseAuthUIAuthenticationResult(resultCode, null);
    }
}
