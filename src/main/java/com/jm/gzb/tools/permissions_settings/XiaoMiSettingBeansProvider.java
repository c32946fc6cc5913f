/*
 * Builds the Xiaomi and Redmi list of settings shortcuts, each Intent aimed at a component of the
 * MIUI security center or power keeper. None of the helpers checks whether its target resolves and
 * none returns null, so getSettingBeans always returns the same three entries in the same order.
 * Most entries carry an action path naming an xml file and a description string. isSupported
 * accepts either brand name in any letter case.
 */
package com.jm.gzb.tools.permissions_settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.jm.gzb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 小米 设置跳转工具类
 */
public class XiaoMiSettingBeansProvider extends DefaultSettingBeanProvider {

    @Override
    public boolean isSupported(String deviceModelName) {
        return "XIAOMI".compareToIgnoreCase(deviceModelName)==0 || "REDMI".compareToIgnoreCase(deviceModelName)==0;
    }

    @Override
    public String getManufacturerName(Context context) {
        return context.getString(R.string.xiaomi_name);
    }

    @Override
    public Bitmap getManufacturerLogo(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_mi_xh);
    }

    /**
     * 获取小米常用设置列表
     * @param context context
     * @return 动作列表
     */
    @Override
    public List<SettingBean> getSettingBeans(Context context) {
        List<SettingBean> settingBeans = new ArrayList<>();

        // No null checks are needed here because each helper always returns a bean.
        settingBeans.add(getStartupControlActivityBean(context));

        settingBeans.add(getPowerSavingStrategyActivityBean(context));

        settingBeans.add(getPermissionsActivityBean(context));


        return settingBeans;
    }

    private SettingBean getStartupControlActivityBean(Context context) {

        Intent intent = new Intent();//需要跳转的Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        intent.putExtra("package_name",context.getPackageName());
        intent.putExtra("package_label","gzb");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cn);
        SettingBean settingBean = new SettingBean(context.getString(R.string.system_settings_startup_management), intent);

        // The action path is set only from API 24 (N); older devices get this entry without one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            settingBean.setActionPath("xm_auto_launch_7.0.xml");
        }
        settingBean.setDescription(context.getString(R.string.system_settings_auto_launch_tips));
        return settingBean;

    }


    private SettingBean getPowerSavingStrategyActivityBean(Context context) {
        // This Intent gets no FLAG_ACTIVITY_NEW_TASK, unlike the startup entry.
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
        intent.setComponent(cn);
        intent.putExtra("package_name", context.getPackageName());
        // Here the label extra is the workbal string resource, where the startup entry passes a
        // fixed "gzb".
        intent.putExtra("package_label", context.getString(R.string.workbal));

        SettingBean settingBean = new SettingBean(context.getString(R.string.power_saving_strategy), intent);
        settingBean.setActionPath("xm_power_manager.xml");
        settingBean.setDescription(context.getString(R.string.xiaomi_allow_power_saving_policy));
        return settingBean;
    }

    private SettingBean getNotificationActivityBean(Context context) {
        Intent intent = new Intent();
        // Same component and extras as the permissions entry, told apart only by its title, action
        // path and description.
        ComponentName cn = new ComponentName("com.miui.securitycenter", "com.miui.appmanager.ApplicationsDetailsActivity");
        intent.setComponent(cn);
        intent.putExtra("package_name",context.getPackageName());
        intent.putExtra("package_label",context.getString(R.string.workbal));

        SettingBean settingBean = new SettingBean(context.getResources().getString(R.string.system_settings_notification_management), intent);
        settingBean.setActionPath("xm_notification_manager.xml");
        settingBean.setDescription(context.getString(R.string.xiaomi_permiss_tip));
        return settingBean;
    }

    private SettingBean getPermissionsActivityBean(Context context) {
        Intent intent = new Intent();
        // The security center's app-details screen, opened for this app's package name.
        ComponentName cn = new ComponentName("com.miui.securitycenter", "com.miui.appmanager.ApplicationsDetailsActivity");
        intent.setComponent(cn);
        intent.putExtra("package_name",context.getPackageName());
        intent.putExtra("package_label",context.getString(R.string.workbal));

        SettingBean settingBean = new SettingBean(context.getString(R.string.xiaomi_permiss_management), intent);
        settingBean.setActionPath("xm_permissions_manager.xml");
        settingBean.setDescription(context.getString(R.string.xiaomi_allow_lock_screen_display));
        return settingBean;
    }
}
