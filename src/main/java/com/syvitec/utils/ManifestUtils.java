/*
 * Reads <meta-data> values and provider authorities that the manifest declares, by querying the
 * PackageManager for this package's application, activity, service or provider info. Each
 * meta-data reader first returns a default ("" or -1) for a null context or an empty key, then
 * asks for the component with GET_META_DATA and reads the key from its Bundle. A
 * NameNotFoundException is printed and the default is kept. The Bundle getters return their own
 * defaults for an absent key, so the documented default is not the only value a caller can get
 * back.
 */
package com.syvitec.utils;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 从 Manifest 中读取数据
 */

public class ManifestUtils
{
    private static final String TAG = "ManifestUtils";

    //从Application的<meta-data />中读取一个String
    public static String readStringFromApplication(Context context, String metaKey)
    {
        if (context == null || TextUtils.isEmpty(metaKey))
        {
            return "";
        }
        String value = "";
        ApplicationInfo info;
        try
        {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA is needed; without it info.metaData is not populated and every lookup
            // would fall back to the default.
            info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (info != null)
            {
                metaData = info.metaData;
            }
            if (metaData != null)
            {
                // Bundle.getString returns null for an absent key or a non-string value, so the
                // result can be null rather than "".
                value = metaData.getString(metaKey);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    //从Application的<meta-data />中读取一个资源ID
    public static int readResIdFromApplication(Context context, String metaKey)
    {
        if (context == null || TextUtils.isEmpty(metaKey))
        {
            // -1 signals a null context or an empty key; it is also kept when the lookup fails or
            // the application has no meta-data.
            return -1;
        }
        int value = -1;
        ApplicationInfo info;
        try
        {
            PackageManager pm = context.getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (info != null)
            {
                metaData = info.metaData;
            }
            if (metaData != null)
            {
                // Bundle.getInt returns 0 for an absent key, so a missing key gives 0 here rather
                // than -1.
                value = metaData.getInt(metaKey);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    //从Activity的<meta-data />中读取一个String
    public static String readMetaDataFromActivity(Context context, String metaKey,
                                                  Class<?> cls)
    {
        if (context == null || TextUtils.isEmpty(metaKey))
        {
            return "";
        }
        String value = "";
        ActivityInfo info;
        try
        {
            PackageManager pm = context.getPackageManager();
            // ComponentName(context, cls) names the class within this context's package, so cls
            // must be an activity declared in this package's manifest or NameNotFoundException is
            // raised and "" is returned.
            info = pm.getActivityInfo(new ComponentName(context, cls),
                    PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (info != null)
            {
                metaData = info.metaData;
            }
            if (metaData != null)
            {
                value = metaData.getString(metaKey);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    //从Service的<meta-data />中读取一个String
    public static String readMetaDataFromService(Context context, String metaKey,
                                                 Class<?> cls)
    {
        if (context == null || TextUtils.isEmpty(metaKey))
        {
            return "";
        }
        String value = "";
        ServiceInfo info;
        try
        {
            PackageManager pm = context.getPackageManager();
            // As with activities, cls must be a service declared in this package's manifest;
            // otherwise the lookup throws and "" is kept.
            info = pm.getServiceInfo(new ComponentName(context, cls),
                    PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (info != null)
            {
                metaData = info.metaData;
            }
            if (metaData != null)
            {
                value = metaData.getString(metaKey);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 返回ContentProvider的android:authorities
     *
     * @param context
     * @param authProviderClass
     * @return
     */
    public static String getAuthority(Context context, Class<? extends ContentProvider> authProviderClass)
    {
        // Unlike the readers above, context is not checked for null here; a provider that is not
        // declared leaves the result "".
        String result = "";
        PackageManager localPackageManager = context.getApplicationContext().getPackageManager();
        ComponentName componentName = new ComponentName(context,
                authProviderClass);

        try
        {
            ProviderInfo info = localPackageManager.getProviderInfo(componentName, PackageManager.GET_META_DATA);
            // authority holds the manifest's android:authorities text; when several authorities
            // are declared, it holds all of them separated by semicolons.
            result = info.authority;

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
