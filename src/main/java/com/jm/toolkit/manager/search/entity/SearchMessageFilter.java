/*
 * Bit values for choosing which message types searchMessages matches. Each type is a distinct
 * power of two, so types can be OR'ed together.
 */
package com.jm.toolkit.manager.search.entity;

public class SearchMessageFilter {
    public static final int FILTER_NONE = 0;
    /**
     * 文字消息
     */
    public static final int FILTER_TEXT = 0x1;
    /**
     * 表情消息
     */
    public static final int FILTER_EMOTICON = 0x2;
    /**
     * 图片消息
     */
    public static final int FILTER_IMAGE = 0x4;
    /**
     * 音频消息
     */
    public static final int FILTER_VOICE = 0x8;
    /**
     * 视频消息
     */
    public static final int FILTER_VIDEO = 0x10;
    /**
     * 文件消息
     */
    public static final int FILTER_FILE = 0x20;
    /**
     * 新闻消息
     */
    public static final int FILTER_NEWS = 0x40;
    /**
     * 功能消息
     */
    public static final int FILTER_FUNCTION = 0x80;
    /**
     * 红包消息
     */
    @Deprecated
    public static final int FILTER_RED_PACKET = 0x100;
    /**
     * 自定义消息
     */
    public static final int FILTER_CUSTOM = 0x200;

    /**
     * 0xFFFF sets the low 16 bits. That covers every flag above, up to FILTER_CUSTOM at 0x200,
     * including the deprecated FILTER_RED_PACKET.
     */
    public static final int FILTER_ALL = 0xFFFF;
}
