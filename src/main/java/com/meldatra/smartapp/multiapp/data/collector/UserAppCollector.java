/*
 * Keeps a filtered, observable list of installed user apps, filled by a LoadUserAppThread that
 * reports back through the CallBack methods here. The first getAllInstalledApplication call in the
 * invalid state registers a package broadcast receiver and starts the thread. The thread then adds
 * entries one at a time and ends with onTaskDone, which sets mState. Entry additions, filter
 * changes and package broadcasts all notify every watcher Handler through sendMessage. mEntries is
 * shared with the loader thread and the receiver, and is locked on itself for adds, removals and
 * reads.
 */
package com.meldatra.smartapp.multiapp.data.collector;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meldatra.smartapp.Common;
import com.meldatra.smartapp.multiapp.data.model.UserAppEntry;
import com.meldatra.smartapp.multiapp.data.thread.LoadUserAppThread;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Collects installed user apps through LoadUserAppThread into mEntries and reports progress to
 * registered Handlers. mState is STATE_ENTRIES_INVALID when a collection is needed,
 * STATE_ENTRIES_LOADING while loading, and STATE_ENTRIES_LOADED, STATE_USER_CANCELED or
 * STATE_LOADING_ERROR once the thread finished.
 */
public class UserAppCollector implements LoadUserAppThread.CallBack
{
    /**
     * Package names on this list are moved to the front of mEntries and flagged isHotApp in
     * onEntryAdded.
     */
    private static HashSet<String> gHotApp=new HashSet<String>();
    static
    {
        gHotApp.add("com.tencent.mobileqq");// QQ
        gHotApp.add("com.tencent.mobileqqi");// QQ international
        gHotApp.add("com.tencent.minihd.qq");// QQiPad
        gHotApp.add("com.tencent.qqlite");// QQ light
        gHotApp.add("com.tencent.mm");// Wechat
        gHotApp.add("com.facebook.katana");// FB
        gHotApp.add("com.facebook.orca");// Messenger
        gHotApp.add("com.facebook.lite");// FB Lite
        gHotApp.add("com.facebook.mlite");// Messenger Lite
        gHotApp.add("com.whatsapp");// WhatsApp
        gHotApp.add("org.telegram.messenger");// Telegram
        gHotApp.add("com.anansimobile.city_ar");// 城市快跑
        gHotApp.add("com.weieyu.yalla");// Yalla Ludo
        gHotApp.add("com.android.vending");// Google Play
        gHotApp.add("com.enflick.android.TextNow");// Callfree - Textnow
        gHotApp.add("com.kakao.talk");// KakaoTalk
        gHotApp.add("com.google.android.youtube");
        gHotApp.add("com.viber.voip");
        gHotApp.add("ru.ok.android");
        gHotApp.add("com.bandainamcogames.dbzdokkan");
        gHotApp.add("com.supercell.clashofclans");
        gHotApp.add("jp.naver.line.android");
        gHotApp.add("com.instagram.android");
        gHotApp.add("com.zing.zalo");
        gHotApp.add("com.supercell.hayday");
        gHotApp.add("com.immomo.momo");
        gHotApp.add("com.sina.weibo");
    }
    private static final boolean DEBUG = false;

    private static final String TAG = UserAppCollector.class.getSimpleName();

    private final Context mContext;

    private int mState = Common.STATE_ENTRIES_INVALID;
    private LoadUserAppThread mUserAppThread = null;
    private PackageIntentReceiver mPackageIntentReceiver;
    /**
     * The loader thread polls this through userCanceled(). stopLoadEntryThread and onDestroy set
     * it, and reCollect clears it before a new thread starts.
     */
    private boolean mUserCanceled = false;

    private ArrayList<UserAppEntry> mEntries=new ArrayList<UserAppEntry>();
    /**
     * Holds null, an empty string, or lower-case text, so the matching in
     * getAllInstalledApplication ignores case.
     */
    private String mFilter;

    public UserAppCollector(Context context)
    {
        mContext = context;
    }

    /**
     * Unregisters the receiver if onDestroy never ran. onDestroy nulls the field, so the receiver
     * is not unregistered twice.
     */
    protected void finalize() throws Throwable
    {
        if (mPackageIntentReceiver != null)
            mPackageIntentReceiver.unRegisterReceiver();

        super.finalize();
    }


    /**
     * Pairs a Handler with the Message what code that this watcher wants to receive.
     */
    public class Watcher
    {
        Handler handler;
        int messageRequestCode;
    }

    ArrayList<Watcher> mWatcher = new ArrayList<Watcher>();
    /**
     * Duplicates are not checked, so adding the same handler twice means it gets every event
     * twice.
     */
    public void addWatcher(Handler handler,int messageRequestCode)
    {
        Watcher w = new Watcher();
        w.handler = handler;
        w.messageRequestCode = messageRequestCode;
        synchronized (mWatcher)
        {
            mWatcher.add(w);
        }
    }

    /**
     * Removes only the first watcher with this handler. The break stops the for-each right after
     * the list changes, so iteration never continues over a modified list.
     */
    public void removeWatcher(Handler handler)
    {
        synchronized (mWatcher)
        {
            for (Watcher w : mWatcher)
            {
                if (w.handler == handler)
                {
                    mWatcher.remove(w);
                    break;
                }
            }
        }
    }

    public void onDestroy()
    {
        if(mPackageIntentReceiver != null){
            mPackageIntentReceiver.unRegisterReceiver();
            mPackageIntentReceiver = null;
        }
        mUserCanceled = true;
    }

    /**
     * Each watcher gets a Message with its own what code. arg0 is the event:
     * MESSAGE_CODE_START_LOADING, MESSAGE_CODE_ENTRIES_CHANGED or MESSAGE_CODE_TASK_DONE.
     */
    private void sendMessage(int arg0, int arg1, Object obj)
    {
        synchronized (mWatcher)
        {
            for (Watcher w : mWatcher)
            {
                // The watcher's own code becomes what, the event goes into arg1, and arg1 here
                // goes into arg2. Messages sent from the loader thread are handled on each
                // Handler's own looper.
                Message msg = w.handler.obtainMessage(w.messageRequestCode, arg0, arg1, obj);
                w.handler.sendMessage(msg);
            }
        }
    }


    @SuppressLint("DefaultLocale")
    public void setFilter(String text) {
        // For example, "Map" is stored as "map" and then matches the label "Maps". Watchers are
        // told to fetch again, but nothing is reloaded.
        mFilter = text;
        if(!TextUtils.isEmpty(mFilter)){
            mFilter = mFilter.toLowerCase();
        }
        sendMessage(Common.MESSAGE_CODE_ENTRIES_CHANGED, 0, 0);
    }

    /**
     * In STATE_ENTRIES_INVALID this starts a collection and returns an empty list. Watchers then
     * get MESSAGE_CODE_ENTRIES_CHANGED as entries arrive and should call again. Otherwise it
     * returns a filtered copy that callers may change freely.
     */
    public ArrayList<UserAppEntry> getAllInstalledApplication()
    {
        ArrayList<UserAppEntry> entries = new ArrayList<UserAppEntry>();
        if (Common.STATE_ENTRIES_INVALID == mState)
        {
            reCollect();
        }
        else
        {
            synchronized (mEntries)
            {
                for(int i = 0; i < mEntries.size(); i++){
                    // An entry is copied when there is no filter, or when its lower-cased label
                    // contains the filter text.
                    if(TextUtils.isEmpty(mFilter) || mEntries.get(i).label.toLowerCase().contains(mFilter)){
                        entries.add(mEntries.get(i));
                    }
                }
            }
        }
        return entries;
    }

    public void userCancel()
    {
        // Blocks the caller until the thread exits. mState is then set by the thread's own
        // onTaskDone call.
        stopLoadEntryThread();
    }

    public void refresh()
    {
        // Marks the list invalid, so the next getAllInstalledApplication call starts a fresh
        // collection.
        stopLoadEntryThread();
        mState = Common.STATE_ENTRIES_INVALID;
    }

    public int getState()
    {
        return mState;
    }

    /**
     * Sorts the entries and notifies the watchers.
     */
    private void sort(Comparator<UserAppEntry> cmp)
    {
        synchronized (mEntries)
        {
            Collections.sort(mEntries, cmp);
        }
        sendMessage(Common.MESSAGE_CODE_ENTRIES_CHANGED, 0, 0);
    }

    private void reCollect()
    {
        // The receiver is registered only once and stays registered across collections until
        // onDestroy.
        if(mPackageIntentReceiver == null){
            mPackageIntentReceiver = new PackageIntentReceiver();
            mPackageIntentReceiver.registerReceiver();
        }

        // The old thread is stopped first so that two loaders never append to mEntries at once.
        // Stopping sets mUserCanceled, so the flag has to be cleared after this, or the new thread
        // would cancel straight away.
        stopLoadEntryThread();
        mState = Common.STATE_ENTRIES_LOADING;
        mEntries.clear();
        mUserCanceled = false;
        mUserAppThread = new LoadUserAppThread(mContext, this);
        mUserAppThread.start();
    }

    private void stopLoadEntryThread()
    {
        // abort previous thread
        if (mUserAppThread != null && mUserAppThread.isAlive())
        {
            // Sets the flag the thread polls, then waits for it to finish. If the wait is
            // interrupted, the reference is still dropped below.
            mUserCanceled = true;
            try
            {
                mUserAppThread.join();
            }
            catch (InterruptedException e)
            {

            }
        }

        mUserAppThread = null;
    }

    @Override
    public boolean userCanceled()
    {
        return mUserCanceled;
    }

    @Override
    public void onTaskStarted()
    {
        sendMessage(Common.MESSAGE_CODE_START_LOADING, 0, 0);
    }

    // implementation of LoadUserAppThread.CallBack

    @Override
    public void onEntryAdded(UserAppEntry entry)
    {
        synchronized (mEntries)
        {
            // Each listed app is inserted at index 0, so later listed apps come before earlier
            // ones. For example, if A and then B arrive and both are listed, the order becomes B,
            // A, then the rest in arrival order.
            if(gHotApp.contains(entry.info.packageName)){ // 常用应用放在前面
                entry.isHotApp=true;
                mEntries.add(0, entry);
            }else{
                mEntries.add(entry);
            }
        }
        sendMessage(Common.MESSAGE_CODE_ENTRIES_CHANGED, 0, 0);
    }

    @Override
    public void onTaskDone(int result)
    {
        // Maps the thread's return code to a final state: success to LOADED, cancel to
        // USER_CANCELED, error to LOADING_ERROR.
        switch (result)
        {
            // Any other result leaves mState unchanged.
            case LoadUserAppThread.RETURN_CODE_SUCCESS:
                mState = Common.STATE_ENTRIES_LOADED;
                break;
            case LoadUserAppThread.RETURN_CODE_USER_CANCELED:
                mState = Common.STATE_USER_CANCELED;
                break;
            case LoadUserAppThread.RETURN_CODE_ERROR:
                mState = Common.STATE_LOADING_ERROR;
                break;
        }
        synchronized (mEntries)
        {
        }
        sendMessage(Common.MESSAGE_CODE_TASK_DONE, 0, 0);
        // Dropping the reference means a later stopLoadEntryThread has no thread to join.
        mUserAppThread = null;
    }
    /**
     * Adds the package only if LoadUserAppThread.isInstalledApplication accepts it and its
     * information loads. It is appended at the end without the listed-app ordering or isHotApp
     * flag. Any exception, such as a package that is not found, is swallowed. The caller sends the
     * notification.
     */
    void addPackage(String packageName) {
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            if (LoadUserAppThread.isInstalledApplication(info)) {
                UserAppEntry appEntry = new UserAppEntry(info);
                boolean loadResult = appEntry.loadInformation(mContext);
                if (loadResult){
                    synchronized (mEntries)
                    {
                        mEntries.add(appEntry);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the first entry with this package name and returns at once, so the for-each never
     * goes on over a changed list.
     */
    void removePackage(String packageName) {
        synchronized (mEntries)
        {
            for(UserAppEntry entry : mEntries){
                if(entry.info.packageName.equals(packageName)){
                    mEntries.remove(entry);
                    return;
                }
            }
        }
    }

    private class PackageIntentReceiver extends BroadcastReceiver {
        void registerReceiver() {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            // Add, remove and change broadcasts carry a package: URI, so the scheme is needed for
            // them to match. The external-storage broadcasts carry no data, so they need the
            // second filter, which has no scheme.
            filter.addDataScheme("package");
            mContext.registerReceiver(this, filter);
            // register for events related to sdcard installation.
            IntentFilter sdFilter = new IntentFilter();
            sdFilter.addAction(ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            sdFilter.addAction(ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            mContext.registerReceiver(this, sdFilter);
        }

        void unRegisterReceiver() {
            mContext.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(actionStr)) {
                Uri data = intent.getData();
                // The scheme-specific part of "package:com.example" is "com.example".
                String pkgName = data.getEncodedSchemeSpecificPart();
                addPackage(pkgName);
                sendMessage(Common.MESSAGE_CODE_ENTRIES_CHANGED, 0, 0);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(actionStr)) {
                Uri data = intent.getData();
                String pkgName = data.getEncodedSchemeSpecificPart();
                removePackage(pkgName);
                sendMessage(Common.MESSAGE_CODE_ENTRIES_CHANGED, 0, 0);
            } else if (Intent.ACTION_PACKAGE_CHANGED.equals(actionStr)) {
                Uri data = intent.getData();
                String pkgName = data.getEncodedSchemeSpecificPart();
                // Removing and re-adding reloads the entry's information. If the app no longer
                // qualifies in addPackage, it simply stays removed.
                removePackage(pkgName);
                addPackage(pkgName);
                sendMessage(Common.MESSAGE_CODE_ENTRIES_CHANGED, 0, 0);
            } else if (ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(actionStr) ||
                    ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(actionStr)) {
                String pkgList[] = intent.getStringArrayExtra(EXTRA_CHANGED_PACKAGE_LIST);
                // Without a package list there is nothing to update, so watchers are not notified.
                if (pkgList == null || pkgList.length == 0) {
                    // Bail early
                    return;
                }
                boolean avail = ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(actionStr);
                // When storage becomes available, each listed package is reloaded. When it becomes
                // unavailable, entries stay in the list and only a notification is sent.
                if (avail) {
                    for (String pkgName : pkgList) {
                        removePackage(pkgName);
                        addPackage(pkgName);
                    }
                }
                sendMessage(Common.MESSAGE_CODE_ENTRIES_CHANGED, 0, 0);
            }
        }

        private static final String ACTION_EXTERNAL_APPLICATIONS_AVAILABLE =
                "android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE";

        private static final String ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE =
                "android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE";
        private static final String EXTRA_CHANGED_PACKAGE_LIST =
                "android.intent.extra.changed_package_list";
    }

    /**
     * Orders labels with the default-locale Collator and puts labeled entries before entries with
     * a null label. When both labels are null it returns 1.
     */
    private final Comparator<UserAppEntry> ALPHA_COMPARATOR = new Comparator<UserAppEntry>()
    {
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(UserAppEntry object1, UserAppEntry object2)
        {
            if(object1.label != null &&  object2.label != null)
                return sCollator.compare(object1.label,object2.label);
            else if(object1.label!=null)
                return -1;
            return 1;
        }
    };
}
