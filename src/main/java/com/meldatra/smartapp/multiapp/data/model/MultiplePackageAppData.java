/*
 * Wraps a user-0 clone and adds a user id. Name, icon and the update check come from the wrapped
 * clone, while the custom name is read and written under this user's own key and falls back to the
 * clone's name. The loading and first-open flags are separate from the wrapped clone's.
 */
package com.meldatra.smartapp.multiapp.data.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A further clone of an app, for virtual user userId.
 */
public class MultiplePackageAppData implements AppData {
    private final Context mContext;
    public final PackageAppData appInfo;
    public final int userId;
    public boolean isLoading;
    public boolean isFirstOpen;

    public MultiplePackageAppData(Context context, PackageAppData appInfo, int userId) {
        // The application context is kept so the object can outlive the activity that created it.
        mContext = context.getApplicationContext();
        this.appInfo = appInfo;
        this.userId = userId;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public boolean isFirstOpen() {
        return isFirstOpen;
    }

    @Override
    public String getPackageName() {
        return appInfo.packageName;
    }

    @Override
    public String getName() {
        return appInfo.name;
    }

    @Override
    public Drawable getIcon() {
        return appInfo.icon;
    }

    @Override
    public String getCustomName() {
        return PackageAppData.getCustomName(mContext, appInfo.packageName, userId, appInfo.name);
    }

    @Override
    public void setCustomName(String name) {
        PackageAppData.setCustomName(mContext, appInfo.packageName, userId, name);
    }

    @Override
    public boolean needUpdate() {
        return appInfo.needUpdate();
    }

    @Override
    public boolean equals(Object o) {
        // Two tiles are equal when both the user id and the wrapped clone match, so indexOf finds
        // the tile for one specific user. hashCode mixes the same two fields.
        return o instanceof MultiplePackageAppData && userId == ((MultiplePackageAppData) o).userId
                && appInfo.equals(((MultiplePackageAppData) o).appInfo);
    }

    @Override
    public int hashCode() {
        return appInfo.hashCode() * 31 + userId;
    }
}
