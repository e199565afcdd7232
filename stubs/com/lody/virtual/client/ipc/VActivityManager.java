// Stand-in for the app-virtualization engine (not served by any registry here): see README.
// Nothing can be virtualised here: the intent starts on the device, as that user.
package com.lody.virtual.client.ipc;

import android.content.Intent;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.os.VUserManager;

public class VActivityManager {
    private static final VActivityManager sInstance = new VActivityManager();

    public static VActivityManager get() {
        return sInstance;
    }

    public int startActivity(Intent intent, int userId) {
        VUserManager.get().setCurrentUser(userId);
        VirtualCore.get().getContext().startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return 0;
    }
}
