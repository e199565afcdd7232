/*
 * Opens UserAppListFragment inside SmartFragmentActivity and binds an anonymous SmartAd to it.
 * mBanners counts calls to initBanner, which shows whether a banner was set up. After disableAds,
 * a second onCreate must not set one up again.
 */
package com.meldatra.smartapp.ad;

import androidx.fragment.app.Fragment;

import com.meldatra.smartapp.R;
import com.meldatra.smartapp.main.ui.activity.SmartFragmentActivity;
import com.meldatra.smartapp.multiapp.ui.fragment.UserAppListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import static com.meldatra.smartapp.TestDevice.app;
import static org.junit.Assert.*;

/** The picker's ad hooks. */
@RunWith(RobolectricTestRunner.class)
public class SmartAdTest {
    /**
     * An instance field, so the anonymous subclass can increment it. JUnit builds a new instance
     * for each test, so the count starts at zero.
     */
    private int mBanners = 0;

    @Test
    public void bindsToThePickerAndHonoursTheOptOut() {
        Intent intent = new Intent(app(), SmartFragmentActivity.class)
                .putExtra("extra_fragment_class_name", UserAppListFragment.class.getName());
        SmartFragmentActivity activity = Robolectric.buildActivity(SmartFragmentActivity.class, intent).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        SmartAd ad = new SmartAd() {
            @Override
            protected void initBanner() {
                mBanners++;
            }
        };
        ad.onCreate(fragment, fragment.getView());
        assertSame(activity, ad.mActivity);
        assertSame(fragment.getView().findViewById(R.id.ads_container), ad.mBannerContainer);
        assertEquals(1, mBanners);
        // No popup is shown in this setup, and the fragment's onBackPressed returns false.
        assertFalse(ad.showPopup());
        assertFalse(((UserAppListFragment) fragment).onBackPressed());

        ad.disableAds();
        ad.onCreate(fragment, fragment.getView());
        assertEquals(1, mBanners);
    }
}
