/*
 * Shows a full-screen splash that loads and displays an app open ad through the current Admob
 * instance. It closes itself once that ad finishes or fails, or at once if the active platform is
 * not Admob.
 */
package com.draveto.module.smartad.admob;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.draveto.module.smartad.BaseAd;
import com.draveto.module.smartad.SmartAd;

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartad_admob_splash);

        BaseAd ad = SmartAd.getInstance();
        if (ad instanceof Admob) {
            Admob admob = (Admob) ad;
            admob.onCreate(this);
            // The result is ignored: the screen closes on dismissal, load failure or show failure
            // alike.
            admob.loadSplash(success -> {
                finish();
            });
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash ad is on screen.
    }
}
