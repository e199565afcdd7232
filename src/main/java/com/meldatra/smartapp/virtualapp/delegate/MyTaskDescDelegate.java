/*
 * Adds the current virtual user's name in brackets to the front of the task label: for user "u1",
 * "Mail" becomes "[u1] Mail". A label that already has the prefix is returned unchanged, so
 * repeated calls never stack prefixes. A null description yields null, a null label gives "[u1] ",
 * and the icon and primary color are copied.
 */
package com.meldatra.smartapp.virtualapp.delegate;

import android.app.ActivityManager;

import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;
import com.lody.virtual.os.VUserManager;

public class MyTaskDescDelegate implements TaskDescriptionDelegate {

    @Override
    public ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription oriTaskDescription) {

        if (oriTaskDescription == null) {
            return null;
        }

        VUserManager vum = VUserManager.get();
        String prefix = "[" + vum.getUserName() + "] ";

        String originalLabel = "";
        if (oriTaskDescription.getLabel() != null) {
            originalLabel = oriTaskDescription.getLabel();

        }

        if (originalLabel.startsWith(prefix))
            return oriTaskDescription;

        return new ActivityManager.TaskDescription(prefix + originalLabel,
                oriTaskDescription.getIcon(), oriTaskDescription.getPrimaryColor());
    }
}
