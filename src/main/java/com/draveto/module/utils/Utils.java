/*
 * Gives the pixel width from the activity's display metrics.
 */
package com.draveto.module.utils;

import android.app.Activity;

public class Utils {
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
