package com.jm.gzb.select.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.conference.entity.Conference;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;

/**
 * 发起会议的view接口
 */

public interface IConfirmConferenceView extends IContractView {

    /**
     * 创建会议失败
     */
    void onCreateConferenceError();

    /**
     * 创建会议成功并加入会议
     *
     * @param message
     */
    void onCreateConferenceSuccess(Conference message);

    /**
     * 获取本地联系人失败
     */
    void onGetLocalContactsFail();

    /**
     * 添加与会人员成功
     */
    void onAddParticipatorSuccess();

    /**
     * 添加与会人员失败
     */
    void onAddParticipatorError();

    /**
     * 获取与会人员成功
     */
    void onGetSimpleVCardSuccess(SimpleVCard simpleVCard);

    /**
     * 获取与会人员失败
     */
    void onGetSimpleVCardError();



}
