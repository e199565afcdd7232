/*
 * Builds a page from the fragment class name in the launch intent and places it in the content
 * view. On recreation it instead takes back the fragment the system restored there. Either way the
 * page is told it is shown, and Back is offered to the page first.
 */
package com.meldatra.smartapp.main.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meldatra.smartapp.main.ui.fragment.BaseFragment;

/**
 * Hosts the page whose class is named by EXTRA_FRAGMENT_CLASS_NAME.
 */
public class SmartFragmentActivity extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT_CLASS_NAME = "extra_fragment_class_name";

    private BaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        } else {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME);
            mFragment = (BaseFragment) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            // commitNow attaches the fragment at once, so it is in place before onShowPage runs.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commitNow();
        }
        mFragment.onShowPage();
    }

    @Override
    public void onBackPressed() {
        if (!mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
