package com.jm.gzb.conf.ifs;

import com.jm.toolkit.manager.conference.entity.Participator;

import java.util.List;

/**
 * 操作结果回调接口
 */

public interface ConfOperationalInterface {

    /**
     * 方法回调：全员静音接口
     */
    void muteAllOperation();

    /**
     * 方法回调：静音他人接口
     *
     * @param participator 参会人员
     * @param mute         是否静音
     */
    void muteOperation(Participator participator, boolean mute);

    /**
     * 方法回调：挂断会议接口
     */
    void hangUpOperation();

    /**
     * 方法回调：跳转信息接口
     */
    void openMsgOperation();

    /**
     * 方法回调：跳转参会人员接口
     */
    void openAddParticipatorOperation();

    /**
     * 方法回调：在非悬浮窗显示，启动悬浮窗
     *
     * @param hangFree true 则在悬浮窗显示；false：则关闭悬浮窗
     */
    void hangFreeOperation(boolean hangFree);

    /**
     * 方法回调：屏幕处于横竖屏切换
     *
     * @param newConfig 新的屏幕方向
     */
    void onOrientationChanged(int newConfig);

    /**
     * 方法回调：录屏操作
     */
    void recordScreenOperation(boolean record);

    /**
     * 方法回调：打开 关闭自己视频
     */
    void openMyVideoOperation(boolean open);

    /**
     * 方法回调：实时更新发言人
     */
    default void onUpdateSpeaker(List<Participator> speakerList) {
    }
}
