// Stand-in for the app-virtualization engine (not served by any registry here): see README.
package com.lody.virtual.client.core;

public interface CrashHandler {
    void handleUncaughtException(Thread t, Throwable e);
}
