/*
 * Defines int codes for where a selection flow is entered. The first-level entry points use the
 * values 0 through 8, and the second-level tabs use multiples of 0x40 from 0x40 to 0x200.
 */
package com.jm.gzb.select.ui;

/**
 * A holder of static int constants rather than a Java enum, so callers store and compare plain int
 * values.
 */
public class EntranceEnum
{
    /**
     * 未知入口
     */
    public static final int ENUM_NULL = 0X00000000;

    //一级类型
    /**
     * 召开电话会议
     */
    public static final int ENUM_MEETING = 0X00000001;

    /**
     * 增加电话会议成员
     */
    public static final int ENUM_ADD_MEETING_MEMBER = 0X00000002;

    /**
     * 聊天室相关
     */
    public static final int ENUM_CHATROOM = 0X00000003;

    /**
     * 邀请群成员
     */
    public static final int ENUM_ADD_CHATROOM_MEMBER = 0X00000004;

    /**
     * 转发
     */
    public static final int ENUM_FORWARD = 0X00000005;//转发

    /**
     * 群发
     */
    public static final int ENUM_GROUP_SEND = 0X00000006;//群发

    /**
     * Web应用
     */
    public static final int ENUM_WEB_APPLICATION = 0X00000007;

    /**
     * 会议预约
     */
    public static final int ENUM_MEETING_CONFIR = 0X00000008;

    //二级类型
    /**
     * 最近联系人
     */
    public static final int SUB_RECENTCONTACT = 0X00000040;

    /**
     * 组织架构
     */
    public static final int SUB_ORG = 0X00000080;

    /**
     * 好友
     */
    public static final int SUB_FRIEND = 0X000000C0;

    /**
     * 群聊
     */
    public static final int SUB_CHATROOM = 0X00000180;

    /**
     * 本地联系人
     */
    public static final int SUB_LOCAL_CONTACT = 0X00000140;

    /**
     * 订阅号
     */
    public static final int SUB_PUBLISH = 0X00000100;

    /**
     * 外线
     */
    public static final int SUB_OUTSIDE_LINES = 0X000001C0;
    /**
     * 自定义选择表项
     */
    public static final int SUB_CUSTOM_SELECT_TABLE_ITEMS = 0X00000200;


}
