// Stand-in for Google UMP's FormError (UMP is not served): the error the consent stand-ins report.
package com.google.android.ump;

public class FormError {

    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
