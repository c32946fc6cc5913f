/*
 * Callbacks a presenter uses to hand the about screen its results: the version check outcome, the
 * online help address and fetched configuration items.
 */
package com.jm.gzb.settings.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.utils.entity.ConfigItem;
import com.jm.toolkit.manager.version.entity.VersionInfo;

import java.util.List;

public interface IAboutUsView extends IContractView {

    /**
     * 版本更新
     *
     * @param info
     */
    void onQueryVersionSuccess(VersionInfo info);

    /**
     * 版本检测失败
     */
    void onQueryVersionFail();

    /**
     * 在线帮助
     * @param helperURL
     */
    void getSystemHelperURLSuccess(String helperURL);

    /**
     * Configuration items have only a success callback.
     */
    void onGetConfigItemsSuccess(List<ConfigItem> configItems);

}
