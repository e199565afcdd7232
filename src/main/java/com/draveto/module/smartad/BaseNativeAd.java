package com.draveto.module.smartad;

import android.view.ViewGroup;

/**
 * A loaded native ad that can be placed into a container.
 */
public abstract class BaseNativeAd {
    public abstract void into(ViewGroup container);
}
