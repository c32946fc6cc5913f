/*
 * Holds the SDK options gathered by the nested Builder: the WPS package name, debug mode, and
 * whether the built-in install-WPS dialog is suppressed. build() copies the builder's values into
 * a new SdkConfig, which has only getters, so later builder calls don't change configs already
 * built.
 */
package cn.norvavio.moffice.sdk.bean;

public class SdkConfig {
    // WPS的包名，默认为 cn.norvavio.moffice_eng
    private String wpsPackageName;

    private boolean enableDebug;

    private boolean disableShowInstallWpsDialog;

    /**
     * Public, so it can also be called directly with a Builder; it copies the builder's current
     * values.
     */
    public SdkConfig(Builder builder) {
        this.enableDebug = builder.enableDebug;
        this.wpsPackageName = builder.wpsPackageName;
        this.disableShowInstallWpsDialog = builder.disableShowInstallWpsDialog;
    }

    public String getWpsPackageName() {
        return wpsPackageName;
    }

    public boolean isDisableShowInstallWpsDialog() {
        return disableShowInstallWpsDialog;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }


    public static class Builder {
        /**
         * Defaults when a setter is never called: debug off, the install dialog shown, and the
         * package name below.
         */
        private boolean enableDebug = false;

        private String wpsPackageName = "cn.norvavio.moffice_eng";

        private boolean disableShowInstallWpsDialog = false;

        public SdkConfig build() {
            return new SdkConfig(this);
        }

        /**
         * 未安装WPS的时候，是否对话框提示用户安装WPS
         *
         * @param disable true表示不需要弹框提示用户引导安装WPS
         *                如果您要自己实现弹框逻辑，请将disable设置为true
         *                默认情况下，该值为false
         * @return Builder
         */
        public Builder setDisableShowInstallWpsDialog(boolean disable) {
            this.disableShowInstallWpsDialog = disable;
            return this;
        }

        /**
         * 是否开启调试模式
         *
         * @param enable 设置为true开启调试模式
         * @return Builder
         */
        public Builder setEnableDebug(boolean enable) {
            this.enableDebug = enable;
            return this;
        }

        /**
         * 修改WPS的包名，您可以根据当前WPS包名进行修改
         *
         * @param packageName WPS包名
         * @return Builder
         */
        public Builder setWpsPackageName(String packageName) {
            // No check is made, so a null or empty name is stored as given.
            this.wpsPackageName = packageName;
            return this;
        }

    }
}
