// Stand-in for FirebaseUI's User model (FirebaseUI cannot run without firebase-auth, which is not
// served): the identity provider of the signed-in local account.
package com.firebase.ui.auth.data.model;

public class User {

    private final String providerId;

    public User(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }
}
