/*
 * Shows the user's installed apps in a list and returns the tapped one to the hosting activity as
 * its result. A UserAppCollector created in onAttach reports through MainHandler. On an
 * entries-changed message, updateListView pulls the collector's full list into UserAppAdapter.
 * onCreateView checks the page-showing flag from the base class, and onShowPage checks mCreated,
 * so whichever comes second triggers the load. A tap packs the app's package, source path and
 * label into an AppInfoLite, sets it as RESULT_OK under EXTRA_DATA and finishes the activity.
 */
package com.meldatra.smartapp.multiapp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldatra.smartapp.Common;
import com.meldatra.smartapp.R;
import com.meldatra.smartapp.ad.SmartAd;
import com.meldatra.smartapp.main.ui.fragment.BaseFragment;
import com.meldatra.smartapp.main.ui.widget.ActionBar;
import com.meldatra.smartapp.multiapp.data.collector.UserAppCollector;
import com.meldatra.smartapp.multiapp.data.model.AppInfoLite;
import com.meldatra.smartapp.multiapp.data.model.UserAppEntry;

import java.util.ArrayList;

public class UserAppListFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

	private static final String TAG = UserAppListFragment.class.getSimpleName();
	
	private static final boolean DEBUG = false;

    /**
     * Key of the AppInfoLite extra in the result intent.
     */
    public static final String EXTRA_DATA = "extra_data";
	
    private Context mContext = null;
    
    private Activity mActivity = null;
    
	private UserAppCollector mUserAppCollector = null;
	
	private UserAppAdapter mUserAppAdapter = null;
	
	private ListView mListView = null;

    /**
     * Shared SmartAd instance whose onCreate, onDestroy and showPopup calls follow this fragment's
     * lifecycle.
     */
    private SmartAd mSmartAd = SmartAd.getInstance();
	
	public UserAppListFragment(){
		super();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The collector and adapter are given the application context, not the activity.
		mContext = mActivity.getApplicationContext();
		mUserAppCollector = new UserAppCollector(mContext);
		// Registers the handler with a request code, so collector messages arrive with what equal
		// to MESSAGE_REQUEST_CODE_APP_INFO.
		mUserAppCollector.addWatcher(mMainHandler, MainHandler.MESSAGE_REQUEST_CODE_APP_INFO);
		mUserAppAdapter = new UserAppAdapter(mContext);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
    public void onDestroy() {
		// The collector is null only if onAttach never ran.
		if(mUserAppCollector != null){
			mUserAppCollector.removeWatcher(mMainHandler);
			mUserAppCollector.onDestroy();
		}
        mSmartAd.onDestroy();
        super.onDestroy();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_user_app_list, container, false);
		initView(v);

        mSmartAd.onCreate(this,v);

		// Set after initView, so the adapter is already bound to the ListView when updateListView
		// runs.
		mCreated = true;		
		if(mShowing){
			onShowPage();
		}
		return v;
	}
	
	@Override
	public void onDestroyView() {
		// Clearing the flag stops onShowPage from refreshing a list whose view is gone.
		mCreated = false;
		super.onDestroyView();
	}

	
	@Override
	public void onShowPage() {
		super.onShowPage();
		if(mCreated){
			updateListView();
		}
	}

	@Override
	public void onHidePage() {
		super.onHidePage();
	}

	
	private void initView(View v){
		ActionBar actionbar = v.findViewById(R.id.action_bar);
		actionbar.mLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The exit animation slides this screen out to the right.
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}			
		});

		mListView = v.findViewById(android.R.id.list);
		TextView emptyView = v.findViewById(R.id.list_empty_view);
		mListView.setEmptyView(emptyView);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mUserAppAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A position past the adapter's end yields null, and the tap is ignored.
		UserAppEntry entry = mUserAppAdapter.getAppEntry(position);
		if(entry == null){
			return;
		}
		
		// Prefers publicSourceDir and falls back to sourceDir when it is null.
		String sourceDir = entry.info.publicSourceDir != null ? entry.info.publicSourceDir : entry.info.sourceDir;
        String packageName = entry.info.packageName;
        AppInfoLite appInfo = new AppInfoLite(packageName, sourceDir, true);
        appInfo.appName = entry.label;

        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_DATA, appInfo);
        // The caller receives the chosen app through this result after finish.
        mActivity.setResult(Activity.RESULT_OK, resultIntent);
        mActivity.finish();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {		
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// The switch has only a default case, so every click is ignored.
		if(v == null){
			return;
		}
		int id = v.getId();
		switch(id){
		default:
			break;
		}
	}

	
	/**
	 * Created during field initialisation. The no-argument Handler constructor binds it to the
	 * Looper of the thread that builds the fragment.
	 */
	final MainHandler mMainHandler = new MainHandler();
	
	/**
	 * Non-static inner handler that holds a reference to the fragment, which is the case the
	 * suppressed lint check warns about.
	 */
	@SuppressLint("HandlerLeak")
	class MainHandler extends Handler{
		
		public static final int MESSAGE_REQUEST_CODE_APP_INFO = 1;
		
		public static final int MESSAGE_CODE_USER_CANCEL = 2;
		
		public MainHandler(){
			super();
		}
		
		@Override
		public void handleMessage(Message msg) {
			int requestCode = msg.what;
			switch(requestCode){
				case MESSAGE_REQUEST_CODE_APP_INFO:
					handleAppinfoMessage(msg);
					break;
				// Forwards a cancel request to the collector.
				case MESSAGE_CODE_USER_CANCEL:
					if(mUserAppCollector != null){
						mUserAppCollector.userCancel();
					}
					break;
				default:
					break;
			}
		}
		
	}

	
	private void handleAppinfoMessage(Message msg){
		// arg1 carries the collector's event code, and codes other than entries-changed are
		// ignored.
		int code = msg.arg1;
		// the collector reports that its list has changed
		if(code == Common.MESSAGE_CODE_ENTRIES_CHANGED){
			updateListView();
		}
	}
	
	/**
	 * Fetches the collector's whole list on each call and replaces the adapter's list with it.
	 * setEntries then removes this app's own package from that same list object before the redraw.
	 */
	public void updateListView(){
		if(mUserAppCollector == null){
			return;
		}
		ArrayList<UserAppEntry> entries = mUserAppCollector.getAllInstalledApplication();
		mUserAppAdapter.setEntries(entries);
		mUserAppAdapter.notifyDataSetChanged();
		return;
	}

    @Override
    public boolean onBackPressed() {
        // Returns SmartAd.showPopup()'s result as this fragment's answer to the back press.
        return mSmartAd.showPopup();
    }
}
