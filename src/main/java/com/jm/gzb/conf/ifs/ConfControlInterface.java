package com.jm.gzb.conf.ifs;

import com.jm.toolkit.manager.conference.entity.Participator;

/**
 * 会议控制回调接口
 */

public interface ConfControlInterface {

    /**
     * 方法回调：开启悬浮窗录屏
     */
    void startRecordScreen();

    /**
     * 方法回调：结束悬浮窗录屏
     */
    void stopRecordScreen();

    /**
     * 方法回调：打开申请发言菜单
     */
    void showRequireVoiceMenu(Participator self);

    /**
     * 方法回调：切换多画面和非画面显示
     */
    void switchMultiPathVideoView();

    /**
     * 方法回调：切换会议信息和非会议信息显示
     */
    void switchConfInfoView();
}
