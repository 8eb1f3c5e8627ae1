// Stand-in for FirebaseUI's IdpResponse (FirebaseUI cannot run without firebase-auth, which is not
// served): the provider and token of the local account that the sign-in stand-in answers with.
package com.firebase.ui.auth;

import com.firebase.ui.auth.data.model.User;

public class IdpResponse {

    private final User user;
    private final String idpToken;

    public IdpResponse(User user, String idpToken) {
        this.user = user;
        this.idpToken = idpToken;
    }

    public User getUser() {
        return user;
    }

    public String getIdpToken() {
        return idpToken;
    }

    /** Only Twitter has a secret; the local accounts have none. */
    public String getIdpSecret() {
        return null;
    }

    /** The local sign-in never fails. */
    public FirebaseUiException getError() {
        return null;
    }
}
