// Stand-in for the User Messaging Platform consent SDK (part of an ad service, not served here): see README.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
