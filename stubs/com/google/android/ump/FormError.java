// Stand-in for the User Messaging Platform consent SDK (part of an ad service, not served here): see README.
package com.google.android.ump;

public class FormError {
    private final String mMessage;

    public FormError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
