// Stand-in for FirebaseUI's FirebaseUiException (FirebaseUI cannot run without firebase-auth, which
// is not served): the error type IdpResponse.getError() names; the local sign-in raises none.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    private final int errorCode;

    public FirebaseUiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
