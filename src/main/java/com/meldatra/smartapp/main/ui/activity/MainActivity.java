/*
 * Shows the apps installed inside the virtual core as a launcher list and lets the user add,
 * clone, rename, shortcut, uninstall and launch them. refresh() builds the list off the UI thread
 * through a promise, then loadFinish() hands it to the LaunchpadAdapter with a trailing empty slot
 * and, on the first load only, starts an update pass for entries that report needing one. Adding
 * runs chooseApp(), then the picker activity, then onActivityResult(), then InstallAsyncTask,
 * which installs or clones the package, places it in the launcher and lets handleOptApp() end its
 * loading state. Each of the three background tasks is held in a field that its onPostExecute
 * nulls, and starters check that field, so at most one task of each kind runs; each task ends with
 * refresh(). A popup ad sits in front of app launches and back presses.
 */
package com.meldatra.smartapp.main.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.meldatra.smartapp.BuildConfig;
import com.meldatra.smartapp.Common;
import com.meldatra.smartapp.Config;
import com.meldatra.smartapp.R;
import com.meldatra.smartapp.main.ui.dialog.InstallProgressDialog;
import com.meldatra.smartapp.multiapp.data.collector.PackageAppDataStorage;
import com.meldatra.smartapp.multiapp.data.model.AppData;
import com.meldatra.smartapp.multiapp.data.model.AppInfoLite;
import com.meldatra.smartapp.multiapp.data.model.EmptyAppData;
import com.meldatra.smartapp.multiapp.data.model.MultiplePackageAppData;
import com.meldatra.smartapp.multiapp.data.model.PackageAppData;
import com.meldatra.smartapp.multiapp.ui.activty.LoadingActivity;
import com.meldatra.smartapp.multiapp.ui.fragment.ItemOffsetDecoration;
import com.meldatra.smartapp.multiapp.ui.fragment.LaunchpadAdapter;
import com.meldatra.smartapp.multiapp.ui.fragment.UserAppListFragment;
import com.meldatra.smartapp.multiapp.ui.fragment.VUiKit;
import com.meldatra.smartapp.pref.SmartPref;
import com.meldatra.smartapp.util.Utils;
import com.lody.virtual.GmsSupport;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.os.VUserManager;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;
import com.draveto.module.remoteconfig.RemoteConfig;
import com.draveto.module.smartad.BaseAd;
import com.draveto.module.smartad.BaseNativeAd;
import com.draveto.module.smartad.SmartAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.jdeferred.Promise;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int ACTION_NONE = 0;
    public static final int ACTION_LAUNCH_APP = 1;
    private static final String TAG = MainActivity.class.getSimpleName();
    private static final boolean DEBUG = false;
    private int mActionAfterPopup = ACTION_NONE;
    private LaunchpadAdapter mLaunchpadAdapter;
    private RecyclerView mLauncherView;
    private Object mObjectAfterPopup;
    private Context mContext;
    private Menu mMainMenu;
    /**
     * Only the first successful loadFinish() scans for updates; later refreshes, including the one
     * UpdateAsyncTask triggers when it finishes, skip the scan, so an update pass cannot restart
     * itself.
     */
    private boolean checkUpdate = true;
    private final BaseAd mAd = SmartAd.getInstance();
    /**
     * First ad from the latest loadNative() result, or null when none has arrived;
     * InstallAsyncTask gives it to its dialog, clears it and requests a new one for the next
     * install.
     */
    private BaseNativeAd mBaseNativeAd = null;
    private boolean mRewarded = false;
    /**
     * Non-null only while an install runs; onActivityResult() drops a new pick while it is set,
     * and onPostExecute resets it.
     */
    private InstallAsyncTask mInstallAsyncTask = null;
    /**
     * Set by loadFinish() and reset in UpdateAsyncTask.onPostExecute, so a second update pass
     * can't start while one runs.
     */
    private UpdateAsyncTask mUpdateAsyncTask = null;
    /**
     * Guards installGMS() the same way: a second confirm while the task runs does nothing.
     */
    private InstallGMSAsyncTask mInstallGMSAsyncTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with mAd.onDestroy() in onDestroy().
        mAd.onCreate(this);
        // First-activity ad init and the remote config download run only when SmartAd reports it
        // hasn't been done yet, then mark it done.
        if (!SmartAd.isInitedInFirstActivity()) {
            mAd.initInFirstActivity();
            new RemoteConfig(this).update(Config.DEFAULT_BOSS_ONLINE_URL, "remote_config", BuildConfig.VERSION_CODE);
            SmartAd.setInitedInFirstActivity();
        }
        SmartAd.readyToShowSplash();
        // The application context serves inflation, toasts and package lookups; dialogs and popup
        // menus below use MainActivity.this, since they need an activity window.
        mContext = getApplicationContext();
        setContentView(R.layout.activity_main);

        // initView() must come before refresh(), because loadFinish() writes into
        // mLaunchpadAdapter, which initView() creates.
        initData();
        initView();
        refresh();
    }

    private void initData() {
    }

    private void initView() {
        mLauncherView = findViewById(R.id.home_launcher);
        // Item changes don't resize the RecyclerView itself, so it can skip a full relayout when
        // items change.
        mLauncherView.setHasFixedSize(true);
        // One span with vertical orientation makes the staggered grid a single-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLauncherView.setLayoutManager(layoutManager);
        mLaunchpadAdapter = new LaunchpadAdapter(mContext);
        mLauncherView.setAdapter(mLaunchpadAdapter);
        mLauncherView.addItemDecoration(new ItemOffsetDecoration(mContext, R.dimen.desktop_divider));
        // A tap on a loading entry is ignored; any other entry is redrawn and passed to
        // launchApp(), which opens the picker for the trailing empty slot.
        mLaunchpadAdapter.setAppClickListener((position, data) -> {
            if (data.isLoading()) {
                return;
            }
            mLaunchpadAdapter.notifyItemChanged(position);
            launchApp(data);
        });
        // Long press opens a rename, shortcut and delete menu; loading entries and the empty slot
        // get no menu.
        mLaunchpadAdapter.setAppLongClickListener((view, position, data) -> {
            if (data.isLoading()) {
                return;
            }
            if (data instanceof EmptyAppData) {
                return;
            }
            PopupMenu popupMenu = new PopupMenu(MainActivity.this, view);
            Menu menu = popupMenu.getMenu();
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.menu_popup, menu);
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    default:
                        break;
                    case R.id.change_name:
                        // Inflated without a parent because AlertDialog.setView() attaches the
                        // view itself.
                        View changeNameView = LayoutInflater.from(mContext).inflate(R.layout.create_shortcut, null);
                        EditText changeName = changeNameView.findViewById(R.id.name);
                        changeName.setText(data.getCustomName());
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(R.string.multi_app_change_name_title)
                                .setView(changeNameView)
                                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                    String name = changeName.getText().toString();
                                    // An empty name only shows a toast; the dialog still closes,
                                    // as the positive button dismisses it.
                                    if (TextUtils.isEmpty(name)) {
                                        Utils.showToast(mContext, R.string.multi_app_name_is_empty);
                                    } else {
                                        changeName(data, name);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();
                        return true;

                    // Same dialog as renaming, but the typed name becomes the label of a
                    // home-screen shortcut instead of the entry's name.
                    case R.id.create_shortcut:
                        View createShortcutView = LayoutInflater.from(mContext).inflate(R.layout.create_shortcut, null);
                        EditText createShortcutEditText = createShortcutView.findViewById(R.id.name);
                        createShortcutEditText.setText(data.getCustomName());
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(R.string.multi_app_create_shortcut_title)
                                .setView(createShortcutView)
                                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                    String name = createShortcutEditText.getText().toString();
                                    if (TextUtils.isEmpty(name)) {
                                        Utils.showToast(mContext, R.string.multi_app_name_is_empty);
                                    } else {
                                        createShortcut(data, name);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();
                        return true;
                    case R.id.delete_app:
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(R.string.multi_app_delete_app_title)
                                .setMessage(mContext.getString(R.string.multi_app_delete_app_content, data.getCustomName()))
                                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                                    try {
                                        // The entry leaves the list before the uninstall runs; any
                                        // exception from the uninstall is only printed, and the
                                        // list is not reloaded here.
                                        mLaunchpadAdapter.remove(data);
                                        if (data instanceof PackageAppData) {
                                            // A PackageAppData is the user-0 entry, so its package
                                            // is removed for user 0 only; clones for other users
                                            // stay.
                                            VirtualCore.get().uninstallPackageAsUser(((PackageAppData) data).packageName, 0);
                                        } else {
                                            // Empty slots returned early above, so the remaining
                                            // entries getVirtualApps() builds are clones carrying
                                            // their own userId.
                                            MultiplePackageAppData specData = (MultiplePackageAppData) data;
                                            VirtualCore.get().uninstallPackageAsUser(specData.appInfo.packageName, specData.userId);
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();
                        return true;
                }

                // Unknown item ids return false so the menu's default handling runs.
                return false;
            });
            popupMenu.show();
        });
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
        // The banner fills the ads container; the popup is requested here, before launchApp() and
        // onBackPressed() call showPopup().
        mAd.loadBanner(findViewById(R.id.ads_container));
        mAd.loadPopup();
        mAd.loadNative((loaded, loadedAds) -> {
            // Only the first ad is kept; a null or empty result leaves the earlier value in place.
            if (loadedAds != null && loadedAds.size() > 0) {
                mBaseNativeAd = loadedAds.get(0);
            }
        });
    }

    private void refresh() {
        // On success loadFinish() receives the list; on failure loadError() only prints the stack
        // trace and the launcher keeps its current contents.
        getVirtualApps().done(this::loadFinish).fail(this::loadError);
    }

    /**
     * Each launchable package yields a PackageAppData if it is installed for user 0, plus one
     * MultiplePackageAppData per other user id. Example: users [0, 2] give the plain entry and a
     * clone for user 2; users [1] give only a clone for user 1.
     */
    public Promise<List<AppData>, Throwable, Void> getVirtualApps() {
        return VUiKit.defer().when(() -> {
            List<InstalledAppInfo> infoList = VirtualCore.get().getInstalledApps(0);
            List<AppData> list = new ArrayList<>();
            for (InstalledAppInfo info : infoList) {
                if (VirtualCore.get().isPackageLaunchable(info.packageName)) {
                    // Built even when user 0 lacks the package, because every clone wraps this
                    // object.
                    PackageAppData data = new PackageAppData(mContext, info);
                    // installed for user-0
                    if (VirtualCore.get().isAppInstalledAsUser(0, info.packageName)) {
                        list.add(data);
                    }
                    int[] userIds = info.getInstalledUsers();
                    for (int userId : userIds) {
                        if (userId != 0) {
                            list.add(new MultiplePackageAppData(mContext, data, userId));
                        }
                    }
                }
            }
            return list;
        });
    }

    public void loadFinish(List<AppData> list) {
        // loadFinish() appends the empty slot unconditionally, so it is always the last entry;
        // addAppToLauncher() fills it later.
        list.add(new EmptyAppData());
        mLaunchpadAdapter.setList(list);

        if (checkUpdate) {
            checkUpdate = false;
            ArrayList<AppData> updateList = new ArrayList<AppData>();
            HashSet<String> pkgSet = new HashSet<String>(); // for duplicates filter
            for (AppData data : list) {
                // Clones share their package name, so a package shown for users 0 and 2 that needs
                // an update is queued once, since one reinstall covers both.
                if (data.needUpdate() && !pkgSet.contains(data.getPackageName())) {
                    updateList.add(data);
                    pkgSet.add(data.getPackageName());
                }
            }

            // An empty update list starts no task, which also keeps the task's progress division
            // away from a zero total.
            if (updateList.size() > 0 && mUpdateAsyncTask == null) {
                mUpdateAsyncTask = new UpdateAsyncTask(updateList);
                mUpdateAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private void installGMS() {
        if (!GmsSupport.isOutsideGoogleFrameworkExist()) {
            // Don't need install gms
            return;
        }

        // Shown only after the check above; confirming starts InstallGMSAsyncTask unless one is
        // already running.
        new AlertDialog.Builder(this)
                .setTitle(R.string.gms_title)
                .setMessage(R.string.gms_content)
                .setPositiveButton(R.string.gms_btn_install, (dialog, which) -> {
                    if (mInstallGMSAsyncTask == null) {
                        mInstallGMSAsyncTask = new InstallGMSAsyncTask();
                        mInstallGMSAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    public void loadError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * A real entry is launched inside the showPopup() callback, so the app starts once the popup
     * flow reports back, whatever its result; the empty slot opens the picker instead.
     */
    public void launchApp(AppData data) {
        try {
            if (!(data instanceof EmptyAppData)) {
                mAd.showPopup("popup_default", (result) -> {
                    if (data instanceof PackageAppData) {
                        PackageAppData appData = (PackageAppData) data;
                        // Clearing isFirstOpen drops the first-open state that handleOptApp() set
                        // after install.
                        appData.isFirstOpen = false;
                        // A plain entry always runs as user 0; a clone runs as its own userId.
                        LoadingActivity.launch(this, appData.packageName, 0);
                    } else if (data instanceof MultiplePackageAppData) {
                        MultiplePackageAppData appData = (MultiplePackageAppData) data;
                        appData.isFirstOpen = false;
                        LoadingActivity.launch(this, appData.appInfo.packageName, appData.userId);
                    }
                });
            } else {
                chooseApp();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the one used in chooseApp().
        if (requestCode == Common.REQUEST_CODE_ADD_APP && resultCode == RESULT_OK) {
            // The picker returns a single AppInfoLite, wrapped into a one-entry list for the task;
            // if an install is already running, this pick is dropped.
            AppInfoLite info = data.getParcelableExtra("extra_data");
            if (mInstallAsyncTask == null) {
                ArrayList<AppInfoLite> infoList = new ArrayList<AppInfoLite>();
                infoList.add(info);

                mInstallAsyncTask = new InstallAsyncTask(infoList);
                mInstallAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Does the same install-or-clone work as InstallAsyncTask for one app, but through a promise
     * and without a progress dialog.
     */
    public void addApp(AppInfoLite info, boolean addToLandingPage) {
        // A local holder class lets the background lambda write results that the later then() and
        // done() lambdas read, since captured locals must stay effectively final.
        class AddResult {
            private PackageAppData appData;
            private int userId;
            private boolean alreadyInstalled;
        }

        AddResult addResult = new AddResult();
        VUiKit.defer().when(() -> {
            // If the package already exists in the virtual core, a clone for a new user is made
            // instead of a second install.
            InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(info.packageName, 0);
            if (installedAppInfo != null) {
                addResult.alreadyInstalled = true;
                int[] userIds = installedAppInfo.getInstalledUsers();
                // Takes the first position whose id differs from its index, which is the smallest
                // free id when the ids come ascending. Example: [0, 1, 3] gives 2; [0, 1, 2] has
                // no gap and gives 3.
                int nextUserId = userIds.length;
                for (int i = 0; i < userIds.length; i++) {
                    if (userIds[i] != i) {
                        // userId is available
                        nextUserId = i;
                        break;
                    }
                }
                addResult.userId = nextUserId;
                // The user is created only if missing, named by id plus one: id 2 becomes "multi
                // 3". A failure throws, which fails the promise, so done() never runs.
                if (VUserManager.get().getUserInfo(nextUserId) == null) {
                    String nextUserName = "multi " + (nextUserId + 1);
                    int flags = 2;
                    if (VUserManager.get().createUser(nextUserName, flags) == null) {
                        throw new IllegalStateException();
                    }
                }
                if (!VirtualCore.get().installPackageAsUser(nextUserId, info.packageName)) {
                    throw new IllegalStateException();
                }
            } else {
                // Install flags
                int installFlags = info.fastOpen ? 104 : 72;

                // A failed fresh install throws the same way, so nothing reaches the launcher.
                if (!VirtualCore.get().installPackage(info.path, installFlags).isSuccess) {
                    throw new IllegalStateException();
                }
            }
        }).then(res -> {
            // Looks up the shared PackageAppData for the package once the install step has
            // succeeded.
            addResult.appData = PackageAppDataStorage.get().acquire(info.packageName);
        }).done(res -> {
            // A clone entry is shown only for users other than 0; if the free id found was 0
            // (installed users [1], for example), the plain entry is shown. Only the plain path
            // asks handleOptApp() to run preOpt.
            if (addResult.alreadyInstalled && addResult.userId != 0) {
                MultiplePackageAppData appData = new MultiplePackageAppData(mContext, addResult.appData, addResult.userId);
                appData.isLoading = true;
                addAppToLauncher(appData);
                handleOptApp(appData, info.packageName, false);
            } else {
                PackageAppData appData = addResult.appData;
                appData.isLoading = true;
                addAppToLauncher(appData);
                handleOptApp(appData, info.packageName, true);
            }
        });
    }

    /**
     * Fills the first empty slot, else appends and scrolls to the end. Since loadFinish() leaves
     * one empty slot, the first add replaces it, and a second add before the next refresh appends.
     */
    public void addAppToLauncher(AppData data) {
        List<AppData> list = mLaunchpadAdapter.getList();
        boolean hasFill = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof EmptyAppData) {
                mLaunchpadAdapter.replace(i, data);
                hasFill = true;
                break;
            }
        }
        if (!hasFill) {
            mLaunchpadAdapter.add(data);
            mLauncherView.smoothScrollToPosition(mLaunchpadAdapter.getItemCount() - 1);
        }
    }

    /**
     * In the background, runs the optional preOpt and then sleeps so the step lasts at least 1500
     * ms; afterwards, on done, the entry stops loading, becomes first-open and is redrawn.
     */
    private void handleOptApp(AppData data, String packageName, boolean needOpt) {
        VUiKit.defer().when(() -> {
            long time = System.currentTimeMillis();
            if (needOpt) {
                try {
                    // An IOException is only printed; the entry still leaves its loading state.
                    VirtualCore.get().preOpt(packageName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            long delta = System.currentTimeMillis() - time;
            // Example: preOpt taking 400 ms leads to a 1100 ms sleep; taking 2000 ms leads to
            // none.
            if (delta < 1500L) {
                try {
                    Thread.sleep(1500L - delta);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).done(res -> {
            if (data instanceof PackageAppData) {
                PackageAppData appData = (PackageAppData) data;
                appData.isLoading = false;
                appData.isFirstOpen = true;
            } else if (data instanceof MultiplePackageAppData) {
                MultiplePackageAppData appData = (MultiplePackageAppData) data;
                appData.isLoading = false;
                appData.isFirstOpen = true;
            }
            refreshLauncherItem(data);
        });
    }

    public void changeName(AppData data, String name) {
        // Only the in-memory entry changes and only its row is redrawn; nothing here stores the
        // name.
        data.setCustomName(name);
        Utils.showToast(mContext, R.string.common_success);
        refreshLauncherItem(data);
    }

    public void createShortcut(AppData data, String name) {
        // The listener gives the shortcut the user's typed name and the app icon scaled to the
        // platform icon size.
        VirtualCore.OnEmitShortcutListener listener = new VirtualCore.OnEmitShortcutListener() {
            @Override
            public Bitmap getIcon(Bitmap originIcon) {
                try {
                    // getDimension() returns pixels as a float, truncated to int for a square
                    // bitmap; if scaling throws, the original icon is used.
                    int size = (int) MainActivity.this.getResources().getDimension(android.R.dimen.app_icon_size);
                    return Bitmap.createScaledBitmap(originIcon, size, size, false);
                } catch (Exception e) {
                }
                return originIcon;
            }

            @Override
            public String getName(String originName) {
                return name;
            }
        };
        boolean success = false;
        if (data instanceof PackageAppData) {
            PackageAppData appData = (PackageAppData) data;
            // Plain entries make shortcuts for user 0, clones for their userId; any other entry
            // type leaves success false and shows the failure toast.
            success = VirtualCore.get().createShortcut(0, appData.packageName, listener);

        } else if (data instanceof MultiplePackageAppData) {
            MultiplePackageAppData appData = (MultiplePackageAppData) data;
            success = VirtualCore.get().createShortcut(appData.userId, appData.appInfo.packageName, listener);
        }
        if (success) {
            Utils.showToast(mContext, R.string.common_success);
        } else {
            Utils.showToast(mContext, R.string.common_failed);
        }
    }

    public void refreshLauncherItem(AppData data) {
        mLaunchpadAdapter.refresh(data);
    }

    @Override
    protected void onDestroy() {
        // The ad module is released before the activity's own teardown.
        mAd.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void chooseApp() {
        // The host activity shows the fragment whose class name the extra carries, here the app
        // picker.
        Intent intent = new Intent(this, SmartFragmentActivity.class);
        intent.putExtra("extra_fragment_class_name", UserAppListFragment.class.getName());
        // The result comes back through onActivityResult with the same request code.
        startActivityForResult(intent, Common.REQUEST_CODE_ADD_APP);
        // Called right after starting the picker so the slide animation applies to that
        // transition.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Reinstalls each queued app from the host's own APK, running preOpt after each success, while
     * a progress dialog names the current app; when done it dismisses the dialog, clears
     * mUpdateAsyncTask, shows a toast and reloads the list.
     */
    private class UpdateAsyncTask extends AsyncTask<Integer, Integer, Integer> {
        /**
         * First value of every publishProgress() call, telling onProgressUpdate() which kind of
         * message the rest carries.
         */
        private final int MSG_UPDATE_PROGRESS = 1;

        private final int RETURN_CODE_USER_CANCELED = 1;
        private final int RETURN_CODE_TASK_DONE = 2;

        private ArrayList<AppData> mEntries = null;
        private int mSucceed = 0;
        /**
         * Written in doInBackground() just before publishProgress(), then read on the UI thread by
         * onProgressUpdate().
         */
        private String mCurUpdateAppName = "";
        private ProgressDialog mProgressDialog = null;
        private boolean mUserCanceled = false;

        public UpdateAsyncTask(ArrayList<AppData> entries) {
            mEntries = entries;
        }

        public void showProgressIfNeed() {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        }

        public void dismissProgressIfNeed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        protected Integer doInBackground(Integer... values) {
            int size = mEntries.size();
            for (int i = 0; i < mEntries.size(); i++) {
                AppData appData = mEntries.get(i);
                try {
                    PackageManager pm = mContext.getPackageManager();
                    // Throws if the host has no such package; the catch below then skips this
                    // entry with no progress message.
                    ApplicationInfo info = pm.getApplicationInfo(appData.getPackageName(), 0);
                    CharSequence cs = info.loadLabel(pm);
                    mCurUpdateAppName = cs != null ? cs.toString() : appData.getName();
                    // Progress values are kind, index and total. Example: with 3 entries, index 1
                    // gives 1 * 100 / 3 = 33 percent.
                    publishProgress(MSG_UPDATE_PROGRESS, i, size);
                    // The public APK path is preferred, with the private source path used when it
                    // is null.
                    String sourceDir = info.publicSourceDir != null ? info.publicSourceDir : info.sourceDir;
                    InstallResult result = VirtualCore.get().installPackage(sourceDir, 4);
                    if (result.isSuccess) {
                        VirtualCore.get().preOpt(result.packageName);
                    }
                } catch (Exception e) {}
            }
            // The final call reports size of size, that is 100 percent, and the message keeps the
            // last app's name.
            publishProgress(MSG_UPDATE_PROGRESS, size, size);
            return RETURN_CODE_TASK_DONE;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before the background work begins; it isn't shown if the
            // activity is already finishing.
            mProgressDialog = new ProgressDialog(MainActivity.this);
            if (!isFinishing()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            switch (values[0]) {
                case MSG_UPDATE_PROGRESS: {
                    // Integer math rounds down, so the bar reaches 100 only with the final call.
                    mProgressDialog.setProgress(values[1] * 100 / values[2]);
                    mProgressDialog.setMessage(mContext.getString(R.string.multi_app_updating, mCurUpdateAppName));
                }
                break;
            }
        }

        @Override
        protected void onPostExecute(Integer returnCode) {
            super.onPostExecute(returnCode);
            try {
                // A failed dismiss is only logged, so the field reset, toast and refresh below
                // still run.
                mProgressDialog.dismiss();
            } catch (Exception e) {
                Log.w(TAG, "Failed to dismiss mProgressDialog: " + e.getMessage());
            }
            mUpdateAsyncTask = null;
            Utils.showToast(mContext, mContext.getString(R.string.multi_app_updated));
            refresh();
        }
    }

    /**
     * Installs or clones each picked app with the same steps as addApp(), places it in the
     * launcher from the UI thread and reports progress in an InstallProgressDialog that also shows
     * a native ad and can launch the result afterwards.
     */
    private class InstallAsyncTask extends AsyncTask<Integer, Integer, Integer> {
        private final int MSG_UPDATE_PROGRESS = 1;

        private final int RETURN_CODE_USER_CANCELED = 1;
        private final int RETURN_CODE_TASK_DONE = 2;

        private ArrayList<AppInfoLite> mEntries = null;
        private int mSucceed = 0;
        private String mCurAppName = "";
        private InstallProgressDialog mProgressDialog = null;
        private boolean mUserCanceled = false;
        private AppData mAppData;

        public InstallAsyncTask(ArrayList<AppInfoLite> entries) {
            mEntries = entries;
        }

        public void showProgressIfNeed() {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        }

        public void dismissProgressIfNeed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        protected Integer doInBackground(Integer... values) {
            // Same holder as in addApp(), here written and read within one loop pass.
            class AddResult {
                private PackageAppData appData;
                private int userId;
                private boolean alreadyInstalled;
            }

            int size = mEntries.size();
            for (int i = 0; i < mEntries.size(); i++) {
                AppInfoLite info = mEntries.get(i);
                try {
                    PackageManager pm = mContext.getPackageManager();
                    // The host must know the package for its label; if not, the catch skips the
                    // entry entirely and it is not counted.
                    ApplicationInfo appInfo = pm.getApplicationInfo(info.packageName, 0);
                    CharSequence cs = appInfo.loadLabel(pm);
                    // The host label is preferred, with the picker's app name used when the label
                    // is null.
                    mCurAppName = cs != null ? cs.toString() : info.appName;
                    publishProgress(MSG_UPDATE_PROGRESS, i, size);

                    AddResult addResult = new AddResult();
                    InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(info.packageName, 0);
                    if (installedAppInfo != null) {
                        addResult.alreadyInstalled = true;
                        int[] userIds = installedAppInfo.getInstalledUsers();
                        int nextUserId = userIds.length;
                        for (int j = 0; j < userIds.length; j++) {
                            // Same smallest-gap choice as in addApp(): [0, 2] gives 1.
                            if (userIds[j] != j) {
                                // userId is available
                                nextUserId = j;
                                break;
                            }
                        }
                        addResult.userId = nextUserId;
                        if (VUserManager.get().getUserInfo(nextUserId) == null) {
                            String nextUserName = "multi " + (nextUserId + 1);
                            int flags = 2;
                            if (VUserManager.get().createUser(nextUserName, flags) == null) {
                                throw new IllegalStateException();
                            }
                        }
                        if (!VirtualCore.get().installPackageAsUser(nextUserId, info.packageName)) {
                            throw new IllegalStateException();
                        }
                    } else {
                        // Install flags
                        int installFlags = info.fastOpen ? 104 : 72;

                        if (!VirtualCore.get().installPackage(info.path, installFlags).isSuccess) {
                            throw new IllegalStateException();
                        }
                    }

                    // Fetched after the install succeeds, so the launcher receives the shared
                    // entry for this package.
                    addResult.appData = PackageAppDataStorage.get().acquire(info.packageName);
                    // This mirrors addApp's done() branch, on the UI thread as the launcher and the
                    // dialog are views. Each added app claims a launcher slot and gets its loading
                    // and first-open handling, and the dialog is pointed at the latest app so it
                    // can offer to launch it.
                    runOnUiThread(() -> {
                        if (addResult.alreadyInstalled && addResult.userId != 0) {
                            MultiplePackageAppData appData = new MultiplePackageAppData(mContext, addResult.appData, addResult.userId);
                            appData.isLoading = true;
                            addAppToLauncher(appData);
                            handleOptApp(appData, info.packageName, false);
                            mProgressDialog.setAppData(appData);
                        } else {
                            PackageAppData appData = addResult.appData;
                            appData.isLoading = true;
                            addAppToLauncher(appData);
                            handleOptApp(appData, info.packageName, true);
                            mProgressDialog.setAppData(appData);
                        }
                    });

                    // Reached only after a successful install or clone; it sets the preference and
                    // counts the success that onPostExecute() checks.
                    SmartPref.setBoolean(mContext, "got_a_trial", true);
                    mSucceed++;
                } catch (Exception e) {}
            }
            publishProgress(MSG_UPDATE_PROGRESS, size, size);
            return RETURN_CODE_TASK_DONE;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new InstallProgressDialog(MainActivity.this);
            // The dialog gets whatever ad is cached, possibly null; the cache is then cleared and
            // a new ad requested for the next install.
            mProgressDialog.setNativeView(mBaseNativeAd);
            mBaseNativeAd = null;
            mAd.loadNative((loaded, loadedAds) -> {
                if (loadedAds != null && loadedAds.size() > 0) {
                    mBaseNativeAd = loadedAds.get(0);
                }
            });
            if (!isFinishing()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            switch (values[0]) {
                case MSG_UPDATE_PROGRESS: {
                    mProgressDialog.setProgress(values[1] * 100 / values[2]);
                    mProgressDialog.setMessage(mContext.getString(R.string.add_app_installing_tips, mCurAppName));
                }
                break;
            }
        }

        @Override
        protected void onPostExecute(Integer returnCode) {
            super.onPostExecute(returnCode);
            try {
                // Launching from the dialog goes through launchApp(), so it meets the same popup
                // as a tap in the launcher.
                mProgressDialog.setOnActionListener(new InstallProgressDialog.OnActionListener() {
                    @Override
                    public void onTaskDone() {
                    }

                    @Override
                    public void onLaunchApp(AppData data) {
                        launchApp(data);
                    }
                });
                // With at least one success the dialog stays open, pointing at the last app given
                // to setAppData().
                mProgressDialog.onTaskDone();
                // Nothing was installed: the dialog closes and a toast tells the user.
                if (mSucceed == 0) {
                    mProgressDialog.dismiss();
                    Utils.showToast(mContext, R.string.common_failed);
                }
            } catch (Exception e) {
                Log.w(TAG, "Failed to dismiss mProgressDialog: " + e.getMessage());
            }
            // Cleared before refresh() so the next pick can start a new task.
            mInstallAsyncTask = null;
            refresh();
        }
    }

    /**
     * Copies each listed package that is not yet installed for user 0 from the host APK into the
     * virtual core, showing progress for each; then it dismisses the dialog, clears its field,
     * shows a toast and reloads the list.
     */
    private class InstallGMSAsyncTask extends AsyncTask<Integer, Integer, Integer> {
        private final int MSG_UPDATE_PROGRESS = 1;

        private final int RETURN_CODE_USER_CANCELED = 1;
        private final int RETURN_CODE_TASK_DONE = 2;
        /**
         * 16 packages, processed in this order; a fixed non-zero size keeps the progress division
         * valid.
         */
        private final List<String> mEntries = Arrays.asList(
                "com.android.vending",
                "com.google.android.play.games",
                "com.google.android.wearable.app",
                "com.google.android.wearable.app.cn",
                "com.google.android.gsf",
                "com.google.android.gms",
                "com.google.android.gsf.login",
                "com.google.android.backuptransport",
                "com.google.android.backup",
                "com.google.android.configupdater",
                "com.google.android.syncadapters.contacts",
                "com.google.android.feedback",
                "com.google.android.onetimeinitializer",
                "com.google.android.partnersetup",
                "com.google.android.setupwizard",
                "com.google.android.syncadapters.calendar"
        );
        private String mCurAppName = "";
        private ProgressDialog mProgressDialog = null;
        private boolean mUserCanceled = false;

        public void showProgressIfNeed() {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        }

        public void dismissProgressIfNeed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        protected Integer doInBackground(Integer... values) {
            int size = mEntries.size();
            VirtualCore core = VirtualCore.get();
            for (int i = 0; i < mEntries.size(); i++) {
                String pkg = mEntries.get(i);
                try {
                    // Packages already present for user 0 are skipped without a progress message,
                    // so the bar can jump ahead.
                    if (core.isAppInstalledAsUser(0, pkg)) {
                        continue;
                    }
                    ApplicationInfo info = VirtualCore.get().getUnHookPackageManager().getApplicationInfo(pkg, 0);
                    // Packages the host lacks, or that have no source path, are skipped.
                    if (info != null && info.sourceDir != null) {
                        PackageManager pm = mContext.getPackageManager();
                        CharSequence cs = info.loadLabel(pm);
                        mCurAppName = cs != null ? cs.toString() : pkg;
                        publishProgress(MSG_UPDATE_PROGRESS, i, size);
                        // The install result isn't checked; a failed install moves on silently.
                        core.installPackage(info.sourceDir, 32);
                    }
                } catch (Exception e) {}
            }
            publishProgress(MSG_UPDATE_PROGRESS, size, size);
            return RETURN_CODE_TASK_DONE;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(MainActivity.this);
            if (!isFinishing()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            switch (values[0]) {
                case MSG_UPDATE_PROGRESS: {
                    mProgressDialog.setProgress(values[1] * 100 / values[2]);
                    mProgressDialog.setMessage(mContext.getString(R.string.gms_installing, mCurAppName));
                }
                break;
            }
        }

        @Override
        protected void onPostExecute(Integer returnCode) {
            super.onPostExecute(returnCode);
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                Log.w(TAG, "Failed to dismiss mProgressDialog: " + e.getMessage());
            }
            mInstallGMSAsyncTask = null;
            Utils.showToast(mContext, mContext.getString(R.string.gms_installed));
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Both ids below are registered in initView(); other ids fall through with no action.
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_add:
                chooseApp();
                break;
            case R.id.btn_settings:
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, v);
                Menu menu = popupMenu.getMenu();
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.menu_main, menu);
                // The install item is removed when GmsSupport reports no outside framework, the
                // same check installGMS() makes before offering the dialog.
                if (!GmsSupport.isOutsideGoogleFrameworkExist()) {
                    menu.removeItem(R.id.install_gms);
                }
                popupMenu.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.action_privacy_policy: {
                            Uri uri = Uri.parse("http://www.app-vendor.example/wp-content/uploads/privacy_policy_clone.html");
                            // The policy page opens in whatever app handles ACTION_VIEW for that
                            // URI, with the same slide animation as the picker.
                            Intent intentPrivacy = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intentPrivacy);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            return true;
                        }
                        case R.id.action_terms_service: {
                            Uri uri = Uri.parse("http://www.app-vendor.example/wp-content/uploads/terms_service_clone.html");
                            Intent intentTos = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intentTos);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            return true;
                        }
                        case R.id.install_gms: {
                            installGMS();
                            return true;
                        }
                        // Unknown items are still reported as handled.
                        default: {
                            return true;
                        }
                    }
                });
                popupMenu.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When showPopup() returns true, back is consumed by the ad; only a false result lets the
        // activity handle back normally.
        if (!mAd.showPopup()) {
            super.onBackPressed();
        }
    }
}
