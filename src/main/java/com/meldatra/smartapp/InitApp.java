package com.meldatra.smartapp;

import android.app.Application;

import com.draveto.module.smartad.SmartAd;
import com.lody.virtual.client.core.VirtualCore;
import com.meldatra.smartapp.virtualapp.delegate.MyVirtualInitializer;

public class InitApp extends Application {
    private static InitApp sApp;

    public static InitApp getApp() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        VirtualCore virtualCore = VirtualCore.get();
        virtualCore.startup(this);
        virtualCore.initialize(new MyVirtualInitializer(this, virtualCore));
        // The ads start here, so the SDK is ready before the first activity loads any.
        SmartAd.getInstance().initInApp(this);
    }
}
