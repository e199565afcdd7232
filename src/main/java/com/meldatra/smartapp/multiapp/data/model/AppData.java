/*
 * The common view of a launcher tile, for a clone or the add tile, as the adapter binds it.
 */
package com.meldatra.smartapp.multiapp.data.model;

import android.graphics.drawable.Drawable;

/**
 * A tile of the launcher.
 */
public interface AppData {
    boolean isLoading();

    boolean isFirstOpen();

    String getPackageName();

    String getName();

    Drawable getIcon();

    String getCustomName();

    void setCustomName(String name);

    boolean needUpdate();
}
