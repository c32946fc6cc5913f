/*
 * Collects device facts for the SDK: a one-line Build summary, the names of the platform codecs,
 * the app label, and the local IPv4 addresses grouped by network interface. getInstance creates a
 * single instance, and its constructor stores the given Context in a static field that the
 * telephony, WiFi and app-label lookups read. Address lookup takes two passes: getAllNetInterface
 * collects interface names, then getIpAddress scans the interfaces again to find an address for
 * each name. getAllIp and getIpList combine the two passes.
 */
package com.dallalix.webrtcsdk.component;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

public class AndroidPhone {

    /**
     * Static and written only by the constructor, so it holds the Context from the first
     * getInstance call and is null before that call.
     */
    private static Context context;

    private static AndroidPhone instance = null;

    private AndroidPhone(Context mContext) {
        context = mContext;
    }

    /**
     * Only the first call builds the instance, and later calls ignore their argument. The second
     * null check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static AndroidPhone getInstance(Context mContext) {
        if (instance == null) {
            synchronized (AndroidPhone.class) {
                if (instance == null) {
                    instance = new AndroidPhone(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * Reads only static Build fields, so it needs no Context.
     */
    public String getInfo() {
        return "Android SDK" + ": " + android.os.Build.VERSION.SDK_INT +
                ", Release: " + android.os.Build.VERSION.RELEASE +
                ", Brand: " + Build.BRAND +
                ", Device: " + Build.DEVICE +
                ", Id: " + Build.ID +
                ", Hardware: " + android.os.Build.HARDWARE +
                ", Manufacturer: " + android.os.Build.MANUFACTURER +
                ", Model: " + android.os.Build.MODEL +
                ", Product: " + android.os.Build.PRODUCT;
    }

    /**
     * 获取设备的IMEI
     */
    private String getDeviceId() {
        return getTelephonyManager().getDeviceId();
    }

    /**
     * 获取 {@link TelephonyManager}
     */
    private TelephonyManager getTelephonyManager() {
        // Uses the static context, so getInstance must have run first.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取WiFi MAC地址
     */
    private String getMacAddress() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * 返回当前设备所有编解码器的名称，每行一个
     */
    public String isH264H265EncoderSuppport() {
        // Walks codec indexes 0 to getCodecCount()-1, covering encoders and decoders alike. With
        // codecs "a" and "b" the result is "a\nb\n", with a trailing newline, and it is "" when
        // there are none.
        String codecStr = "";
        final int numCodecs = MediaCodecList.getCodecCount();
        for(int i = 0; i <numCodecs; i ++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            codecStr += codecInfo.getName() + "\n";
        }
        return codecStr;
    }

    /**
     * 返回所有带非回环非inet6地址的网卡名
     */
    public String[] getAllNetInterface() {
        String[] netInterfaces = null;
        ArrayList<String> mIfs = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> enNetInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (enNetInterfaces.hasMoreElements()) {
                NetworkInterface netInterface = enNetInterfaces.nextElement();
                Enumeration<InetAddress> enAddresses = netInterface.getInetAddresses();
                while (enAddresses.hasMoreElements()) {
                    InetAddress inetAddress = enAddresses.nextElement();
                    if (inetAddress instanceof Inet6Address) {
                        continue;
                    }
                    if (!"127.0.0.1".equals(inetAddress.getHostAddress())) {
                        mIfs.add(netInterface.getName());
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        if (mIfs.size() > 0) {
            netInterfaces = new String[mIfs.size()];
            for (int i = 0; i < netInterfaces.length; i++) {
                netInterfaces[i] = mIfs.get(i);
            }
        }
        return netInterfaces;
    }

    public static String getIpAddress(String netInterface) {
        String ipAddress = null;

        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                if (nif.getName().equals(netInterface)) {
                    Enumeration<InetAddress> inet = nif.getInetAddresses();
                    while (inet.hasMoreElements()) {
                        InetAddress ip = inet.nextElement();
                        if (ip instanceof Inet6Address) {
                            continue;
                        }
                        if (!"127.0.0.1".equals(ip.getHostAddress())) {
                            ipAddress = ip.getHostAddress();
                            break;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return ipAddress;
    }

    public String getAllIp() {
        StringBuilder sb = new StringBuilder();
        String[] netInterfaces = getAllNetInterface();
        if (netInterfaces == null) {
            return sb.toString();
        }
        for (String netInterface : netInterfaces) {
            sb.append("网卡:" + netInterface);
            sb.append(" IP:" + getIpAddress(netInterface));
            sb.append("\t");
        }
        return sb.toString();
    }

    /**
     * Returns an empty list when no interface qualifies, otherwise one entry per name. An entry
     * may be null when the second scan finds no address.
     */
    public List<String> getIpList() {
        List<String> localIpList = new LinkedList<String>();
        String[] netInterfaces = getAllNetInterface();
        if (netInterfaces == null) {
            return localIpList;
        }

        for (String netInterface : netInterfaces) {
            localIpList.add(getIpAddress(netInterface));
        }
        return localIpList;
    }


    /**
     * 获取应用名称
     *
     */
    public String getAppName() {
        // Any Throwable from the package lookup also yields null.
        if(context == null)
            return null;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (Throwable ex) {
        }
        return null;
    }
}
