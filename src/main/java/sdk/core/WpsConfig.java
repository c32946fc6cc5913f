/*
 * Static settings shared process-wide: the package checked for the office app and the
 * install-dialog flag.
 */
package sdk.core;

public final class WpsConfig {
    public static String wpsPackage;

    //为true时不弹出安装WPS对话框
    public static boolean installDialogShown;
}
