/*
 * Leaves every application and activity lifecycle hook, and the broadcast hook, empty, so nothing
 * extra happens at application create, at activity create, resume, pause or destroy, or on sending
 * a broadcast. Each activity stage has a before method and an after method, so new behaviour goes
 * into the one that matches the stage it belongs to.
 */
package com.meldatra.smartapp.virtualapp.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lody.virtual.client.hook.delegate.ComponentDelegate;

public class MyComponentDelegate implements ComponentDelegate {

    @Override
    public void beforeApplicationCreate(Application application) {}

    @Override
    public void afterApplicationCreate(Application application) {}

    @Override
    public void beforeActivityCreate(Activity activity) {}

    @Override
    public void beforeActivityResume(Activity activity) {}

    @Override
    public void beforeActivityPause(Activity activity) {}

    @Override
    public void beforeActivityDestroy(Activity activity) {}

    @Override
    public void afterActivityCreate(Activity activity) {}

    @Override
    public void afterActivityResume(Activity activity) {}

    @Override
    public void afterActivityPause(Activity activity) {}

    @Override
    public void afterActivityDestroy(Activity activity) {}

    @Override
    public void onSendBroadcast(Intent intent) {}
}
