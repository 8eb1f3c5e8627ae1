// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): a local account made by
// the FirebaseUI stand-in. Its ID token is a local string, not one signed by Google.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {

    private final String email;
    private final String displayName;
    private final Uri photoUrl;
    private final boolean emailVerified;

    public FirebaseUser(String email, String displayName, Uri photoUrl, boolean emailVerified) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.emailVerified = emailVerified;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** Firebase users always answer "firebase"; the identity provider is on IdpResponse. */
    public String getProviderId() {
        return "firebase";
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("local-id-token:" + email));
    }

    /** No mail is sent here. */
    public Task<Void> sendEmailVerification() {
        return Tasks.forResult(null);
    }
}
