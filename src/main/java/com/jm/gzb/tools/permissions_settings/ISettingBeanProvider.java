/*
 * Defines the per-manufacturer provider contract (match a manufacturer string, supply a name, a
 * logo bitmap and a list of settings entries) and the SettingBean each entry is made of. A
 * SettingBean holds a title, an Intent that opens the target settings screen, an optional
 * description, the names of action-path files and two outcome flags.
 */
package com.jm.gzb.tools.permissions_settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.List;

public interface ISettingBeanProvider {


    boolean isSupported(String currManufacturer);

    String getManufacturerName(Context context);

    Bitmap getManufacturerLogo(Context context);
    List<SettingBean> getSettingBeans(Context context);


    class SettingBean {
        private String mTitle;// 设置项的标题
        private String mDescription;// 设置项的描述，可为空
        private String[] actionPath;
        /**
         * Both flags default to false and change only through their setters.
         */
        private boolean isFailed;
        private boolean isSuccess;

        private Intent mIntent;// 跳转到对应的设置页面

        public SettingBean(String title, Intent intent) {
            this.mTitle = title;
            this.mIntent = intent;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public Intent getIntent() {
            return mIntent;
        }

        public void setIntent(Intent intent) {
            this.mIntent = intent;
        }

        public String getDescription() {
            // Null and empty descriptions both come back as the empty string, so callers never
            // receive null here.
            if (TextUtils.isEmpty(mDescription)) {
                return "";
            }
            return mDescription;
        }

        public void setDescription(String description) {
            this.mDescription = description;
        }

        public String[] getActionPath() {
            return actionPath;
        }

        /**
         * Replaces any earlier value instead of appending, so the last call decides; an array
         * passed directly is stored by reference.
         */
        public void setActionPath(String... actionPath) {
            this.actionPath = actionPath;
        }

        public boolean isFailed() {
            return isFailed;
        }

        public void setFailed(boolean failed) {
            isFailed = failed;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }
    }
}
