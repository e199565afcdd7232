/*
 * When a thread throws and nothing catches it, the process exits with status 0 if that thread is
 * the main one. Errors on any other thread are only logged.
 */
package com.meldatra.smartapp.virtualapp.delegate;

import android.os.Looper;
import android.util.Log;

import com.lody.virtual.client.core.CrashHandler;

public class BaseCrashHandler implements CrashHandler {
    protected static final String TAG = "XApp";

    @Override
    public void handleUncaughtException(Thread t, Throwable e) {
        Thread mainThread = Looper.getMainLooper().getThread();
        if (t == mainThread) {
            System.exit(0);
        } else {
            Log.e(TAG, "ignore uncaught exception of sub thread: " + t);
        }
    }
}
