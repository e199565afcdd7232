/*
 * Prefixes the task label with the current virtual user name in brackets, so for user "u1" the
 * label "Mail" becomes "[u1] Mail". Labels that already carry the prefix come back as they are, so
 * prefixes do not stack. A null description returns null, a null label becomes just the prefix,
 * and the icon and color are kept.
 */
package com.meldatra.smartapp.virtualapp.delegate;

import android.app.ActivityManager;

import com.lody.virtual.client.hook.delegate.TaskDescriptionDelegate;
import com.lody.virtual.os.VUserManager;

public class MyTaskDescriptionDelegate implements TaskDescriptionDelegate {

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
