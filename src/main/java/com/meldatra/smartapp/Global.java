/*
 * Mutable process-wide state; showPopAds gates popup ads in SmartAd.initAll.
 */
package com.meldatra.smartapp;

public class Global {
    public static Boolean showPopAds = true;
    public static String device_info = "unknown";
    public static String channel = "googleplay";
}
