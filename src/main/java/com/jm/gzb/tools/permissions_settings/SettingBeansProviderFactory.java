/*
 * Picks the one ISettingBeanProvider for this device and caches it in a static field for the rest
 * of the process. The candidates are tried in list order: each is created by reflection and asked
 * whether it supports the brand, and the first that says yes is kept. If none matches, a
 * DefaultSettingBeanProvider is used, so get never returns null. After the first call every later
 * call returns the cached instance whatever argument it gets.
 */
package com.jm.gzb.tools.permissions_settings;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

/**
 * 根据Build.BRAND返回对应的ISettingBeanProvider实现类
 */
public class SettingBeansProviderFactory{
    /**
     * The order here is the match priority, because the loop stops at the first provider that
     * accepts the brand.
     */
    private static final List<Class<? extends ISettingBeanProvider>> PROVIDERS = new LinkedList<Class<? extends ISettingBeanProvider>>();

    private static ISettingBeanProvider sSettingBeanProvider = null;

    static {
        PROVIDERS.add(HWSettingBeansProvider.class);
        PROVIDERS.add(XiaoMiSettingBeansProvider.class);
        PROVIDERS.add(SamsungSettingBeansProvider.class);
        PROVIDERS.add(MeizuSettingBeansProvider.class);
        PROVIDERS.add(OppoSettingBeansProvider.class);
        PROVIDERS.add(VivoSettingBeansProvider.class);
    }

    /**
     * 匹配时使用的是{@linkplain android.os.Build#BRAND}，结果会被缓存
     * @param deviceModelName 例如：华为手机{@linkplain android.os.Build#BRAND}
     */
    @NonNull
    public static ISettingBeanProvider get(String deviceModelName) {

        // Once set, the cached provider is returned straight away, so the brand is only checked on
        // the first call.
        if(sSettingBeanProvider!=null) {
            return sSettingBeanProvider;
        }

        for (Class<? extends ISettingBeanProvider> provider : PROVIDERS) {
            ISettingBeanProvider shortcutBadger = null;
            try {
                // newInstance needs a public no-argument constructor on each listed class.
                shortcutBadger = provider.newInstance();
            } catch (Exception e) {
                //ignore
            }
            // Matching uses Build.BRAND, e.g. "samsung" selects SamsungSettingBeansProvider.
            if (shortcutBadger.isSupported(android.os.Build.BRAND)) {
                sSettingBeanProvider = shortcutBadger;
                break;
            }
        }

        //未找到匹配的ISettingBeanProvider实现类，返回默认的DefaultSettingBeanProvider实例
        if (sSettingBeanProvider == null) {
            sSettingBeanProvider = new DefaultSettingBeanProvider();
        }

        return sSettingBeanProvider;
    }

}
