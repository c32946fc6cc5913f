/*
 * Looks up process details through ActivityManager's list of running app processes, matching
 * entries by pid or by package name. getCurrentProcessInfo matches this process's pid and
 * getCurrentProcessName builds on it, while getProcessName repeats the same scan for any pid. Both
 * name lookups return an empty string rather than null when the list is null or holds no match.
 * isAppRunsOnForeground reads the same list but first requires AppUtils.isInteractive to be true.
 */
package com.syvitec.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ProcessUtils {
    private static final String TAG = "ProcessUtils";

    /**
     * 获取当前进程的信息
     */
    public static ActivityManager.RunningAppProcessInfo getCurrentProcessInfo(Context context) {
        // The pid of the calling process is the key; the scan returns the first entry whose pid
        // equals it, or null when the list is null or none matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            if (appProcess.pid == pid) {
                return appProcess;
            }
        }

        return null;
    }

    public static String getCurrentProcessName(Context context) {
        ActivityManager.RunningAppProcessInfo appProcessInfo = getCurrentProcessInfo(context);
        if (appProcessInfo != null) {
            return appProcessInfo.processName;
        }
        // An empty string, never null, marks a failed lookup, so callers can compare names without
        // a null check.
        return "";
    }

    public static int getCurrentProcessId() {
        return android.os.Process.myPid();
    }

    /**
     * 是否在前台运行
     */
    public static boolean isAppRunsOnForeground(final Context context) {
        boolean isForeground = false;

        // Get the Activity Manager
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Get the list of running processes on the device itself
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        // Add a check to make sure those processes aren't null
        if (null != processes && processes.size() > 0) {
            // The interactive check runs only once the list is known to be non-empty; a false
            // result returns false before any process is examined.
            if (!AppUtils.isInteractive(context)) {
                Log.d(TAG, "isRunningForeground: isInteractive false");
                return isForeground;
            }
            // Iterate through the list of processes running on device
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Check if a process of this package is in the foreground
                if (process.processName.contains(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isForeground = true;
                    break;
                }
            }
        }
        return isForeground;
    }

    /**
     * 进程名称
     */
    public static String getProcessName(Context cxt, int pid) {
        // Same scan as getCurrentProcessInfo but for the given pid, returning only its name.
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }
}
