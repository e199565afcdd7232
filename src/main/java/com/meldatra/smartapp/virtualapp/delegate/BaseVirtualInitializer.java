/*
 * Keeps the application and engine it is given. When the engine calls onVirtualProcess, it sets on
 * the engine a crash handler and delegates for components, phone info and task descriptions.
 */
package com.meldatra.smartapp.virtualapp.delegate;

import android.app.Application;

import com.lody.virtual.client.core.VirtualCore;

/**
 * Installs the app's crash handler and hook delegates in the virtual process.
 */
public class BaseVirtualInitializer extends VirtualCore.VirtualInitializer {
    protected final Application mApp;
    protected final VirtualCore mVirtualCore;

    /**
     * The fields are protected so subclasses can use the application and engine in their own
     * hooks.
     */
    public BaseVirtualInitializer(Application app, VirtualCore virtualCore) {
        mApp = app;
        mVirtualCore = virtualCore;
    }

    @Override
    public void onVirtualProcess() {
        mVirtualCore.setCrashHandler(new BaseCrashHandler());
        mVirtualCore.setComponentDelegate(new MyComponentDelegate());
        mVirtualCore.setPhoneInfoDelegate(new MyPhoneInfoDelegate());
        mVirtualCore.setTaskDescriptionDelegate(new MyTaskDescriptionDelegate());
    }
}
