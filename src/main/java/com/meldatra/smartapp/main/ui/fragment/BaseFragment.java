package com.meldatra.smartapp.main.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * A page of SmartFragmentActivity. mCreated: its view exists; mShowing: the page is shown.
 */
public class BaseFragment extends Fragment {
    protected boolean mCreated = false;
    protected boolean mShowing = false;

    public void onShowPage() {
        mShowing = true;
    }

    public void onHidePage() {
        mShowing = false;
    }

    /**
     * True when the page has handled Back.
     */
    public boolean onBackPressed() {
        return false;
    }
}
