/*
 * Describes a device app for the picker. Each entry takes a unique id from a shared counter, the
 * label is loaded on demand, and the icon comes from the package manager.
 */
package com.meldatra.smartapp.multiapp.data.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * An app of the device in the picker.
 */
public class UserAppEntry extends EntryBase {
    private static long sNextId = 0;

    public final ApplicationInfo info;
    public final long id;
    public String label;
    public boolean isHotApp = false;
    public boolean selected = false;

    public UserAppEntry(ApplicationInfo info) {
        this.info = info;
        // Locking on the class keeps two threads creating entries at once from getting the same
        // id.
        synchronized (UserAppEntry.class) {
            id = sNextId++;
        }
    }

    /**
     * Loads the label; false when it can't be had.
     */
    public boolean loadInformation(Context context) {
        try {
            CharSequence cs = info.loadLabel(context.getPackageManager());
            // Any exception counts as no label, so the caller gets false instead of a throw.
            label = cs != null ? cs.toString() : null;
        } catch (Exception e) {
            label = null;
        }
        return label != null;
    }

    @Override
    public Drawable loadIcon(Context context) {
        return info.loadIcon(context.getPackageManager());
    }
}
