// Stand-in for the User Messaging Platform consent SDK (part of an ad service, not served here): see README.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static final ConsentInformation sInformation = new ConsentInformation() {
        private int mStatus = ConsentStatus.UNKNOWN;

        @Override
        public int getConsentStatus() {
            return mStatus;
        }

        /** Answers success: consent is required here (the user is taken to be in the EEA). */
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                             OnConsentInfoUpdateSuccessListener successListener,
                                             OnConsentInfoUpdateFailureListener failureListener) {
            new Handler(Looper.getMainLooper()).post(() -> {
                mStatus = ConsentStatus.REQUIRED;
                successListener.onConsentInfoUpdateSuccess();
            });
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return sInformation;
    }
}
