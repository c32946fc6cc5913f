/*
 * Builds a bottom-sheet menu of installed map apps, each item starting driving directions by
 * firing an ACTION_VIEW intent with an app-specific Uri. showNavigationSelectorMenu asks three
 * private add* methods to append an item only when their package is installed, then shows the
 * dialog, or a toast when no item was added. The items from addAMap and addTencentMap shift the
 * WGS-84 destination with wgs84ToGcj02, which combines the transformLat/transformLon series with
 * the ellipsoid constants. addBaiduMap passes raw WGS-84 values and declares coord_type=wgs84.
 * GpsPosition is the mutable latitude/longitude pair that carries the converted result.
 */
package com.jm.gzb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jm.gzb.R;
import com.jm.gzb.ui.dialog.GzbRecyclerBottomSheetDialog;
import com.jm.toolkit.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 一些工具类
 */
public class NavigationUtils {

    private static final String TAG = "NavigationUtils";
    /**
     * These three are public and mutable, and wgs84ToGcj02 and the transform functions read them
     * on every call, so changing one changes all conversions.
     */
    public static double pi = 3.14159265358979324;
    /**
     * semiMajorAxis (metres) and eccentricitySquared define the ellipsoid used to turn the metre
     * offsets from transformLat/transformLon into degrees.
     */
    public static double semiMajorAxis = 6378245.0;
    public static double eccentricitySquared = 0.00669342162296594323;

    /**
     * A bounding-box check: longitude outside 72.004 to 137.8347, or latitude outside 0.8293 to
     * 55.8271, counts as outside. Example: (-33.87, 151.21) fails on longitude alone, so it
     * returns true before latitude is looked at.
     */
    public static boolean outOfChina(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347) {
            return true;
        }
        return lat < 0.8293 || lat > 55.8271;
    }

    public static GpsPosition wgs84ToGcj02(double lat, double lon) {
        // Points outside the box are returned unshifted, as a new GpsPosition with the same
        // values.
        if (outOfChina(lat, lon)) {
            return new GpsPosition(lat, lon);
        }
        // Offsets are computed relative to longitude 105, latitude 35; both functions take (x =
        // longitude delta, y = latitude delta) in that order.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        // Degrees to radians, needed by sin and cos below.
        double radLat = lat / 180.0 * pi;
        double magic = Math.sin(radLat);
        // magic becomes 1 - e²·sin²φ, the term from which both radii of curvature below are
        // derived.
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Each metre offset is turned into degrees by dividing by radius·π/180. Latitude uses the
        // meridian radius a(1-e²)/(1-e²sin²φ)^1.5, and longitude uses the parallel radius
        // a·cosφ/√(1-e²sin²φ).
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
        double mgLat = lat + dLat;
        double mgLon = lon + dLon;
        return new GpsPosition(mgLat, mgLon);
    }

    /**
     * Mutable holder; toString joins the two values with a comma using Java's default double
     * formatting, so (39.9, 116.4) prints "39.9,116.4".
     */
    public static class GpsPosition {
        private double mLatitude = 0;
        private double mLongitude = 0;

        public GpsPosition(double latitude, double longitude) {
            setLatitude(latitude);
            setLongitude(longitude);
        }

        public double getLatitude() {
            return mLatitude;
        }

        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }

        public double getLongitude() {
            return mLongitude;
        }

        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }

        @Override
        public String toString() {
            return mLatitude + "," + mLongitude;
        }
    }

    /**
     * x is longitude minus 105 and y is latitude minus 35, as passed by wgs84ToGcj02, and the
     * result is treated as metres by the scaling there. The polynomial gives a smooth trend, and
     * the three sine groups each add periodic distortion scaled by 2/3.
     */
    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Longitude counterpart of transformLat with the same meaning for x and y; here the later sine
     * groups depend only on x, while in transformLat they depend on y.
     */
    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 查询是否安装了这个软件
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // getPackageInfo throws when the package manager does not know the name, and any exception
        // is treated as not installed.
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        return packageInfo != null ? true : false;
    }

    /**
     * Returns false without touching menuList when the app is absent; otherwise it appends one
     * item and returns true. This is the only item that sends an origin, and it writes latitude
     * before longitude even though the parameters arrive longitude first.
     */
    private static boolean addBaiduMap(final Activity activity,
                                       final GzbRecyclerBottomSheetDialog menuDialog,
                                       List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList,
                                       final double srcLongitude,
                                       final double srcLatitude,
                                       final double destLongitude, final double destLatitude) {
        // baidumap://map/direction?origin=34.264642646862,108.95108518068&destination=39.915165,116.403905&coord_type=gcj02&mode=driving
        if (!isPackageInstalled(activity, "com.baidu.BaiduMap")) {
            return false;
        }

        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.qx_baidumap, R.color.black_111111,
                new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // Each click closes the sheet first; the null and isShowing checks let the
                        // listener run even if the dialog is already gone.
                        if (menuDialog != null && menuDialog.isShowing()) {
                            menuDialog.dismiss();
                        }

                        try {

                            // Locale.US keeps a dot as the decimal separator, and %f prints six
                            // decimals, so 116.4 becomes 116.400000.
                            String arg = String.format(Locale.US,
                                    "baidumap://map/direction?origin=%f,%f&destination=%f,%f&coord_type=wgs84&mode=driving",
                                    srcLatitude, srcLongitude,
                                    destLatitude, destLongitude);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // A launch failure, such as no activity handling the Uri, is only
                            // logged, and the user gets no feedback.
                            Log.e(TAG, "CAN NOT open baidu map:" + e);
                        }
                    }
                }
        ));

        return true;
    }

    /**
     * Destination only: the app receives converted coordinates with coord_type=1, the address as
     * the route label, and the workbal string as referer.
     */
    private static boolean addTencentMap(final Activity activity,
                                         final GzbRecyclerBottomSheetDialog menuDialog,
                                         List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList,
                                         final double destLongitude,
                                         final double destLatitude,
                                         final String destAddress) {

        if (!isPackageInstalled(activity, "com.tencent.map")) {
            return false;
        }

        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.qx_tencentmap, R.color.black_111111,
                new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        if (menuDialog != null && menuDialog.isShowing()) {
                            menuDialog.dismiss();
                        }

                        try {
                            // Conversion happens at click time, not when the item is built, so it
                            // uses the captured final values.
                            GpsPosition gpsPosition = wgs84ToGcj02(destLatitude, destLongitude);
                            String arg = String.format(Locale.US,
                                    "qqmap://map/routeplan?&type=drive&to=%s&tocoord=%f,%f&coord_type=1&policy=0&referer=%s",
                                    TextUtils.isEmpty(destAddress) ? "target" : Uri.encode(destAddress),
                                    gpsPosition.getLatitude(), gpsPosition.getLongitude(),
                                    activity.getString(R.string.workbal));
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, "CAN NOT open tencent map:" + e);
                        }
                    }
                }
        ));

        return true;
    }

    /**
     * Same pattern as addTencentMap but without an address; the converted latitude and longitude
     * go in dlat and dlon, and sourceApplication carries the workbal string.
     */
    private static boolean addAMap(final Activity activity,
                                   final GzbRecyclerBottomSheetDialog menuDialog,
                                   List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList,
                                   final double destLongitude,
                                   final double destLatitude) {
        if (!isPackageInstalled(activity, "com.autonavi.minimap")) {
            return false;
        }

        menuList.add(GzbRecyclerBottomSheetDialog.MenuFactory.createTextMenuItem(R.string.qx_gaodemap, R.color.black_111111,
                new GzbRecyclerBottomSheetDialog.BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        if (menuDialog != null && menuDialog.isShowing()) {
                            menuDialog.dismiss();
                        }

                        try {
                            GpsPosition gpsPosition = wgs84ToGcj02(destLatitude, destLongitude);
                            String arg = String.format(Locale.US,
                                    "androidamap://route?sourceApplication=%s&dlat=%f&dlon=%f&dev=0&t=0",
                                    activity.getString(R.string.workbal), gpsPosition.getLatitude(), gpsPosition.getLongitude());
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, "CAN NOT open gaode map:" + e);
                        }
                    }
                }
        ));

        return true;
    }

    public static void showNavigationSelectorMenu(Activity activity,
                                                  final double srcLongitude,
                                                  final double srcLatitude,
                                                  final String srcAddress,
                                                  final double destLongitude,
                                                  final double destLatitude,
                                                  final String destAddress){

        GzbRecyclerBottomSheetDialog menuDialog = new GzbRecyclerBottomSheetDialog(activity);
        List<GzbRecyclerBottomSheetDialog.BaseMenuItem> menuList = new ArrayList<>();

        // Menu order follows call order. The boolean results are ignored because the empty-list
        // check below covers the case where no app is installed.
        addBaiduMap(activity, menuDialog, menuList, srcLongitude, srcLatitude, destLongitude, destLatitude);
        addAMap(activity, menuDialog, menuList, destLongitude, destLatitude);
        addTencentMap(activity, menuDialog, menuList, destLongitude, destLatitude, destAddress);

        // With no map app installed, the dialog created above is never shown, and a toast explains
        // why.
        if (menuList.size() == 0) {
            GzbToastUtils.show(activity, R.string.not_install_maps_yet, Toast.LENGTH_SHORT);
            return;
        }

        GzbRecyclerBottomSheetDialog.BottomSheetAdapter adapter =
                new GzbRecyclerBottomSheetDialog.BottomSheetAdapter(activity, menuList);
        menuDialog.setAdapter(adapter);
        menuDialog.show();
    }
}
