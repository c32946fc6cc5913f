/*
 * Holds the string names of global events, one public constant each. Most values equal their field
 * names, but WebAppUpdate is "ApplicationUpdate" and MainCorpUpdate is "MainCorp", so anything
 * matching events must compare the value, not the field name.
 */
package com.jm.gzb.ui.browser.jstoolkit;

/**
 * @brief 内部全局事件
 */
public class Events {
    /**
     * 通知页面主题更新
     */
    public static final String ThemeUpdate = "ThemeUpdate";
    /**
     * 在线状态
     */
    public static final String Presence = "Presence";
    /**
     * 聊天室更新
     */
    public static final String ChatRoomUpdate = "ChatRoomUpdate";
    /**
     * 任务列表更新
     */
    public static final String TodoListUpdate = "TodoListUpdate";
    // TODO 网络连接的状态常量如何定义
    public static final String ConnectUpdate = "ConnectUpdate";
    /**
     * 简易名片更新
     */
    public static final String SimpleVCardUpdate = "SimpleVCardUpdate";
    /**
     * 详细名片更新
     */
    public static final String VCardUpdate = "VCardUpdate";

    /**
     * No description is given for this event; its value equals the field name.
     */
    public static final String TabResumeOtherCompany = "TabResumeOtherCompany";
    /**
     * 应用更新
     */
    public static final String WebAppUpdate = "ApplicationUpdate";
    /**
     * 应用分组更新
     */
    public static final String ApplicationGroupUpdate = "ApplicationGroupUpdate";
    /**
     * 切换语言包
     */
    public static final String LangDataUpdate = "LangDataUpdate";
    /**
     * 新闻更新
     */
    public static final String NewsUpdate = "NewsUpdate";
    /**
     * 公众号更新
     */
    public static final String PublicAccountUpdate = "PublicAccountUpdate";
    /**
     * 企业更新
     */
    public static final String MainCorpUpdate = "MainCorp";
    /**
     * 设置会议状态
     */
    public static final String ConfStateUpdate = "ConfStateUpdate";
    /**
     * 增加选中的JID
     */
    public static final String SetCheckedJidList = "SetCheckedJidList";
    /**
     * 从选中删除
     */
    public static final String UnSetCheckedJidList = "UnSetCheckedJidList";
}
