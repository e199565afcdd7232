package com.meldatra.smartapp.multiapp.data.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * An entry whose icon IconCache loads and keeps.
 */
public abstract class EntryBase {
    public abstract Drawable loadIcon(Context context);
}
