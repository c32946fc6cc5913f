/*
 * Builds the settings entry list for devices whose manufacturer string is one of two values,
 * compared case-insensitively. getSettingBeans calls one builder per setting in a fixed order and
 * skips builders that return null for the running API level. Each builder chooses a target
 * activity or system action, and one or more action-path XML names, from Build.VERSION.SDK_INT.
 * The battery-optimization builder overrides the parent's so that it can attach version-specific
 * action paths.
 */
package com.jm.gzb.tools.permissions_settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.jm.gzb.R;

import java.util.ArrayList;
import java.util.List;

public class HWSettingBeansProvider extends DefaultSettingBeanProvider {
    @Override
    public boolean isSupported(String currManufacturer) {
        // compareToIgnoreCase returning 0 means the strings are equal apart from case, so both
        // upper- and lower-case manufacturer strings match.
        return "HUAWEI".compareToIgnoreCase(currManufacturer) == 0 || "HONOR".compareToIgnoreCase(currManufacturer) == 0;
    }

    @Override
    public String getManufacturerName(Context context) {
        return context.getResources().getString(R.string.huawei_name);
    }

    @Override
    public Bitmap getManufacturerLogo(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_huawei_xh);
    }

    @Override
    public List<SettingBean> getSettingBeans(Context context) {
        // The resulting order is startup, background data, screen-off cleanup, overlay, extra
        // battery settings, notifications, then battery optimization. The startup and notification
        // entries are always present; the rest are null-checked because their builders return null
        // on some API levels.
        List<SettingBean> settingBeans = new ArrayList<>();
        // 华为的自动启动设置
        settingBeans.add(getStartupControlActivityBean(context));
        // 无数据限制
        SettingBean bean = getNoDataRestrictionsActivityBean(context);
        if (bean != null) {
            settingBeans.add(bean);
        }
        // 锁屏清理 ，安卓7.0以上版本没有此配置
        bean = getProtectedActivityBean(context);
        if (bean != null) {
            settingBeans.add(bean);
        }
        // 安卓10.0以上权限申请显示在界面上
        bean = getShowOverlayerBean(context);
        if (bean != null) {
            settingBeans.add(bean);
        }
        // 锁屏联网权限
        bean = getBatteryMoreSettingBean(context);
        if (bean != null) {
            settingBeans.add(bean);
        }
        // 通知管理
        settingBeans.add(getNotificationMgrActivityBean(context));
        bean = getIgnoreBatteryOptimizationBean(context);
        if (bean != null) {
            settingBeans.add(bean);
        }
        return settingBeans;
    }

    private SettingBean getNotificationMgrActivityBean(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Below API 28 the intent targets the system manager's notification activity by component
        // name; from API 28 on it is replaced with this app's details screen.
        ComponentName comp = ComponentName
                .unflattenFromString("com.huawei.systemmanager/com.huawei.notificationmanager.ui.NotificationManagmentActivity");
        intent.setComponent(comp);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }

        SettingBean bean = new SettingBean(
                context.getString(R.string.system_settings_notification_management), intent);
        bean.setDescription(context.getString(R.string.system_settings_notification_tips));
        // The action-path file is picked per API range: 23 gets the 6.0 file, 24–25 the 7.0 file,
        // 26–27 the 8.0 file, and exactly 28 the 9.0 file. On any other level the action path
        // stays null. For example, SDK 27 matches only the third check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            bean.setActionPath("hw_notification_manager_6.0.xml");
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            bean.setActionPath("hw_notification_manager_7.0.xml");
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            bean.setActionPath("hw_notification_manager_8.0.xml");
        }
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            bean.setActionPath("hw_notification_manager_9.0.xml");

        }
        return bean;
    }

    public SettingBean getShowOverlayerBean(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only API 29 and later get an overlay-permission entry, which opens the
        // draw-over-other-apps screen for this package; below that the method returns null.
        // setFlags replaces the new intent's flags, leaving only FLAG_ACTIVITY_NEW_TASK.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            SettingBean bean = new SettingBean(
                    context.getString(R.string.show_overlayer), intent);

            bean.setDescription(context.getString(R.string.show_overlayer_desc));
            bean.setActionPath("hw_show_overlayer_10.0_1.xml");
            return bean;
        }
        return null;
    }

    private SettingBean getStartupControlActivityBean(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName comp = null;

        // The target depends on the API level. 29 and later open the startup list activity; 28
        // opens the general system settings with no component; 26–27 open the app-control startup
        // activity; 23–25 open the startup list activity built from package and class name; older
        // levels open the boot-start activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 安卓10.0以后使用新的界面
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            comp = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
            intent.setComponent(comp);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 安卓9.0跳转系统设置界面
            intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            comp = ComponentName
                    .unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
            intent.setComponent(comp);
        } else {

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                comp = new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            } else {
                comp = ComponentName
                        .unflattenFromString("com.huawei.systemmanager/.optimize.bootstart.BootStartActivity");
            }
        }
        // comp stays null only on the API 28 branch, which leaves the settings action intent
        // without a component.
        if (comp != null)
            intent.setComponent(comp);

        SettingBean bean = new SettingBean(
                context.getString(R.string.system_settings_startup_management), intent);

        // These checks run in order and each later match overwrites the action path, so the last
        // matching level wins. SDK 24 ends with the two 7.0 files, SDK 27 with the 8.0 file and
        // SDK 29 with the 10.0_1 file; below 23 no path is set.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bean.setActionPath("hw_auto_launch_6.0.xml");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bean.setActionPath("hw_auto_launch_7.0.xml", "hw_relevance_launch_7.0.xml");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            bean.setActionPath("hw_auto_launch_8.0.xml");
        }
        bean.setDescription(context.getString(R.string.system_settings_auto_launch_tips));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            bean.setActionPath("hw_auto_launch_9.0.xml");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            bean.setActionPath("hw_auto_launch_10.0_1.xml");
        }
        return bean;
    }

    private SettingBean getBatteryMoreSettingBean(Context context) {
        // Returns an entry only on API 29 and later, opening the general system settings. Its
        // title and description are fixed strings rather than string resources, and lower levels
        // get null.
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SettingBean bean = new SettingBean("更多电池设置", intent);
            bean.setActionPath("hw_battery_more_setting_10.0.xml");
            bean.setDescription("开启休眠时始终保持网络连接");
            return bean;
        }

        return null;
    }

    private SettingBean getNoDataRestrictionsActivityBean(Context context) {
        // From API 24 this opens the system's background-data-restrictions screen for this package
        // through a package: URI; earlier levels return null, so no entry is added.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(
                    Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            SettingBean bean = new SettingBean(
                    context.getString(R.string.system_settings_permissions_data_flow),
                    intent);
            bean.setActionPath("hw_not_limit_data.xml");
            bean.setDescription(context.getString(R.string.system_settings_no_data_limit_tips));
            return bean;
        }
        return null;
    }

    private SettingBean getProtectedActivityBean(Context context) {
        // Only API 24 and below get the screen-off cleanup entry, and every such entry points at
        // the same protect activity. Levels under 24 use the 6.0 action path and exactly 24 uses
        // the 7.0 path, with the same title and description.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(comp);

            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                SettingBean bean = new SettingBean(
                        context.getString(R.string.cleanup_while_screen_off),
                        intent);
                bean.setActionPath("hw_sleep_no_clear_6.0.xml");
                bean.setDescription(context.getString(R.string.sleep_no_clear));
                return bean;
            } else {
                SettingBean bean = new SettingBean(
                        context.getString(R.string.cleanup_while_screen_off),
                        intent);
                bean.setActionPath("hw_sleep_no_clear_7.0.xml");
                bean.setDescription(context.getString(R.string.sleep_no_clear));
                return bean;
            }

        }
        return null;
    }

    /**
     * Uses the parent's intent and description logic, plus an action path chosen by overwriting:
     * 23 gets the 6.0 file, 24–25 the 7.0 file and 26 and later the 8.0 file. Below 23 it still
     * returns null.
     */
    @Override
    public SettingBean getIgnoreBatteryOptimizationBean(Context context) {
        SettingBean bean = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            bean = new SettingBean(
                    context.getString(R.string.system_settings_ignore_bat), intent);
            boolean isIgnoring = powerManager
                    .isIgnoringBatteryOptimizations(context.getPackageName());
            if (isIgnoring) {
                bean.setDescription(context.getString(R.string.system_settings_opened));
            } else {
                bean.setDescription(context.getString(R.string.allow));
            }

            bean.setActionPath("hw_ignore_power_limit_6.0.xml");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bean.setActionPath("hw_ignore_power_limit_7.0.xml");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bean.setActionPath("hw_ignore_power_limit_8.0.xml");
            }
        }
        return bean;
    }
}
