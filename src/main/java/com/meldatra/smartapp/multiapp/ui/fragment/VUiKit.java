package com.meldatra.smartapp.multiapp.ui.fragment;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * Runs work in the background; done and fail callbacks come back on the UI thread.
 */
public class VUiKit {
    private static final AndroidDeferredManager sDefer = new AndroidDeferredManager();

    public static AndroidDeferredManager defer() {
        return sDefer;
    }
}
