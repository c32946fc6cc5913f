/*
 * Lists device-specific setting items that each open a system settings screen when tapped, and
 * drives an optional one-key automatic setup over local broadcasts. initViews picks a bean
 * provider by Build.MANUFACTURER and hands its list to SettingAdapter. The one-key flow broadcasts
 * "auto_action_start" with every item's action paths, and broadcastReceiver then marks items as
 * succeeded or failed as per-path results arrive. When "action_all_job_finish" arrives, the
 * activity either shows the failures in a dialog or counts down and closes itself.
 * isRunningOnTheTop and autoSettingFailedTips hold the failure dialog back until the activity is
 * resumed, and autoRunOneKeySetting carries a return from accessibility settings into onResume.
 */
package com.jm.gzb.tools.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.GzbBaseActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.service.push.GzbNotificationService;
import com.jm.gzb.skin.base.SkinBaseRecyclerViewHolder;
import com.jm.gzb.tools.permissions_settings.ISettingBeanProvider;
import com.jm.gzb.tools.permissions_settings.SettingBeansProviderFactory;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.utils.GzbToastUtils;
import com.jm.gzb.utils.IntentUtils;
import com.jm.gzb.utils.VersionUtils;
import com.jm.toolkit.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手机设置页
 */
public class PhoneAutoSettingActivity extends GzbBaseActivity implements View.OnClickListener {

    private static final String TAG = "PhoneSettingActivity";
    /**
     * Intent extra key that onCreate reads into isAutoSetting; initViews makes the one-key button
     * visible only when this flag and isAdapt() are both true.
     */
    private static final String AUTO_SETTING = "auto_setting"; // 是否自动设置
    private boolean isAutoSetting = false;

    /**
     * True between onResume and onPause; the all-finished handler shows the failure dialog at once
     * only while this is true, otherwise onResume shows it later.
     */
    private boolean isRunningOnTheTop = false;
    /**
     * Failure text built when auto setup ends with failures; a non-empty value means a dialog is
     * still pending, and showAutoSettingFailedDialog sets it back to null so the dialog appears
     * once.
     */
    private String autoSettingFailedTips = null;

    /**
     * Any exception from building or starting the intent is swallowed, so a failed launch gives
     * the caller no signal.
     */
    public static void startActivity(Context context, boolean isAutoSetting) {
        try {
            Intent intent = new Intent(context, PhoneAutoSettingActivity.class);
            intent.putExtra(AUTO_SETTING, isAutoSetting);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Logs and toasts the same message; the adapter's item click handler uses it when opening a
     * setting fails.
     */
    private void showError(String errorMessage) {
        Log.e(TAG, errorMessage);
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Registered through LocalBroadcastManager in onCreate for six actions and unregistered in
     * onDestroy, so it only hears broadcasts sent through that in-process manager while the
     * activity is alive.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null or empty action is dropped here, which lets every branch below call equals on
            // the action.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals("action_jump")) { // 处理跳转指令
                String pkg = intent.getStringExtra("pkg");
                String cls = intent.getStringExtra("cls");
                // Both extras are required, even for the fixed pkg values below that never use
                // cls.
                if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cls)) {
                    return;
                }
                // pkg is either one of six fixed values, each routed to a helper that builds a
                // standard settings intent, or a real package name that is paired with cls below.
                if (pkg.equals("应用数据流量")) {
                    openNoDataLimit();
                } else if (pkg.equals("忽略电池优化")) {
                    ignorePowerLimit();
                } else if (pkg.equals("应用信息")) {
                    applicationDetailInfo();
                } else if (pkg.equals("开发者模式")) {
                    startDevelopmentActivity();
                } else if (pkg.equals("系统设置")) {
                    gotoSetting();
                } else if (pkg.equals("ACTION_MANAGE_OVERLAY_PERMISSION")) {
                    gotoDisplayOverlay();
                } else {
                    // Explicit component launch in a new task; the target receives this app's
                    // package name and label as extras, and a failed launch is ignored.
                    Intent in = new Intent();
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.putExtra("package_name", context.getPackageName());
                    in.putExtra("package_label", context.getString(R.string.app_name));
                    ComponentName componentName = new ComponentName(pkg, cls);
                    in.setComponent(componentName);
                    try {
                        startActivity(in);
                    } catch (Exception e) {
                    }
                }
            } else if (intent.getAction().equals("action_no_adaptive")) { // 处理该设备未适配
                GzbToastUtils.show(PhoneAutoSettingActivity.this, "该设备未做适配", Toast.LENGTH_SHORT);
            } else if (intent.getAction().equals("action_all_job_finish")) { // 自动设置结束
                // Collects the title of every failed bean, one per line; for example, failed beans
                // titled A and B give "A\nB\n" followed by the permissions_open_fail text.
                boolean isFailed = false;
                StringBuilder tips = new StringBuilder();
                List<ISettingBeanProvider.SettingBean> settingBeans = mSettingAdapter.getSettingBeans();
                for (ISettingBeanProvider.SettingBean settingBean : settingBeans) {
                    if (settingBean.isFailed()) {
                        isFailed = true;
                        tips.append(settingBean.getTitle());
                        tips.append("\n");
                    }
                }
                if (isFailed) {
                    tips.append(getString(R.string.permissions_open_fail));
                    // After a failure the button becomes a skip action, and its listener is
                    // replaced so a tap finishes the activity instead of restarting the one-key
                    // flow.
                    mOneKeyOpenBtn.setText(R.string.auto_setting_skip);
                    mOneKeyOpenBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneAutoSettingActivity.this.finish();
                        }
                    });
                    autoSettingFailedTips = tips.toString();
                    // When paused, the tips stay stored and onResume shows the dialog on the next
                    // resume.
                    if (isRunningOnTheTop) {
                        showAutoSettingFailedDialog();
                    }
                } else {
                    // On full success the button is disabled and shows a countdown starting at 3;
                    // TimeCount, running 4000 ms with 1000 ms ticks, then closes the activity.
                    mOneKeyOpenBtn.setEnabled(false);
                    mOneKeyOpenBtn.setText(String.format(getString(R.string.auto_setting_time_hint), "3"));
                    new TimeCount(4000, 1000).start();
                }

                // 完成自动配置
                LocalConfigs.saveAutoSettingFlagToPreference(PhoneAutoSettingActivity.this, true);

            } else if (intent.getAction().equals("action_job_running")) { // 有指令执行中
                GzbToastUtils.show(PhoneAutoSettingActivity.this, R.string.running_accessibility_job, Toast.LENGTH_SHORT);
            } else if (intent.getAction().equals("action_job_finish")) { // 该指令执行成功
                // TAG names the action path that completed; every bean whose action path array
                // contains it is marked successful, so a path shared by several beans marks all of
                // them.
                String tag = intent.getStringExtra("TAG");
                if (!TextUtils.isEmpty(tag)) {
                    List<ISettingBeanProvider.SettingBean> settingBeans = mSettingAdapter.getSettingBeans();
                    for (ISettingBeanProvider.SettingBean settingBean : settingBeans) {
                        if (settingBean.getActionPath() != null) {
                            String[] actionPath = settingBean.getActionPath();
                            for (String s : actionPath) {
                                if (TextUtils.equals(s, tag)) {
                                    settingBean.setSuccess(true);
                                }
                            }
                        }
                    }
                }
                // The list is refreshed even when TAG is empty and nothing changed.
                mSettingAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("action_job_failed")) { // 该指令执行失败
                // Uses the same path matching as the success branch, but sets the failed flag that
                // the all-finished handler later collects.
                String tag = intent.getStringExtra("TAG");
                if (!TextUtils.isEmpty(tag)) {
                    List<ISettingBeanProvider.SettingBean> settingBeans = mSettingAdapter.getSettingBeans();
                    for (ISettingBeanProvider.SettingBean settingBean : settingBeans) {
                        if (settingBean.getActionPath() != null) {
                            String[] actionPath = settingBean.getActionPath();
                            for (String s : actionPath) {
                                if (TextUtils.equals(s, tag)) {
                                    settingBean.setFailed(true);
                                }
                            }
                        }
                    }
                }
                mSettingAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Holds the bean list that the receiver and the one-key dialogs read and mutate; onCreate
     * creates it in initViews before registering the receiver, so broadcasts never find it null.
     */
    SettingAdapter mSettingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initViews, which uses it to decide whether the one-key button is
        // shown.
        isAutoSetting = getIntent().getBooleanExtra(AUTO_SETTING, false);

        setContentView(R.layout.activity_phone_auto_setting);

        initToolBar();
        initViews();

// 触发原生通知栏开关权限
        boolean isHuawei = "HUAWEI".compareToIgnoreCase(Build.BRAND) == 0 || "HONOR".compareToIgnoreCase(Build.BRAND) == 0;
        // Runs only for the two listed brands on API 28 or higher, and only while no current
        // version is stored, which onDestroy writes, so in practice on the first opening. It posts
        // a notification carrying the app name, empty content and a count of 0, and onDestroy
        // cancels it.
        if (isHuawei && TextUtils.isEmpty(LocalConfigs.getCurrentVersion(this)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Bundle bundle = new Bundle();
            bundle.putString("com.renlelia.gzb.service.extra.CHAT_WITH_NAME", getResources().getString(R.string.app_name));
            bundle.putString("com.renlelia.gzb.service.extra.LAST_MESSAGE_CONTENT", "");
            bundle.putString("com.renlelia.gzb.service.extra.NOTIFICATION_TAG", "");
            bundle.putString("com.renlelia.gzb.service.extra.MESSAGE_COUNT", String.valueOf(0));
            GzbNotificationService.startActionPushNotification(this, bundle);
        }

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_jump");
        intentFilter.addAction("action_all_job_finish");
        intentFilter.addAction("action_job_finish");
        intentFilter.addAction("action_job_failed");
        intentFilter.addAction("action_no_adaptive");
        intentFilter.addAction("action_job_running");
        // Registered after initViews so that mSettingAdapter and mOneKeyOpenBtn exist before any
        // handler runs.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
        setStatusBarColor(getResources().getColor(R.color.gray_dddddd));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes the all-finished handler defer the failure dialog while the activity is not in
        // front.
        isRunningOnTheTop = false;
    }

    /**
     * Set when the user is sent to accessibility settings from handleOneKeyOpen; onResume consumes
     * it once.
     */
    private boolean autoRunOneKeySetting;

    @Override
    public void onResume() {
        super.onResume();
        isRunningOnTheTop = true;

        boolean isAccessibilitySettingsOn = IntentUtils.isAccessibilitySettingsOn(this);
        Log.d(TAG, "accessibilitySettingsOn-->" + isAccessibilitySettingsOn);
        // The confirmation dialog is offered only if the accessibility service is now on, and it
        // is posted 300 ms later on the main-looper handler. The flag is cleared just after,
        // whatever the outcome, so returning without enabling the service does not retry on later
        // resumes.
        if (autoRunOneKeySetting && isAccessibilitySettingsOn) { // 自动运行配置
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Dialog onKeyOpenDialog = GzbDialogUtils.createCommonDialog(PhoneAutoSettingActivity.this,
                            getString(R.string.system_settings_tips), getString(R.string.auto_setting_desc),
                            false, null, getString(R.string.system_settings_ok_i_know), null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Flattens every non-null action path of all beans, in list
                                    // order, into one String array under "paths"; for example,
                                    // beans with paths [a,b], null and [c] give [a,b,c].
                                    Intent intent = new Intent("auto_action_start");
                                    List<ISettingBeanProvider.SettingBean> settingBeans = mSettingAdapter.getSettingBeans();
                                    List<String> beans = new ArrayList<>();
                                    for (ISettingBeanProvider.SettingBean settingBean : settingBeans) {
                                        String[] paths = settingBean.getActionPath();
                                        if (paths != null) {
                                            beans.addAll(Arrays.asList(paths));
                                        }
                                    }
                                    intent.putExtra("paths", beans.toArray(new String[beans.size()]));
                                    LocalBroadcastManager.getInstance(PhoneAutoSettingActivity.this).sendBroadcast(intent);
                                }
                            });
                    onKeyOpenDialog.show();
                }
            }, 300);

        }
        autoRunOneKeySetting = false;

        // Shows a failure dialog that was deferred because the activity was paused when setup
        // finished.
        if (!TextUtils.isEmpty(autoSettingFailedTips)) {
            showAutoSettingFailedDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the notification that onCreate may have posted, before the activity is torn
        // down.
        GzbNotificationService.cancelActionPushNotification(this);
        super.onDestroy();
        try {
            // Unregistering is wrapped so an exception here cannot stop the version save that
            // follows.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        // Storing the version name here makes the empty-version check in onCreate false on later
        // openings, as long as the name is non-empty.
        LocalConfigs.saveCurrentVersion(this, VersionUtils.getAppVersionName(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to handleGoBack, which only finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void initToolBar() {

    }

    protected void initViews() {
        // The provider's bean list becomes the adapter's list; a null list leaves the adapter's
        // initial empty list in place.
        ISettingBeanProvider compatSettingBeanProvider = SettingBeansProviderFactory.get(Build.MANUFACTURER);
        mSettingAdapter = new SettingAdapter();
        List<ISettingBeanProvider.SettingBean> settingBeans = compatSettingBeanProvider.getSettingBeans(this);
        mSettingAdapter.setSettingBeans(settingBeans);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.setting_items);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mSettingAdapter);

        mOneKeyOpenBtn = (Button) findViewById(R.id.btn_one_key_open);
        // The button is made visible only here; otherwise it keeps whatever visibility the layout
        // gives it.
        if (isAdapt() && isAutoSetting) {
            mOneKeyOpenBtn.setVisibility(View.VISIBLE);
        }
        Button btnTitleClose = (Button) findViewById(R.id.btn_title_close);
        btnTitleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneAutoSettingActivity.this.finish();
            }
        });
        mOneKeyOpenBtn.setOnClickListener(this);

        // Registers the header texts with the skin system so their colours follow the current
        // skin.
        dynamicAddView(findViewById(R.id.manufacturer), "textColor", R.color.color_maintext);
        dynamicAddView(findViewById(R.id.tv_permission_description), "textColor", R.color.color_subtext);
    }

    private void handleGoBack() {
        finish();
    }

    private void handleOneKeyOpen() {
        // With accessibility on, a confirmation dialog broadcasts the flattened action paths. With
        // it off, a dialog opens accessibility settings and sets autoRunOneKeySetting so that
        // onResume offers the flow when the user returns.
        if (IntentUtils.isAccessibilitySettingsOn(this)) {
            Dialog onKeyOpenDialog = GzbDialogUtils.createCommonDialog(this, getString(R.string.system_settings_tips),
                    getString(R.string.auto_setting_desc), false, null,
                    getString(R.string.system_settings_ok_i_know), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent("auto_action_start");
                            List<ISettingBeanProvider.SettingBean> settingBeans = mSettingAdapter.getSettingBeans();
                            List<String> beans = new ArrayList<>();
                            for (ISettingBeanProvider.SettingBean settingBean : settingBeans) {
                                String[] paths = settingBean.getActionPath();
                                if (paths != null) {
                                    beans.addAll(Arrays.asList(paths));
                                }
                            }
                            intent.putExtra("paths", beans.toArray(new String[beans.size()]));
                            LocalBroadcastManager.getInstance(PhoneAutoSettingActivity.this).sendBroadcast(intent);
                        }
                    });
            onKeyOpenDialog.show();
        } else {
            Dialog gotoSettingDialog = GzbDialogUtils.createCommonDialog(this, getString(R.string.system_settings_tips),
                    getString(R.string.system_settings_open_accessibility_service_tips), false, null,
                    getString(R.string.system_settings_ok_i_know), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = IntentUtils.openAccessibility();
                            startActivity(intent);
                            // Set only after startActivity returns; if that call throws, the flag
                            // stays false and onResume does nothing extra.
                            autoRunOneKeySetting = true;
                        }
                    });
            gotoSettingDialog.show();
        }
    }

    private Button mOneKeyOpenBtn;
    /**
     * Main-looper handler used by onResume to delay the confirmation dialog by 300 ms.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Caches a row's views at construction; the setters skip a view whose id is missing from the
     * row layout.
     */
    private static class SettingViewHolder extends SkinBaseRecyclerViewHolder {

        private TextView mTitleTextView;
        private TextView mSubTitleTextView;
        private ImageView mStateImageView;
        private View divider;

        @Override
        public void setUpSkin() {
            dynamicAddView(mTitleTextView, "textColor", R.color.color_maintext);
            dynamicAddView(mSubTitleTextView, "textColor", R.color.color_subtext);
            dynamicAddView(divider, "background", R.color.color_sub);
        }

        private SettingViewHolder(View itemView) {
            super(itemView);
            mTitleTextView = (TextView) itemView.findViewById(R.id.setting_title_text);
            mSubTitleTextView = (TextView) itemView.findViewById(R.id.setting_sub_title_text);
            mStateImageView = (ImageView) itemView.findViewById(R.id.setting_state);
            divider = itemView.findViewById(R.id.divider);
            // Called from the constructor, so every holder's views are registered with the skin
            // system as soon as they are created.
            setUpSkin();
        }

        private void setTitleText(String title) {
            if (mTitleTextView != null) {
                mTitleTextView.setText(title);
            }
        }

        private void setSubTitleText(String subTitle) {
            if (mSubTitleTextView != null) {
                mSubTitleTextView.setText(subTitle);
            }
        }
    }

    /**
     * Inner, non-static class so that item clicks can call the activity's startActivity, showError
     * and getString.
     */
    private class SettingAdapter extends RecyclerView.Adapter<SettingViewHolder> {

        private List<ISettingBeanProvider.SettingBean> mSettingBeans = new ArrayList<>();

        /**
         * Keeps a reference to the caller's list rather than a copy, so flag changes made by the
         * receiver show on the next bind; a null argument keeps the current list.
         */
        private void setSettingBeans(List<ISettingBeanProvider.SettingBean> settingBeans) {
            if (settingBeans != null) {
                mSettingBeans = settingBeans;
            }
        }

        public List<ISettingBeanProvider.SettingBean> getSettingBeans() {
            return mSettingBeans;
        }

        @Override
        public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_phone_auto_setting_item, parent, false);
            return new SettingViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SettingViewHolder holder, final int position) {
            // The state icon is hidden on every bind, so a row shows only the bean's title and
            // description.
            final ISettingBeanProvider.SettingBean settingBean = mSettingBeans.get(position);
            holder.setTitleText(settingBean.getTitle());
            holder.setSubTitleText(settingBean.getDescription());
            holder.mStateImageView.setVisibility(View.GONE);

            // The listener captures the bean and position from this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //settingBean为需要处理点击事件的项
                        notifyItemChanged(position);
                        // Any exception from here on, including a null intent or a missing target
                        // screen, ends in showError with setting_error.
                        final Intent intent = settingBean.getIntent();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On API 23 and above, the battery-optimization request is skipped
                            // with a toast when the app is already ignored by battery
                            // optimization.
                            if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)) {
                                PowerManager powerManager = (PowerManager) PhoneAutoSettingActivity.this.getApplicationContext().getSystemService(POWER_SERVICE);
                                boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(PhoneAutoSettingActivity.this.getPackageName());
                                if (hasIgnored) {
                                    Toast.makeText(v.getContext(), R.string.and_baohuo_had_ignore_tips, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        }
                        startActivity(intent);
                    } catch (Exception e) {
                        showError(getString(R.string.setting_error));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mSettingBeans.size();
        }
    }

    // 判断设备是否做了适配
    public static boolean isAdapt() {
        // Brand checks are case-insensitive and independent, and any match makes the result true.
        // The first pair of brands needs API 24 or higher, the third needs exactly API 23 or 26,
        // the fourth accepts any version, and the last pair needs API 23 or higher. For example,
        // the third brand on API 24 returns false.
        boolean isAdapt = false;
        // 小米
        if ("XIAOMI".compareToIgnoreCase(Build.BRAND) == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isAdapt = true;
        }
        if ("REDMI".compareToIgnoreCase(Build.BRAND) == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isAdapt = true;
        }
        // SAMSUNG
        if ("SAMSUNG".compareToIgnoreCase(Build.BRAND) == 0 && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            isAdapt = true;
        }
        if ("SAMSUNG".compareToIgnoreCase(Build.BRAND) == 0 && Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            isAdapt = true;
        }
        // MEIZU
        if ("MEIZU".compareToIgnoreCase(Build.BRAND) == 0) {
            isAdapt = true;
        }
        // HUAWEI,HONOR
        if (("HUAWEI".compareToIgnoreCase(Build.BRAND) == 0 || "HONOR".compareToIgnoreCase(Build.BRAND) == 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isAdapt = true;
        }

        return isAdapt;
    }

    @Override
    public void onClick(View v) {
        // Only the one-key button is wired to this listener; the close button and rows have their
        // own listeners.
        if (v.getId() == R.id.btn_one_key_open) { // 一键适配
            handleOneKeyOpen();
        }
    }

    /**
     * 应用数据流量（Android N）
     */
    private void openNoDataLimit() {
        Intent intent;
        // Below API 24 nothing is launched and no feedback is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                GzbToastUtils.show(this, R.string.setting_error, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 忽略电池优化（Android M）
     */
    private void ignorePowerLimit() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
            intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // An app already exempt from battery optimization gets a toast instead of the request
            // screen; this startActivity is not wrapped, so a failure propagates to the receiver.
            boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            //判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
            if (!hasIgnored) {
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.and_baohuo_had_ignore_tips, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 应用信息
     */
    private void applicationDetailInfo() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Not wrapped in try, so a missing details screen throws back into onReceive.
        startActivity(intent);
    }

    /**
     * 开发者模式（开启开发者模式）
     */
    private void startDevelopmentActivity() {
        try {
            // Three launches are tried in turn, each only if the previous one threw; if all three
            // fail, nothing happens.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            try {
                ComponentName componentName = new ComponentName(
                        "com.android.settings",
                        "com.android.settings.DevelopmentSettings"
                );
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.setAction("android.intent.action.View");
                startActivity(intent);
            } catch (Exception ex) {
                try {
                    Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    startActivity(intent);
                } catch (Exception exc) {
                }
            }
        }
    }

    /**
     * 系统设置
     */
    private void gotoSetting() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Not wrapped in try, unlike the other helpers.
        startActivity(intent);
    }

    /**
     * 系统悬浮窗
     */
    private void gotoDisplayOverlay() {
        try {
            // Below API 23 nothing is launched; failures on newer versions show setting_error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                        .parse("package:" + getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            GzbToastUtils.show(this, R.string.setting_error, Toast.LENGTH_SHORT);
        }
    }

    private class TimeCount extends CountDownTimer {

        /**
         * Captures mOneKeyOpenBtn when the timer is constructed, so it must be created after
         * initViews assigns the button.
         */
        WeakReference<Button> buttonWeakReference = new WeakReference<Button>(mOneKeyOpenBtn);

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            synchronized (this) {
                // Skips finish when the activity is already finishing or destroyed, for example
                // after the user pressed close during the countdown.
                if (!PhoneAutoSettingActivity.this.isFinishing() && !PhoneAutoSettingActivity.this.isDestroyed()) {
                    PhoneAutoSettingActivity.this.finish();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            synchronized (this) {
                // With 4000 ms and 1000 ms ticks, ticks typically arrive just under 4000, 3000 and
                // 2000 ms left, and integer division shows 3, 2 and 1. A tick under 1000 ms
                // finishes the activity before onFinish does.
                if (millisUntilFinished < 1000 && !PhoneAutoSettingActivity.this.isFinishing() &&
                        !PhoneAutoSettingActivity.this.isDestroyed()) {
                    finish();
                } else if (buttonWeakReference != null && buttonWeakReference.get() != null) {
                    buttonWeakReference.get().setText(String.format(
                            getString(R.string.auto_setting_time_hint), String.valueOf(millisUntilFinished / 1000)));
                }
            }
        }
    }

    /**
     * Shows the stored failure text at most once, since it is cleared after showing; the button's
     * listener adds no action of its own.
     */
    private synchronized void showAutoSettingFailedDialog() {
        if (!TextUtils.isEmpty(autoSettingFailedTips)) {
            Dialog gotoOpenDialog = GzbDialogUtils.createCommonDialog(this, getString(R.string.system_settings_tips),
                    autoSettingFailedTips, false, null,
                    getString(R.string.system_settings_ok_i_know), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            gotoOpenDialog.show();
            autoSettingFailedTips = null;
        }
    }
}
