/*
 * Builds the list of Samsung-specific settings shortcuts that the app can show, each a SettingBean
 * pairing a title with an Intent and optionally a description and an action path naming an xml
 * file. Each private helper builds its Intent and then asks PackageManager whether any activity
 * resolves it, returning null when none does. getSettingBeans calls the helpers in a fixed order
 * and keeps only the non-null results, so the list holds just the screens this device can open and
 * may be empty. isSupported lets the factory pick this provider when the brand is "samsung" in any
 * letter case.
 */
package com.jm.gzb.tools.permissions_settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.jm.gzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Samsung 设置跳转工具类
 */
public class SamsungSettingBeansProvider extends DefaultSettingBeanProvider {

    @Override
    public boolean isSupported(String deviceModelName) {
        return "SAMSUNG".compareToIgnoreCase(deviceModelName) == 0;
    }

    @Override
    public String getManufacturerName(Context context) {
        return context.getString(R.string.samsung_name);
    }

    @Override
    public Bitmap getManufacturerLogo(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_samsung_xh);
    }

    /**
     * 获取三星常用设置列表
     * @return 动作列表
     */
    @Override
    public List<SettingBean> getSettingBeans(Context context) {
        List<SettingBean> settingBeans = new ArrayList<>();


        SettingBean settingBean;

        // Assigning inside each condition lets one variable carry every helper's result; the order
        // of these checks is the order of rows in the returned list.
        if ((settingBean = getAllowBackgroundRunningActivityBean(context)) != null) {
            settingBeans.add(settingBean);
        }

        // This entry and the next target the global and the China builds of the device-care app;
        // both use the same title, so whichever package resolves shows up, and a device with both
        // would list two rows with that title.
        if ((settingBean = getPowerOptimizeActivityBean(context)) != null) {
            settingBeans.add(settingBean);
        }
        if ((settingBean = getChinaPowerOptimizeActivityBean(context)) != null) {
            settingBeans.add(settingBean);
        }


        if ((settingBean = getMemoryControlActivityBean(context)) != null) {
            settingBeans.add(settingBean);
        }

        // This override returns null below API 23, in which case the entry is skipped.
        if ((settingBean = getIgnoreBatteryOptimizationBean(context)) != null) {
            settingBeans.add(settingBean);
        }

        if ((settingBean = getNotificationMgrActivityBean(context)) != null) {
            settingBeans.add(settingBean);
        }

        return settingBeans;
    }

    /**
     * Opens the device-care dashboard and passes this app's package name and a fixed label as
     * extras; the entry has no description or action path.
     */
    private SettingBean getMemoryControlActivityBean(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("package_label", "gzb");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        SettingBean settingBean = new SettingBean(context.getResources().getString(R.string.memory_bat), intent);

        // Flags 0 means no filtering; an empty result means the component is absent on this
        // device, so the helper returns null and the row is left out.
        final List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent,
                        0);

        if (list.size() > 0) {
            return settingBean;
        }

        return null;
    }

    /**
     * 获取三星允许后台运行应用管理页面SettingBean
     * @param context context
     * @return SettingBean
     */
    private SettingBean getAllowBackgroundRunningActivityBean(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The standard app-details screen, scoped to this app through a "package" scheme URI built
        // from its own package name.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        SettingBean settingBean = new SettingBean(context.getString(R.string.allow_run_in_background),
                intent);
        // The action path is only a file name stored on the bean; the Samsung entries pick names
        // that differ by screen and build variant.
        settingBean.setActionPath("ss_allow_run_in_background_8.0.xml");
        settingBean.setDescription(context.getString(R.string.allow_run_in_background_use_battery));

        final List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent, 0);

        if (list.size() > 0) {
            return settingBean;
        }

        return null;
    }


    private SettingBean getPowerOptimizeActivityBean(Context context) {
        Intent intent = new Intent();
        // Same extras as the dashboard entry, but this one carries an action path and a
        // description.
        ComponentName cn = new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.scoreboard.ScoreBoardActivity");
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("package_label", "gzb");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        SettingBean settingBean = new SettingBean(context.getString(R.string.watch_battery), intent);
        settingBean.setActionPath("ss_power_optimize_8.0.xml");
        settingBean.setDescription(context.getString(R.string.unmonitored_battery_apps));
        final List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent,
                        0);

        if (list.size() > 0) {
            return settingBean;
        }

        return null;
    }


    private SettingBean getChinaPowerOptimizeActivityBean(Context context) {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity");
        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("package_label", "gzb");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        SettingBean settingBean = new SettingBean(context.getString(R.string.watch_battery), intent);
        settingBean.setActionPath("ss_power_optimize_8.0_1.xml");
        settingBean.setDescription(context.getString(R.string.unmonitored_battery_apps));
        final List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent,
                        0);

        if (list.size() > 0) {
            return settingBean;
        }

        return null;
    }


    @Override
    public SettingBean getIgnoreBatteryOptimizationBean(Context context) {
        SettingBean settingBean = null;
        // isIgnoringBatteryOptimizations and the request action exist from API 23 (M), so older
        // devices get null and no row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final PowerManager powerManager = (PowerManager) context
                    .getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // Unlike the other helpers, this Intent is not checked against PackageManager and gets
            // no FLAG_ACTIVITY_NEW_TASK.
            final Intent intent = new Intent(
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));

            settingBean = new SettingBean(context.getString(R.string.system_settings_ignore_bat), intent);

            // The description shows the current state: the "opened" text when the app is already
            // exempt from battery optimization, otherwise the "allow" text.
            boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            if (hasIgnored) {
                settingBean.setDescription(context.getString(R.string.system_settings_opened));
            } else {
                settingBean.setDescription(context.getString(R.string.allow));
            }

            // Only exactly API 26 (O) gets an action path; API 27 and later keep none.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                settingBean.setActionPath("ss_ignore_power_limit_8.0.xml");
            }
        }
        return settingBean;
    }

    private SettingBean getNotificationMgrActivityBean(Context context) {
        Intent intent = new Intent();
        // The leading "." makes unflattenFromString prefix the package, so the class becomes
        // com.android.settings.Settings$BlockNotificationListActivity.
        final ComponentName componentName = ComponentName.unflattenFromString("com.android.settings/.Settings$BlockNotificationListActivity");
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SettingBean settingBean = new SettingBean(context.getString(R.string.system_settings_notification_management),
                intent);
        settingBean.setDescription(context.getString(R.string.system_settings_notification_tips));

        final List<ResolveInfo> list = context.getPackageManager()
                .queryIntentActivities(intent, 0);

        if (list.size() > 0) {
            return settingBean;
        }

        return null;
    }
}
