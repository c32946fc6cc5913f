/*
 * Callbacks for the system settings screen covering the password change address, version query,
 * clearing all records, the user's VCard and the multi-device login address. Most of these have
 * paired success and error methods. Log upload is reported in three steps: start, then progress,
 * then finish with an outcome and exception.
 */
package com.jm.gzb.settings.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.version.entity.VersionInfo;

public interface ISysSettingView extends IContractView {

    void onQueryModifyPasswordUrlSuccess(String url);

    void onQueryModifyPasswordUrlError();

    void onQueryVersionSuccess(VersionInfo info);

    void onQueryVersionError();

    void onClearAllRecordSuccess();

    void onClearAllRecordError();

    /**
     * 查询VCard成功返回
     *
     * @param vCard vCard
     */
    void getVCardSuccess(VCard vCard);

    /**
     * 获取多端登录地址成功
     *
     * @param url
     */
    void onGetOnlineTerminalUrlSuccess(String url);

    /**
     * 获取多端登录地址失败
     */
    void onGetOnlineTerminalUrlError();

    void startUploadLogs();

    void uploadLogUploadingProgress(int progress);

    void finishUploadLogs(boolean isSuccess, Exception e);

}
