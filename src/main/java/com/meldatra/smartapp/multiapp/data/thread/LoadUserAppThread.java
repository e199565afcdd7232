/*
 * Lists installed applications on a background thread and hands the user-installed ones to a
 * CallBack one at a time. run() calls onTaskStarted, then onEntryAdded for each kept app, and each
 * return path ends with one onTaskDone call carrying a success, canceled or error code. All
 * callbacks run on this worker thread. The receiver cancels through userCanceled(), which is
 * polled before each package, so a cancel takes effect between entries.
 */
package com.meldatra.smartapp.multiapp.data.thread;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.meldatra.smartapp.multiapp.data.model.UserAppEntry;
import com.meldatra.smartapp.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LoadUserAppThread extends Thread {

	/**
	 * Result codes passed to CallBack.onTaskDone.
	 */
	public static final int RETURN_CODE_SUCCESS = 0;
	
	public static final int RETURN_CODE_USER_CANCELED = 1;
	
	public static final int RETURN_CODE_ERROR = 2;
	
	private static final String TAG = LoadUserAppThread.class.getSimpleName();
	
	private static final boolean DEBUG = false;
	
	private final Context mContext;
	
	private CallBack mLoadEntryCallBack = null;
	
	public LoadUserAppThread(Context context, CallBack callBack){
		mContext = context;
		mLoadEntryCallBack = callBack;		
	}
	
	@Override
	public void run() {
		super.run();
		// Background priority lets the package scan yield CPU to foreground work.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		mLoadEntryCallBack.onTaskStarted();
		PackageManager pm = mContext.getPackageManager();
		List<ApplicationInfo> appInfos = pm.getInstalledApplications(0);		
		if(appInfos == null){
			mLoadEntryCallBack.onTaskDone(RETURN_CODE_ERROR);
			return; 
		}
		List<String> excludePackages = new ArrayList<String>();
		// The home package from Utils is skipped. When it is null, the exclusion list stays empty
		// and nothing is skipped by name.
		String keyHomePackage = Utils.getKeyHomePackage(mContext);
		if(keyHomePackage != null){
			excludePackages.add(keyHomePackage);
		}
		for(ApplicationInfo info : appInfos){
			if(mLoadEntryCallBack.userCanceled()){
				mLoadEntryCallBack.onTaskDone(RETURN_CODE_USER_CANCELED);
				return;
			}
			if(excludePackages.contains(info.packageName)){
				continue;
			}
			if(isInstalledApplication(info)){				
				UserAppEntry entry = new UserAppEntry(info);
				// Entries whose loadInformation returns false are dropped without any report to
				// the callback.
				if(entry.loadInformation(mContext)){
					mLoadEntryCallBack.onEntryAdded(entry);
				}
			}	
		}	
		mLoadEntryCallBack.onTaskDone(RETURN_CODE_SUCCESS);
		return;
	}
	
	/**
	 * A disabled app is rejected first. A preinstalled system app that received an update counts
	 * as installed, while an untouched system app does not. For example, flags with FLAG_SYSTEM
	 * only give false, and FLAG_SYSTEM|FLAG_UPDATED_SYSTEM_APP gives true.
	 */
	public static boolean isInstalledApplication(ApplicationInfo info){
		if(!info.enabled){	
			return false;
		}
		boolean updatedSystemPackage = (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) !=0;
		if(updatedSystemPackage){
			return true;
		}
		return (info.flags & ApplicationInfo.FLAG_SYSTEM) ==0;
	}
	
	
	public static interface CallBack{
		void onTaskStarted();
		boolean userCanceled();
		void onEntryAdded(UserAppEntry entry);
		void onTaskDone(int result);		
	}
	
}
