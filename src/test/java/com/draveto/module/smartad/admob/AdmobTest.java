/*
 * Drives the ad layer of the launcher through MainActivity, started with TestDevice.startMain, and
 * checks what reaches the screen and the callbacks: the banner container, the interstitial that
 * takes the first back press, the app-open splash on coming back to the foreground, and the
 * rewarded and native loads. Settings enter through the "ads_enabled" preference and an
 * "ads_config" string in the "remote_config" shared preferences, which each test writes before it
 * starts the activity. Ad callbacks arrive on the main looper, so the tests wait for them with
 * TestDevice.waitFor, which idles it.
 */
package com.draveto.module.smartad.admob;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draveto.module.smartad.SmartAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.meldatra.smartapp.R;
import com.meldatra.smartapp.main.ui.activity.MainActivity;
import com.meldatra.smartapp.pref.SmartPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.meldatra.smartapp.TestDevice.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ads of the launcher, through Admob behind BaseAd and SmartAd. */
@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    private static ViewGroup banner(MainActivity activity) {
        return activity.findViewById(R.id.ads_container);
    }

    @Test
    public void bannerLandsAndTheAdsRemovedBroadcastEmptiesIt() {
        MainActivity activity = startMain().get();
        // By the time startMain returns, the banner has loaded: the container is shown and its
        // first child is an AdView.
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        assertTrue(banner(activity).getChildAt(0) instanceof AdView);

        // The removal is sent through LocalBroadcastManager, so only receivers registered with
        // that manager in this process get it.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("com.draveto.module.smartad.ACTION_ADS_REMOVED"));
        // A condition that already holds still idles the main looper once, and that idle delivers
        // the queued local broadcast.
        waitFor(() -> true);
        assertEquals(0, banner(activity).getChildCount());
        // Emptying the container also hides it, and GONE means it no longer takes any space.
        assertEquals(View.GONE, banner(activity).getVisibility());
    }

    @Test
    public void backShowsTheReadyInterstitialThenLeaves() {
        MainActivity activity = startMain().get();
        // The ready interstitial takes the first back press, so the activity stays; the second
        // press finds no ad and finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optOutLoadsNothing() {
        // With the preference off, no banner is added, and the first back press already finishes
        // because no interstitial was loaded.
        SmartPref.setBoolean(app(), "ads_enabled", false);
        MainActivity activity = startMain().get();
        assertEquals(0, banner(activity).getChildCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remoteAdsConfigWinsOverTheAsset() {
        // The stored config holds only a popupList with one entry. The banner, which a default
        // start fills, stays empty, while the popup still holds back the first back press.
        app().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("ads_config", "{\"admob_config\": \"{\\\"popupList\\\": [{\\\"codeId\\\": \\\"x\\\"}]}\"}").commit();
        MainActivity activity = startMain().get();
        assertEquals(0, banner(activity).getChildCount());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void appOpenAdStartsWhenTheAppComesToTheForeground() {
        // MainActivity calls SmartAd.readyToShowSplash() as it is created
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Creating MainActivity asked for SplashActivity; the test takes that intent off the queue
        // and runs the splash until it finishes itself.
        Intent splash = shadowOf(app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, splash).setup();
        waitFor(splashController.get()::isFinishing);
        splashController.pause().stop().destroy();

        controller.pause().stop();
        // Going to the background starts nothing; start() then brings the activity back and is
        // expected to ask for the splash again.
        assertNull(shadowOf(app()).getNextStartedActivity());
        controller.start();
        assertEquals(SplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardedAdShowsOncePerLoad() {
        MainActivity activity = startMain().get();
        // Takes the shared SmartAd instance as Admob and binds it to this activity before the
        // reward calls.
        Admob admob = (Admob) SmartAd.getInstance();
        admob.onCreate(activity);
        List<Boolean> results = new ArrayList<>();
        // Only the "reward_default" position is enabled by the config in effect; another position
        // name reports false.
        assertTrue(admob.isRewardEnable("reward_default"));
        assertFalse(admob.isRewardEnable("reward_other"));
        admob.loadReward("reward_default", results::add);
        waitFor(() -> results.size() == 1);
        // Each load allows one show. The first show returns true and uses up the ad; the second
        // returns false at once. Each show also reports false through its callback, so the list
        // ends with three entries.
        assertTrue(admob.showReward("reward_default", results::add));
        assertFalse(admob.showReward("reward_default", results::add));
        waitFor(() -> results.size() == 3);
        assertEquals(List.of(true, false, false), results); // closed before the reward was earned

        // With the static flag set, the next shown ad counts the reward as earned and its callback
        // gives true. The finally block clears the flag so later tests start without it.
        RewardedAd.sEarnReward = true;
        try {
            admob.loadReward("reward_default", results::add);
            waitFor(() -> results.size() == 4);
            assertTrue(admob.showReward("reward_default", results::add));
            waitFor(() -> results.size() == 5);
        } finally {
            RewardedAd.sEarnReward = false;
        }
        // Trace: load true, two shows false and false, reload true, earned show true.
        assertEquals(List.of(true, false, false, true, true), results);
    }

    @Test
    public void aFailedNativeLoadReachesTheListener() {
        // The only native entry has an empty codeId; the test expects the load to end by calling
        // the listener with loaded == false.
        app().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString("ads_config", "{\"admob_config\": \"{\\\"nativeList\\\": [{\\\"codeId\\\": \\\"\\\"}]}\"}").commit();
        MainActivity activity = startMain().get();
        Admob admob = (Admob) SmartAd.getInstance();
        admob.onCreate(activity);
        List<Boolean> results = new ArrayList<>();
        admob.loadNative("native_default", 0, 1, (loaded, ads) -> results.add(loaded));
        waitFor(() -> results.size() == 1);
        assertFalse(results.get(0));
    }

    @Test
    public void adInfoParseRules() {
        // Entries without a position serve their list's default position; a disabled entry is not
        // returned; a popup's type follows its position unless the entry sets "type"; the reward
        // entry without a codeId and the native entry both leave their lists empty.
        AdInfo info = new AdInfo("{\"appId\": \"app\", \"bannerList\": [{\"codeId\": \"b1\"}, {\"codeId\": \"b2\", \"position\": \"p\", \"enable\": false}],"
                + "\"popupList\": [{\"codeId\": \"p1\", \"position\": \"popup_video\"}, {\"codeId\": \"p2\"}, {\"codeId\": \"p3\", \"position\": \"popup_video\", \"type\": \"t\"}],"
                + "\"rewardList\": [{\"position\": \"no_code\"}], \"nativeList\": [{\"codeId\": \"n1\"}]}");
        assertEquals("app", info.appId);
        assertEquals("b1", info.getBannerInfo("banner_default").codeId);
        // b2 is at position "p" but has enable false, so no banner is returned for "p".
        assertNull(info.getBannerInfo("p"));
        assertEquals(AdInfo.PopupInfo.TYPE_VIDEO, info.getPopupInfo("popup_video").type);
        // p2 has no position, so it serves popup_default with the default type.
        assertEquals(AdInfo.PopupInfo.TYPE_DEFAULT, info.getPopupInfo("popup_default").type);
        assertEquals("t", info.popupList.get(2).type);
        assertTrue(info.rewardList.isEmpty());
        assertTrue(info.nativeList.isEmpty());
    }
}
