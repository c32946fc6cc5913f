/*
 * Callbacks for the personal settings screen: the user's own VCard and the multi-device login
 * address each have paired success and error methods, while configuration items report success
 * only.
 */
package com.jm.gzb.settings.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.utils.entity.ConfigItem;

import java.util.List;

public interface IMySettingView extends IContractView {

    void onGetMyVCardSuccess(VCard vCard);

    void onGetMyVCardError();

    /**
     * 多端登录地址回调成功
     *
     * @param url
     */
    void onGetOnlineTerminalUrlSuccess(String url);

    /**
     * 多端登录地址回调失败
     */
    void onGetOnlineTerminalUrlError();

    /**
     * 接收到获取配置项回调
     */
    void onGetConfigItemsSuccess(List<ConfigItem> configItems);
}
