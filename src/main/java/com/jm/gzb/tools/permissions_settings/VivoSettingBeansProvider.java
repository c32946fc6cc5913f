/*
 * Builds the list of Vivo settings shortcuts as SettingBeans in a fixed order, skipping any helper
 * that returns null. The auto-launch and notification entries depend only on the API level being
 * 27 (O_MR1) or higher and are not checked against PackageManager. The power entry checks first
 * that its target screen resolves and opens without a permission, and otherwise falls back to
 * launching the com.iqoo.secure app. isSupported accepts the brand "vivo" in any letter case.
 */
package com.jm.gzb.tools.permissions_settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.jm.gzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * VIVO 设置跳转工具类
 */
public class VivoSettingBeansProvider extends DefaultSettingBeanProvider {

    @Override
    public boolean isSupported(String deviceModelName) {
        return "VIVO".compareToIgnoreCase(deviceModelName)==0;
    }

    @Override
    public String getManufacturerName(Context context) {
        return context.getString(R.string.vivo_name);
    }

    @Override
    public Bitmap getManufacturerLogo(Context context) {
        return BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_nor_xh);
    }

    /**
     * 获取Vivo常用设置列表
     * @return 动作列表
     */
    @Override
    public List<SettingBean> getSettingBeans(Context context) {
        List<SettingBean> settingBeans = new ArrayList<>();

        SettingBean settingBean;

        if((settingBean = getAutoLaunchActivityBean(context)) != null) {
            settingBeans.add(settingBean);
        }

        if((settingBean = getPowerManageActivityBean(context)) != null) {
            settingBeans.add(settingBean);
        }

        if((settingBean = getIgnoreBatteryOptimizationBean(context)) != null) {
            settingBeans.add(settingBean);
        }

        if((settingBean = getNotificationActivityBean(context)) != null) {
            settingBeans.add(settingBean);
        }

        return settingBeans;
    }

    private SettingBean getAutoLaunchActivityBean(Context context) {

        // O_MR1 is API 27; below it the helper returns null, and above it the entry is added even
        // if the component is absent, since nothing is resolved.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1){

            Intent intent = new Intent();//需要跳转的Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            // Vivo's extras use the key "packagename" with no underscore, unlike the
            // "package_name" key used by the other brands.
            intent.putExtra("packagename", context.getPackageName());
            intent.putExtra("title",context.getString(R.string.workbal));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);

            SettingBean settingBean = new SettingBean(context.getString(R.string.system_settings_startup_management), intent);
            settingBean.setDescription(context.getString(R.string.system_settings_auto_launch_tips));

            return settingBean;
        }
        return null;

    }

    private SettingBean getPowerManageActivityBean(Context context) {

        Intent appIntent = new Intent();
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.putExtra("packagename",context.getPackageName());

        ComponentName cn = new ComponentName("com.vivo.abe",
                "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
        appIntent.setComponent(cn);
        // The first resolved activity decides: a non-empty activityInfo.permission on it means a
        // permission is needed to start it, which triggers the fallback below.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(appIntent, 0);

        // 页面不存在或需要权限才能打开时，改为启动 i 管家
        if (list.size() == 0 || !TextUtils.isEmpty(list.get(0).activityInfo.permission)) {
            // getLaunchIntentForPackage returns null when that package has no launch entry, which
            // the next check turns into no row; the fallback Intent also drops the packagename
            // extra set above.
            appIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        }

        if (appIntent == null) {
            return null;
        }

        // The title extra and the flag are applied to whichever Intent survived, the original or
        // the fallback.
        appIntent.putExtra("title", context.getString(R.string.workbal));
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SettingBean settingBean = new SettingBean(context.getString(R.string.power_manager), appIntent);
        settingBean.setDescription(context.getString(R.string.allow_ignore_battery_protect));
        return settingBean;
    }

    public SettingBean getNotificationActivityBean(Context context) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ){
            // "android.settings.SETTINGS" is the main Settings screen, not a per-app notification
            // page, so the description tells the user where to go.
            Intent intent = new Intent("android.settings.SETTINGS");//需要跳转的Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            SettingBean settingBean = new SettingBean(context.getString(R.string.system_settings_notification_management), intent);
            settingBean.setDescription(context.getString(R.string.system_settings_notification_tips));
            return settingBean;
        }
        return null;
    }
}
