/*
 * Callback for a native-ad load, with a success flag and the ads.
 */
package com.draveto.module.smartad;

import java.util.List;

public interface LoadNativeListener {
    void onTaskDone(boolean result, List<BaseNativeAd> nativeAds);
}
