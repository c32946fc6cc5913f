/*
 * Supplies the generic list of settings entries: an optional battery-optimization exemption entry
 * and an app-details entry, each a SettingBean pairing a localized title with an Intent for the
 * matching system screen. isSupported accepts any manufacturer string and the name is empty, so
 * manufacturer subclasses override these while reusing the two bean builders.
 */
package com.jm.gzb.tools.permissions_settings;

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

public class DefaultSettingBeanProvider implements ISettingBeanProvider {

    @Override
    public boolean isSupported(String currManufacturer) {
        // Returns true for every input, so this provider matches any manufacturer.
        return true;
    }

    @Override
    public String getManufacturerName(Context context) {
        return "";
    }

    @Override
    public Bitmap getManufacturerLogo(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_nor_xh);
    }

    @Override
    public List<SettingBean> getSettingBeans(Context context) {
        List<SettingBean> settingBeans = new ArrayList<>();
        // 忽略电池优化
        SettingBean appSettingBean = getIgnoreBatteryOptimizationBean(context);
        // The battery entry is null below API 23, so it is only added on API 23 and later; the
        // app-details entry is always added last.
        if(appSettingBean!= null){
            settingBeans.add(getIgnoreBatteryOptimizationBean(context));
        }
        // 应用详情设置
        settingBeans.add(getAppSettingDetailActivityBean(context));
        return settingBeans;
    }

    public SettingBean getAppSettingDetailActivityBean(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI names this app, which is how the details screen knows which app to
        // show.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return new SettingBean(
                context.getString(R.string.other_settings), intent);
    }

    public SettingBean getIgnoreBatteryOptimizationBean(Context context) {
        SettingBean bean = null;
        // Below API 23 no bean is built and null is returned, which the getSettingBeans methods in
        // this package check for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            bean = new SettingBean(
                    context.getString(R.string.system_settings_ignore_bat), intent);
            boolean isIgnoring = powerManager
                    .isIgnoringBatteryOptimizations(context.getPackageName());
            // The description reflects the current state: the "opened" text when the app is
            // already exempt from battery optimization, otherwise the "allow" prompt.
            if (isIgnoring) {
                bean.setDescription(context.getString(R.string.system_settings_opened));
            } else {
                bean.setDescription(context.getString(R.string.allow));
            }
        }
        return bean;
    }

}
