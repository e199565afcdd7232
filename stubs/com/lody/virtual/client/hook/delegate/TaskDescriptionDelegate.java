// Stand-in for the app-virtualization engine (not served by any registry here): see README.
package com.lody.virtual.client.hook.delegate;

import android.app.ActivityManager;

public interface TaskDescriptionDelegate {
    ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription oriTaskDescription);
}
