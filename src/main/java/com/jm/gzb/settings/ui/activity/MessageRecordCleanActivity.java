/*
 * Shows a cleanup screen listing how much disk space cached images and files take, with rows to
 * clear each group, wipe message data, or sign out. At creation a presenter asks for the server
 * version, and the list is built on an IO thread and installed on the main thread. Row clicks come
 * back through the view-holder interface and open confirm dialogs. Each confirmation starts a
 * ClearMemoryTask, which deletes directories in the background, publishes progress, and then
 * rebuilds the list so the sizes shown are recomputed. Sign-out asks the toolkit to log out, and
 * the connection event reporting success closes the screen.
 */
package com.jm.gzb.settings.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.main.presenter.BackgroundPresenter;
import com.jm.gzb.settings.presenter.SysSettingPresenter;
import com.jm.gzb.settings.ui.ISysSettingView;
import com.jm.gzb.settings.ui.adapter.SysSettingListAdapter;
import com.jm.gzb.settings.ui.adapter.holder.systemsetting.SysSettingBaseViewHolder;
import com.jm.gzb.settings.ui.adapter.item.SysSettingItemFactory;
import com.jm.gzb.settings.ui.adapter.item.systemsetting.SysSettingBaseListItem;
import com.jm.gzb.system.AppDirectory;
import com.jm.gzb.ui.dialog.GzbMaterialProgressDialog;
import com.jm.gzb.ui.view.GzbToolbar;
import com.jm.gzb.utils.DeviceIdUtil;
import com.jm.gzb.utils.ExecutorThreadFactory;
import com.jm.gzb.utils.FileManageUtils;
import com.jm.gzb.utils.FileUtils;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.HtmlTools;
import com.jm.gzb.utils.OpenUrlUtils;
import com.jm.gzb.utils.ThreadPoolUtils;
import com.jm.gzb.utils.VersionManager;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.login.event.ConnectionEvent;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.privacy.entity.PacketStrategy;
import com.jm.toolkit.manager.version.entity.VersionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageRecordCleanActivity extends GzbBaseActivity implements ISysSettingView, SysSettingBaseViewHolder.BaseViewHolderInterface {

    public static final String TAG = "MessageRecordCleanActivity";

    /**
     * Of the three request codes, only the install one is used in this class: it links
     * returnInstallPermissSettingPage to the check in onActivityResult.
     */
    private static final int PERMISSIONS_READ_CALL_LOG_CODE = 55;
    private static final int PERMISSIONS_READ_CONTACTS_CODE = 45;
    private static final int PERMISSIONS_INSTALL_PACKAGES_CODE = 65;
    private GzbToolbar mGzbToolBar;
    private View mBaseLayout;
    private RecyclerView mRvSetting;
    private TextView tip_text;

    /**
     * Replaced wholesale with the freshly built list each time setUpSettingListItem finishes on
     * the main thread; it is never edited in place.
     */
    private List<SysSettingBaseListItem> listItems = new ArrayList<>();

    private SysSettingListAdapter mSysSettingListAdapter;
    private SysSettingPresenter mSysSettingPresenter;
    private SysSettingItemFactory mListItemFactory;
    /**
     * The version result and the list build can finish in either order. This flag covers the case
     * where the result arrives first, and onQueryVersionSuccess updates an adapter that already
     * exists for the other case.
     */
    private boolean mHasNewVersion;
    /**
     * Stays null until a version query succeeds; clickVersion passes it to VersionManager as is.
     */
    private VersionInfo mServerAppVersion;
    private MaterialDialog mGzbMaterialProgressDialog;
    /**
     * Created by startUploadLogs and set back to null once finishUploadLogs dismisses it, so late
     * progress callbacks find nothing to update.
     */
    private MaterialDialog mUploadDialog;

    public static void startActivity(final Activity activity) {
        Intent intent = new Intent(activity, MessageRecordCleanActivity.class);
        activity.startActivity(intent);
    }

    public static void startActivity(final Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), MessageRecordCleanActivity.class);
        fragment.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_record_clean);
        // The presenter is created before the factory because the factory takes it as an argument.
        // initViews must come after both, since the list build reads mListItemFactory.
        mSysSettingPresenter = new SysSettingPresenter(this);
        mSysSettingPresenter.queryVersion();
        mListItemFactory = new SysSettingItemFactory(mSysSettingPresenter, this);
        initToolBar();
        initViews();
        JMToolkit.instance().registerListener(this);
        // Skin bindings need the views that initViews has just looked up, so this has to run after
        // initViews.
        setUpSkin();
    }

    public void setUpSkin() {
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
        dynamicAddView(mRvSetting, "background", R.color.color_main_bg);
        dynamicAddView(tip_text, "textColor", R.color.color_subtext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        JMToolkit.instance().unregisterListener(this);
        // A list rebuild still queued on the IO pool copies this field into a local and stops if
        // it is null, so a rebuild that runs after destroy builds nothing.
        mListItemFactory = null;
    }

    protected void initToolBar() {
        mGzbToolBar = (GzbToolbar) findViewById(R.id.toolbar);
        mGzbToolBar.getTextLeftAction().setText(R.string.my_message_cleanup);


        mGzbToolBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the toolbar back action and onBackPressed report RESULT_OK with no data, so
                // the caller sees the same result either way.
                setResult(RESULT_OK, null);
                finish();
            }
        });
        mGzbToolBar.getTextRightAction().setVisibility(View.GONE);
        mGzbToolBar.setBackgroundColor(mBackgroundColor);
    }

    protected void initViews() {
        mBaseLayout = findViewById(R.id.baseLayout);
        mRvSetting = (RecyclerView) findViewById(R.id.rvSetting);
        tip_text = (TextView) findViewById(R.id.tip_text);
        setUpSettingListItem();
    }

    private void setUpSettingListItem() {
        ThreadPoolUtils.IO.execute(new Runnable() {
            @Override
            public void run() {
                // A new list is filled on the IO thread, then handed to a new adapter
                // on the main thread. Every call rebuilds the adapter, not just its data.
                final SysSettingItemFactory factory = mListItemFactory;
                if (factory == null) {
                    return;
                }
                final List<SysSettingBaseListItem> items = new ArrayList<>();

                // 获取现在文件夹的大小
                long size = getFolderSize(AppDirectory.getImageCacheDirectory());
                // The image total covers the same three directories that
                // ClearMemoryTask.TYPE_IMAGE deletes, so after a clean this row's figure drops by
                // what was removed.
                size += getFolderSize(AppDirectory.getImageDirectory());
                size += getFolderSize(AppDirectory.getMediaDirectory());
                String imgBytesStr = FileUtils.convertSize(size);

                // The file total reuses the variable and also counts the media directory. A file
                // there is therefore included in both the image and file figures, matching that
                // both TYPE_IMAGE and TYPE_FILE delete that directory.
                size = getFolderSize(AppDirectory.getFileDirectory());
                size += getFolderSize(AppDirectory.getMediaDirectory());
                size += getFolderSize(AppDirectory.getVideoDirectory());
                size += getFolderSize(AppDirectory.getVoiceDirectory());
                size += getFolderSize(AppDirectory.getTempDirectory());
                String fileBytesStr = FileUtils.convertSize(size);

                items.add(factory.createCleanListItem(R.id.clean_image_cache, getString(R.string.clean_message_image_cache), getString(R.string.clean_message_image_cache_sub), imgBytesStr, true));
                items.add(factory.createCleanListItem(R.id.clean_file_cache, getString(R.string.clean_message_file_cache), getString(R.string.clean_message_file_cache_sub), fileBytesStr, true));
                // The message-data row is given an empty size string, because no size is computed
                // for it.
                items.add(factory.createCleanListItem(R.id.clean_message_cache, getString(R.string.clean_message_cache), getString(R.string.clean_message_data), "", false));
                items.add(factory.createExitListItem(R.id.sign_out, R.string.sign_out, false));

                runOnWeakMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mRvSetting.setHasFixedSize(false);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(MessageRecordCleanActivity.this, RecyclerView.VERTICAL, false);
                        mRvSetting.setLayoutManager(layoutManager);
                        // Assigned here on the main thread, together with the new adapter, so the
                        // list and the adapter always describe the same items.
                        listItems = items;
                        mSysSettingListAdapter = new SysSettingListAdapter(MessageRecordCleanActivity.this, factory, items);
                        // Handles a version result that arrived before this adapter existed; the
                        // adapter set by onQueryVersionSuccess in that case has just been
                        // replaced.
                        if (mHasNewVersion) {
                            mSysSettingListAdapter.setHadNewVersion(true);
                        }

                        mRvSetting.setItemAnimator(null);
                        mRvSetting.setAdapter(mSysSettingListAdapter);
                    }
                });
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void startUploadLogs() {
        // A non-cancelable dialog with a determinate bar from 0 to 100; uploadLogUploadingProgress
        // moves the bar and finishUploadLogs closes it.
        mUploadDialog = new MaterialDialog.Builder(this)
                .content(getString(R.string.qx_diagnosisnow))
                .progress(false, 100).cancelable(false).build();
        mUploadDialog.show();
    }

    @Override
    public void finishUploadLogs(boolean isSuccess, Exception e) {
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
            mUploadDialog = null;
        }
        if (isSuccess) {
            GzbToastUtils.show(this, getString(R.string.about_us_diagnostic_completion), Toast.LENGTH_SHORT);
        } else {
            GzbToastUtils.show(this, new StringBuilder().append(getString(R.string.qx_diagnosisfailed)), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void uploadLogUploadingProgress(final int progress) {
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.setProgress(progress);
        }
    }

    @Override
    public void onQueryModifyPasswordUrlSuccess(String url) {
        OpenUrlUtils.openUrl(this, url, true);
    }

    @Override
    public void onQueryModifyPasswordUrlError() {
    }

    @Override
    public void onQueryVersionSuccess(VersionInfo versionInfo) {
        mServerAppVersion = versionInfo;
        // Only a newer version changes anything; otherwise the flag stays false and the adapter is
        // left alone.
        if (versionInfo.isNewerVersion()) {
            mHasNewVersion = true;
            // The new-version flag and the redraw are both applied to the adapter on the main
            // thread.
            runOnWeakMainThread(new Runnable() {
                @Override
                public void run() {
                    // Null while the first list build is still running; the flag set above is
                    // picked up when that build creates the adapter.
                    if (mSysSettingListAdapter != null) {
                        mSysSettingListAdapter.setHadNewVersion(true);
                        mSysSettingListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onQueryVersionError() {
    }

    @Override
    public void onClearAllRecordSuccess() {

    }

    @Override
    public void onClearAllRecordError() {

    }

    @Override
    public void onGetOnlineTerminalUrlSuccess(String url) {

    }

    @Override
    public void onGetOnlineTerminalUrlError() {

    }

    @Override
    public void getVCardSuccess(VCard vCard) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionEvent event) {
        Log.i(TAG, "receive conn event:" + event.getCode());
        // Only a successful logout acts here; any other connection code is just logged. This is
        // how the screen closes after the confirm in onClickExit.
        if (event.getCode() == JMErrorCode.LOGIN_LOGOUT_SUCCESS) {
            BackgroundPresenter.instance().onLogout();
            finish();
        }
    }


    /**
     * request permission
     */
    public void showInstallPackagesPermissRequest() {
        // From API 26 installing apps needs the per-app "unknown sources" grant. Without it the
        // user is sent to that settings page, and the answer comes back through onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                returnInstallPermissSettingPage();
            } else {
                clickVersion();
            }
        } else {
            requestInstallPackagesPermission();
        }
    }

    @Override
    public void showReadContactsPermissRequest() {
        requestReadContactsPermission();
    }

    @Override
    public void showCallLogPermissRequest() {
        requestReadCallLogPermission();
    }


    @Override
    public void onClickExit() {
        // On confirm, the packet strategy is reset to "normal" with this device's id, HTML data is
        // cleared, and logout is requested. The screen then finishes only when the resulting
        // ConnectionEvent reports logout success.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this).theme(com.afollestad.materialdialogs.Theme.LIGHT)
                .title(getResources().getString(R.string.sign_out))
                .content(getResources().getString(R.string.my_card_logout_app_info))
                .positiveText(R.string.ok).negativeText(R.string.cancel)
                .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        dialog.dismiss();
                        PacketStrategy strategy = new PacketStrategy();
                        strategy.setStrategyType("normal");
                        strategy.setDeviceToken(DeviceIdUtil.getDeviceId(MessageRecordCleanActivity.this));
                        strategy.setRefreshToken(false);
                        JMToolkit.instance().getPrivacyManager().setPacketStrategy(strategy, null);
                        HtmlTools.cleanAll(getApplicationContext());
                        JMToolkit.instance().getLoginManager().logout();

                    }

                    @Override
                    public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onAboutUsAction() {
        // The config lookup defaults to an empty string, so when no about-us URL is configured the
        // tap does nothing.
        String url = mSysSettingPresenter.getGeneralConfig("client.aboutUs.url", "");
        if (!TextUtils.isEmpty(url)) {
            OpenUrlUtils.openUrl(this, url, true);
        }
    }

    @Override
    public void onModifyPasswordAction() {
        // The account is read from local configs, and the URL arrives later in
        // onQueryModifyPasswordUrlSuccess, which opens it.
        if (mSysSettingPresenter != null) {
            String account = LocalConfigs.getUserAccount(this);
            mSysSettingPresenter.queryModifyPasswordUrl(account);
        }
    }

    @Override
    public void onClickVersionAction() {
        showInstallPackagesPermissRequest();
    }

    @Override
    public void onClearGlideCacheAction(int position) {
        // Confirming runs a TYPE_IMAGE task without deleting messages, so the progress bar goes
        // straight from the directory deletes to 100.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this).theme(com.afollestad.materialdialogs.Theme.LIGHT)
                .title(getResources().getString(R.string.tip))
                .content(getResources().getString(R.string.clean_message_clear_glide_cache_tip))
                .positiveText(R.string.proceed).negativeText(R.string.cancel)
                .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        ClearMemoryTask clearMemoryTask = new ClearMemoryTask(0, mSysSettingListAdapter, position, false);
                        // Each confirmation creates a new cached thread pool just for this one
                        // task.
                        clearMemoryTask.executeOnExecutor(Executors.newCachedThreadPool(new ExecutorThreadFactory("Clear glide cache Executor")));

                    }
                }).show();
    }

    @Override
    public void onGoToClearView(int position) {

    }

    @Override
    public void onGoToOnlineTerminal(int position) {

    }

    @Override
    public void onGoToLanguageView(int position) {

    }

    @Override
    public void onGoToSkinModeView(int position) {

    }

    @Override
    public void onClearFileAction(int position) {
        // The same prompt text as the image row is used here, but confirming runs TYPE_FILE, which
        // deletes the file, media, video, voice and temp directories.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this).theme(com.afollestad.materialdialogs.Theme.LIGHT)
                .title(getResources().getString(R.string.tip))
                .content(getResources().getString(R.string.clean_message_clear_glide_cache_tip))
                .positiveText(R.string.proceed).negativeText(R.string.cancel)
                .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        ClearMemoryTask clearMemoryTask = new ClearMemoryTask(1, mSysSettingListAdapter, position, false);
                        clearMemoryTask.executeOnExecutor(Executors.newCachedThreadPool(new ExecutorThreadFactory("Clear glide cache Executor")));

                    }
                }).show();
    }

    @Override
    public void gotoAutoKeepAlive(int position) {

    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, null);
        finish();
    }

    @Override
    public void onClearDataAction(int position) {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this).theme(com.afollestad.materialdialogs.Theme.LIGHT)
                .title(getResources().getString(R.string.tip))
                .content(getResources().getString(R.string.clean_message_clear_data_tip))
                .positiveText(R.string.proceed).negativeText(R.string.cancel)
                .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        dialog.dismiss();
                        // The record clear is requested from the presenter before the task starts.
                        // The task's delMessages flag only adds the simulated first half of the
                        // progress bar; the task itself does no message deletion.
                        mSysSettingPresenter.clearAllRecord();
                        ClearMemoryTask clearMemoryTask = new ClearMemoryTask(2, mSysSettingListAdapter, position, true);
                        clearMemoryTask.executeOnExecutor(Executors.newCachedThreadPool(new ExecutorThreadFactory("Clear glide cache Executor")));

                    }
                    @Override
                    public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void clickVersion() {
        VersionManager.instance().showVersionAlertAndDownload(this, mServerAppVersion);
    }

    @Override
    public void installPackagesGranted() {
        clickVersion();
    }

    @Override
    public void installPackagesDenied() {
        GzbDialogUtils.showPermissionsDeniedDialog(this, getString(R.string.permission_permissions_install_dialog_content), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnInstallPermissSettingPage();
            }
        }, null);
    }

    /**
     * Return the settings page which allow user to set if they'd like to authorize  permissions for my app
     */
    private void returnInstallPermissSettingPage() {
        // The "package:" URI limits the settings screen to this app's own install-sources toggle.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, PERMISSIONS_INSTALL_PACKAGES_CODE);
    }

    @Override
    public void readContactsGranted() {
        if (mSysSettingPresenter != null) {
            mSysSettingPresenter.setIsAllowedSyncLocalContacts(true);
        }
    }

    @Override
    public void readCallLogGranted() {
        if (mSysSettingPresenter != null) {
            mSysSettingPresenter.setIsAllowedSyncLocalCallLogs(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSIONS_INSTALL_PACKAGES_CODE) {
            // Any result other than RESULT_OK, including the user simply backing out, is treated
            // as a denial and opens the explanation dialog.
            if (resultCode != RESULT_OK) {
                installPackagesDenied();
            } else if (resultCode == RESULT_OK) {
                installPackagesGranted();
            }
        }
    }


    /**
     * Deletes every file under the directory tree, depth first, but never deletes the directories
     * themselves. For example, with dir/a.jpg and dir/sub/b.jpg, both files go while dir and
     * dir/sub remain. It stops at the first failed delete and returns false, and also returns
     * false for null, a missing path or a plain file.
     */
    public static boolean deleteDirectory(File file) {
        if (file == null) {
            return false;
        }

        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        boolean deleted = true;
        // listFiles returns null if the directory cannot be read.
        File[] files = file.listFiles();
        for (File child : files) {
            if (child.isFile()) {
                deleted = deleteSingleFile(child.getAbsolutePath());
                // Breaking here skips the remaining siblings, so a failed delete can leave later
                // files in place.
                if (!deleted)
                    break;
            } else if (child.isDirectory()) {
                deleted = deleteDirectory(child);
                if (!deleted)
                    break;
            }

        }

        if (!deleted) {
            Log.e(TAG, "删除目录失败！");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteSingleFile(String filePath) {
        // Returns false both when the delete fails and when the path is missing or is a directory;
        // each case writes a different log line.
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                return true;
            } else {
                Log.e(TAG, "删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            Log.e(TAG, "删除单个文件失败：" + filePath + "！");
            return false;
        }
    }

    /**
     * Sums the lengths of all files under the given path, recursing into subdirectories. If
     * listFiles returns null for a missing or unreadable path, the exception is caught and the sum
     * gathered so far is returned, so a missing directory counts as 0.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 模拟清除的异步任务
     */
    private class ClearMemoryTask extends AsyncTask<Void, Integer, Void> {
        public static final int TYPE_IMAGE = 0;
        public static final int TYPE_FILE = 1;
        public static final int TYPE_ALL = 2;
        /**
         * Built in onPreExecute on the main thread; progress updates go to it through
         * onProgressUpdate.
         */
        private MaterialDialog mDialog;

        private int mCleanType;
        private SysSettingListAdapter mAdapter;
        private int mPosition;
        private boolean mDeleteMessage;

        public ClearMemoryTask(int cleanType, SysSettingListAdapter adapter, int position, boolean delMessages) {
            this.mCleanType = cleanType;
            mAdapter = adapter;
            mPosition = position;
            mDeleteMessage = delMessages;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mDialog = new GzbMaterialProgressDialog.Builder(MessageRecordCleanActivity.this).setContent(MessageRecordCleanActivity.this.getResources().getString(R.string.clean_message_cleaning)).setCancle(false).setCancelableOnTouchOutside(false).create();
        }

        /**
         * Publishes the value, then sleeps between 200 and 500 ms. nextInt(500) gives 0 to 499, "%
         * 301" folds that into 0 to 300, and adding 200 shifts it. For example, 350 becomes 49 and
         * then 249 ms.
         */
        private void simulateProgress(int progress) {
            publishProgress(progress);

            int milliseconds = new Random().nextInt(500) % (500 - 200 + 1) + 200;

            Long s = Long.valueOf(milliseconds);
            try {
                Thread.sleep(s);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Splits the bar. When messages are being deleted, the first half (10, 20, 30, then
            // 50) is simulated, and the file deletion fills the remaining 50. Otherwise file
            // deletion owns the full 0 to 100.
            int simulateEndProgress = 0;
            if (mDeleteMessage) {
                simulateProgress(10);
                simulateProgress(20);
                simulateProgress(30);
                simulateEndProgress = 50;
                simulateProgress(simulateEndProgress);
            }
            int finalDelFileProgress = 100 - simulateEndProgress;


            // Any other cleanType falls through to default, deletes nothing, and only jumps the
            // bar to 100.
            switch (mCleanType) {
                case TYPE_IMAGE:
                    deleteDirectory(AppDirectory.getImageCacheDirectory());
                    deleteDirectory(AppDirectory.getImageDirectory());
                    deleteDirectory(AppDirectory.getMediaDirectory());
                    // The Glide disk cache is cleared here on the background thread, after the
                    // image directories, and only for TYPE_IMAGE.
                    GlideUtils.clearDiskCache(MessageRecordCleanActivity.this);
                    break;
                case TYPE_FILE:
                    deleteDirectory(AppDirectory.getFileDirectory());
                    deleteDirectory(AppDirectory.getMediaDirectory());
                    deleteDirectory(AppDirectory.getVideoDirectory());
                    deleteDirectory(AppDirectory.getVoiceDirectory());
                    deleteDirectory(AppDirectory.getTempDirectory());
                    break;
                case TYPE_ALL:
                    FileManageUtils.deleteAppFiles(MessageRecordCleanActivity.this, new FileManageUtils.IProgressListener() {
                        @Override
                        public void onUpdateProgress(int progress) {
                            // Maps the deleter's 0 to 100 onto the part of the bar that file
                            // deletion owns. With simulateEndProgress 50 and progress 40: 100 - 50
                            // + 50 * 40 / 100 = 70. Each report also sleeps, so many reports
                            // lengthen the task.
                            simulateProgress(100 - finalDelFileProgress + finalDelFileProgress * progress / 100);
                        }
                    });
                    break;
                default:
                    break;
            }
            // TYPE_IMAGE and TYPE_FILE publish nothing during their deletes, so this final step is
            // the only move to 100 for them; for TYPE_ALL it closes out the bar.
            simulateProgress(100);

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mDialog != null) {
                // Only the first value is used, because each publishProgress call passes exactly
                // one percentage.
                mDialog.setProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (mAdapter != null) {
                // The row is refreshed right away, and setUpSettingListItem then recomputes all
                // sizes on the IO pool and replaces the adapter with a new one.
                mAdapter.notifyItemChanged(mPosition);
            }
            setUpSettingListItem();
            runOnWeakMainThread(new Runnable() {
                @Override
                public void run() {
                    GzbToastUtils.show(MessageRecordCleanActivity.this, R.string.clean_message_cleaned_up, Toast.LENGTH_SHORT);
                }
            });
        }
    }

}
