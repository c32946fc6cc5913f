/*
 * Builds up to four entries for one manufacturer string, compared case-insensitively: startup
 * management, power-usage protection, notification management and the inherited
 * battery-optimization exemption. getSettingBeans null-checks each builder's result, so an entry
 * is left out when its builder declines for the running API level. The power-usage builder asks
 * the package manager whether its component resolves and falls back to general settings if it does
 * not. None of these beans set an action path.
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
import android.provider.Settings;
import android.text.TextUtils;

import com.jm.gzb.R;

import java.util.ArrayList;
import java.util.List;

public class OppoSettingBeansProvider extends DefaultSettingBeanProvider {
    @Override
    public boolean isSupported(String currManufacturer) {
        return "OPPO".compareToIgnoreCase(currManufacturer) == 0;
    }

    @Override
    public String getManufacturerName(Context context) {
        return context.getString(R.string.oppo_name);
    }

    @Override
    public Bitmap getManufacturerLogo(Context context) {
        // Uses the generic drawable, not a manufacturer-specific one.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_nor_xh);
    }

    @Override
    public List<SettingBean> getSettingBeans(Context context) {
        List<SettingBean> settingBeans = new ArrayList<>();
        // 自启动管理
        SettingBean bean = getAutoLaunchActivityBean(context);
        if (bean != null) {
            settingBeans.add(bean);
        }
        // 耗电保护
        bean = getPowerUsageModelActivityBean(context);
        if (bean != null) {
            settingBeans.add(bean);
        }
        // 通知管理
        bean = getNotificationManageActivityBean(context);
        if (bean != null) {
            settingBeans.add(bean);
        }
        // 6.0新增的安全保护
        bean = getIgnoreBatteryOptimizationBean(context);
        if (bean != null) {
            settingBeans.add(bean);
        }
        return settingBeans;
    }

    private SettingBean getAutoLaunchActivityBean(Context context) {
        // Only API 27 exactly gets a startup entry. It opens the vendor's permission top activity
        // with this app's package name and a fixed label as extras; every other level returns
        // null.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.coloros.safecenter",
                    "com.coloros.privacypermissionsentry.PermissionTopActivity");

            intent.putExtra("package_name", context.getPackageName());
            intent.putExtra("package_label", "gzb");

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(comp);
            SettingBean bean = new SettingBean(
                    context.getResources().getString(R.string.system_settings_startup_management),
                    intent);
            bean.setDescription(context.getString(R.string.system_settings_auto_launch_tips));
            return bean;
        }
        return null;
    }

    private SettingBean getPowerUsageModelActivityBean(Context context) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.coloros.oppoguardelf",
                "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");

        intent.putExtra("package_name", context.getPackageName());
        intent.putExtra("package_label", "gzb");

        intent.setComponent(comp);

        // Resolves the explicit component first. If nothing resolves, or the first match declares
        // a permission required to launch it, the intent is replaced by the general settings
        // action.
        List<ResolveInfo> resolveInfos = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        if (resolveInfos.size() == 0 || !TextUtils.isEmpty(resolveInfos.get(0).activityInfo.permission)) {
            // 无法打开，直接打开设置页面
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        // The flag is added after the possible replacement, so it applies to whichever intent ends
        // up in the bean.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SettingBean bean = new SettingBean(
                context.getString(R.string.power_manager), intent);
        bean.setDescription(context.getString(R.string.allow_ignore_battery_protect));
        return bean;
    }

    private SettingBean getNotificationManageActivityBean(Context context) {
        // Three API ranges use different notification intents. 26 and later pass the package in
        // the standard app-package extra; 21–25 pass it as app_package plus the app's uid; exactly
        // 19 opens the app-details screen. API 20 and anything below 19 get null. For example, API
        // 23 takes the second branch.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            SettingBean bean = new SettingBean(
                    context.getResources().getString(R.string.system_settings_notification_management),
                    intent);
            bean.setDescription(context.getString(R.string.system_settings_notification_tips));
            return bean;
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            SettingBean bean = new SettingBean(
                    context.getResources().getString(R.string.system_settings_notification_management),
                    intent);
            bean.setDescription(context.getString(R.string.system_settings_notification_tips));
            return bean;
        } else if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + context.getPackageName()));

            SettingBean bean = new SettingBean(
                    context.getResources().getString(R.string.system_settings_notification_management),
                    intent);
            bean.setDescription(context.getString(R.string.system_settings_notification_tips));
            return bean;
        }
        return null;
    }

}
