/*
 * Holds the list of phone setting entries that JSON.parseObject fills from the bundled settings
 * asset.
 */
package com.jm.gzb.tools.permissions_settings;

import java.util.List;

public class PhoneSettings {

    private List<PhoneSettingBean> beans;


    public List<PhoneSettingBean> getBeans() {
        return beans;
    }

    public void setBeans(List<PhoneSettingBean> beans) {
        this.beans = beans;
    }

}
