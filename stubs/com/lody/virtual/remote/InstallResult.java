// Stand-in for the app-virtualization engine (not served by any registry here): see README.
package com.lody.virtual.remote;

public class InstallResult {
    public boolean isSuccess;
    public String packageName;
}
