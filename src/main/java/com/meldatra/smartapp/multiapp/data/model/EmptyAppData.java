/*
 * Every getter returns null or false, and setCustomName does nothing. The adapter checks for this
 * type and shows a fixed icon and text instead of calling getIcon or getCustomName.
 */
package com.meldatra.smartapp.multiapp.data.model;

import android.graphics.drawable.Drawable;

/**
 * The "add app" tile.
 */
public class EmptyAppData implements AppData {
    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isFirstOpen() {
        return false;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public String getCustomName() {
        return null;
    }

    @Override
    public void setCustomName(String name) {
    }

    @Override
    public boolean needUpdate() {
        return false;
    }
}
