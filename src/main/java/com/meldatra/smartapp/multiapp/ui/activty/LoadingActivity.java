/*
 * Is started with a package and a user id in its extras. It asks the engine for that clone's
 * launch intent and starts it under that user, then finishes whether or not an intent was found.
 */
package com.meldatra.smartapp.multiapp.ui.activty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;

/**
 * Starts a clone in the virtual space as its user, then closes.
 */
public class LoadingActivity extends Activity {
    private static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    private static final String EXTRA_USER_ID = "extra_user_id";

    public static void launch(Context context, String packageName, int userId) {
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_USER_ID, userId);
        // A context that is not an activity has no task to start into, so startActivity needs
        // NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
        // If the user extra is missing, user 0 is used.
        int userId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        Intent intent = VirtualCore.get().getLaunchIntent(packageName, userId);
        if (intent != null) {
            VActivityManager.get().startActivity(intent, userId);
        }
        finish();
    }
}
