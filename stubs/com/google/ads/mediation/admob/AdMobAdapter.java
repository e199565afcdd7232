// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): see README.
package com.google.ads.mediation.admob;

/** Only the key of the network extras in an AdRequest. */
public class AdMobAdapter {
}
