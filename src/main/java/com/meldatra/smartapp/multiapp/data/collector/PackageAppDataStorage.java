/*
 * Caches PackageAppData objects by package name in one shared instance, building each entry on
 * first request from the install record that VirtualCore holds. The blocking acquire checks the
 * map under its lock and calls loadAppData on a miss. The lock is reentrant, so the nested lock in
 * loadAppData is already held. The callback form hands the same lookup to VUiKit.defer() and
 * passes the result on when it is done.
 */
package com.meldatra.smartapp.multiapp.data.collector;

import com.meldatra.smartapp.InitApp;
import com.meldatra.smartapp.multiapp.data.model.PackageAppData;
import com.meldatra.smartapp.multiapp.ui.fragment.VUiKit;
import com.meldatra.smartapp.virtualapp.abs.Callback;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import java.util.HashMap;
import java.util.Map;

public class PackageAppDataStorage {
    private static final PackageAppDataStorage STORAGE = new PackageAppDataStorage();

    public static PackageAppDataStorage get() {
        return STORAGE;
    }

    private final Map<String, PackageAppData> packageDataMap = new HashMap<>();

    public PackageAppData acquire(String packageName) {
        synchronized (packageDataMap) {
            PackageAppData data = packageDataMap.get(packageName);
            // A package with no install record yields null and is not cached, so every later call
            // looks it up again.
            if (data == null) {
                data = loadAppData(packageName);
            }
            return data;
        }
    }

    public void acquire(String packageName,Callback<PackageAppData> callback){
        // The callback is skipped when null, and then the lookup only fills the cache.
        VUiKit.defer().when(() -> acquire(packageName)).done((pad)->{
            if (callback != null) callback.callback(pad);
        });
    }

    private PackageAppData loadAppData(String pkg) {
        InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(pkg, 0);
        if (installedAppInfo != null) {
            PackageAppData data = new PackageAppData(InitApp.getApp(), installedAppInfo);
            synchronized (packageDataMap) {
                packageDataMap.put(pkg, data);
                return data;
            }
        }
        return null;
    }
}
