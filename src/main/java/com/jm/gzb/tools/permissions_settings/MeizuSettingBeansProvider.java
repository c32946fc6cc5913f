/*
 * Supplies two always-present entries for one manufacturer string, matched case-insensitively. One
 * opens a background-running screen in the vendor's security app by component name; the other is a
 * notification entry that opens the general system settings. Each entry carries a fixed
 * action-path XML name and a description resource, and the logo is the same generic drawable the
 * default provider uses.
 */
package com.jm.gzb.tools.permissions_settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import com.jm.gzb.R;

import java.util.ArrayList;
import java.util.List;

public class MeizuSettingBeansProvider extends DefaultSettingBeanProvider {
    @Override
    public boolean isSupported(String currManufacturer) {
        return "MEIZU".compareToIgnoreCase(currManufacturer) == 0;
    }

    @Override
    public String getManufacturerName(Context context) {
        return context.getString(R.string.meizu_name);
    }

    @Override
    public Bitmap getManufacturerLogo(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_nor_xh);
    }

    @Override
    public List<SettingBean> getSettingBeans(Context context) {
        // No builder here can return null, so nothing is checked before adding.
        List<SettingBean> settingBeans = new ArrayList<>();
        // 后台管理
        settingBeans.add(getBackgroundActivityBean(context));
        // 通知管理
        settingBeans.add(getNotificationMgrActivityBean(context));
        return settingBeans;
    }

    private SettingBean getBackgroundActivityBean(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName comp = new ComponentName("com.meizu.safe",
                "com.meizu.safe.permission.SmartBGActivity");

        // Adding FLAG_ACTIVITY_NEW_TASK a second time has no further effect, because flags are
        // OR-ed together.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(comp);

        SettingBean bean = new SettingBean(
                context.getResources().getString(R.string.background_manage_bat), intent);
        bean.setActionPath("mz_background_manage.xml");
        bean.setDescription(context.getString(R.string.allow_background_running));
        return bean;
    }

    /**
     * Targets the top-level settings screen rather than an app-specific page, with the
     * mz_notification_manager.xml action path attached.
     */
    private SettingBean getNotificationMgrActivityBean(Context context) {
        // 跳转系统设置界面
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SettingBean bean = new SettingBean(
                context.getString(R.string.system_settings_notification_management), intent);
        bean.setDescription(context.getString(R.string.system_settings_notification_tips));
        bean.setActionPath("mz_notification_manager.xml");
        return bean;
    }

}
