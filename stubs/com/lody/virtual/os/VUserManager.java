// Stand-in for the app-virtualization engine (not served by any registry here): see README.
// The virtual users of this process, in memory; user 0 exists from the start.
package com.lody.virtual.os;

import android.util.SparseArray;

public class VUserManager {
    private static final VUserManager sInstance = new VUserManager();

    private final SparseArray<VUserInfo> mUsers = new SparseArray<>();
    private int mCurrentUserId;

    public static VUserManager get() {
        return sInstance;
    }

    /** Forgets every user but user 0 (VirtualCore.startup). */
    public synchronized void reset() {
        mUsers.clear();
        mUsers.put(0, new VUserInfo(0, "Admin", 0));
        mCurrentUserId = 0;
    }

    public synchronized VUserInfo getUserInfo(int userId) {
        return mUsers.get(userId);
    }

    /** Takes the lowest free id. */
    public synchronized VUserInfo createUser(String name, int flags) {
        int id = 0;
        while (mUsers.get(id) != null) {
            id++;
        }
        VUserInfo info = new VUserInfo(id, name, flags);
        mUsers.put(id, info);
        return info;
    }

    /** The name of the user whose app was started last. */
    public synchronized String getUserName() {
        VUserInfo info = mUsers.get(mCurrentUserId);
        return info != null ? info.name : null;
    }

    public synchronized void setCurrentUser(int userId) {
        mCurrentUserId = userId;
    }
}
