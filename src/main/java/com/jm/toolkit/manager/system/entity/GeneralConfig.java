/*
 * Collects the string keys that name general configuration settings, as public static final
 * constants with no state and no methods. A setting is identified by the string value, not by the
 * field name: renaming a field changes only Java references, while editing a value makes the field
 * name a different setting. Most values are dot-separated, lower camel case paths grouped by a
 * feature prefix such as msg., conference. or client.
 */
package com.jm.toolkit.manager.system.entity;

/**
 * General Config Payload
 */
public class GeneralConfig {

    /**
     * Each field is a compile-time String constant, so its value is inlined into every class that
     * uses it, and a changed value takes effect in another module only after that module is
     * recompiled.
     */
    public static final String GC_GENERAL_CONFIG_VERSION = "general.config.version"; // 普通配置版本

    // Device bind
    public static final String GC_CLIENT_BIND = "client.device.bind.enabled"; // 是否使用设备号绑定

    @Deprecated
    public static final String GC_FRIEND_ENABLED = "friend.enabled";    // 好友开关

    @Deprecated
    public static final String GC_LOCAL_CONTACTS_ENABLED = "localContacts.enabled";    // 通讯录开关

    public static final String GC_LOCAL_CONTACTS_PRESET = "localContacts.presetContactsBase64";    // 预置通讯录数据(Base64)

    @Deprecated
    public static final String GC_PA_CS_SHOW = "publicAccount.customerservice.show";    // 通讯录-公众号-在线客服显示


    // Video
    public static final String GC_VIDEO_ENABLED = "video.enabled";    // 视频开关
    /**
     * Both call-time video keys sit under the call. prefix rather than video., so they are
     * separate strings from GC_VIDEO_ENABLED and are read independently of it.
     */
    public static final String GC_CALL_VIDEO_AUTO_ENABLE = "call.video.auto.enabled";    // 呼叫时是否自动启用视频,服务器提供
    public static final String GC_AUTO_CAMERA_OPEN = "call.auto.camera.open"; //视频呼叫是否自动打开摄像头,服务器提供

    // Online Preview
    public static final String GC_ONLINEPREVIEW_ENABLE = "onlinePreview.enable";    // 在线预览开关

    // Conference
    public static final String GC_CONF_VIDEO_ENABLED = "conference.video.enabled";    // 会议视频开关
    /**
     * The two count keys differ only in maxCount versus minCount, so swapping the constants swaps
     * the bounds without any compile error.
     */
    public static final String GC_CONF_MEMBER_MAX_CNT = "conference.member.maxCount";//会议最大人数
    public static final String GC_CONF_MEMBER_MIN_CNT = "conference.member.minCount";//会议最小人数
    public static final String GC_CONFERENCE_DEFAULT_CALLNUMTYPE = "conference.default.callNumType";//  会议中默认呼叫类型,1:电话 / 网络 ; 2:电话;3:网络
    public static final String GC_CONFERENCE_MEMBER_SORT_TYPE = "conference.member.sort.type";/*    //会议成员排序方式 0:正方向 1:反方向*/

    // VoIP number
    public static final String GC_VOS_CONFWIRENUMBER = "vos.confWireNumber";    // VoIP access confrence number
    /**
     * The value is the key above with .name appended, so a prefix match on "vos.confWireNumber"
     * would also match this key.
     */
    public static final String GC_VOS_CONFWIRENUMBER_NAME = "vos.confWireNumber.name";    // VoIP access conference number display name


    // i-LiveMeeting
    public static final String GC_LIVE_CONFERENCE_ENABLED = "live.conference.enabled";    // i-LiveMeeting功能是否使用


    // QRcode share
    public static final String GC_CLIENT_SHARE_QRCODE_URL = "client.share.qrCode.url";    // QrCode share, share url

    public static final String GC_CLIENT_SHARE_UMENG_DESC = "client.share.umeng.desc";     //友盟分享的描述
    public static final String GC_CLIENT_SHARE_UMENG_TITLE = "client.share.umeng.title";   //友盟分享的标题
    public static final String GC_CLIENT_SHARE_UMENG_WEBSITE_URL = "client.share.umeng.website.url"; //友盟分享的url
    // SMS share
    public static final String GC_CLIENT_SMS_SHARE_APP = "client.sms.shareApp";    // SMS share, service may set this to enable share app via sms

    // App Settings control
    public static final String GC_CLIENT_MODIFY_PWD_ENABLED = "client.modify.pwd.enabled";//修改密码功能是否打开 true 打开 | false 隐藏
    public static final String GC_CLIENT_RETRIEVE_PWD_ENABLED = "client.retrieve.pwd.enabled";//找回密码功能是否打开 true 打开 | false 隐藏
    public static final String GC_USER_REGISTER_ENABLED     = "user.register.enabled";    // 注册是否打开,服务器提供
    public static final String GC_USER_REGISTER_URL         = "user.register.url";    // 注册功能url
    public static final String GC_WEB_PRIVACY_LICENSE_URL = "web.privacyLicense.url";    // 设置-隐私保护-拼接
    public static final String GC_WEB_SERVICELICENSE_URL = "web.serviceLicense.url";    // 设置-服务-拼接
    public static final String GC_WEB_CS_URL = "web.customerService.url";    // 设置-客服-拼接
    public static final String GC_CLIENT_ABOUTUS_URL_ENABLED = "client.aboutUs.url.enabled";    // 关于我们,是否打开
    public static final String GC_CLIENT_ABOUTUS_URL         = "client.aboutUs.url";    // 关于我们url,拼接
    public static final String GC_CLIENT_RESETPWD_URL = "client.resetPwd.url";    // 重置密码地址,拼接
    public static final String GC_CLIENT_CS_VCARD_URL = "client.customerService.vcard.url";    // vcard地址
    public static final String GC_CLIENT_GUIDE_URL = "client.guide.url"; //引导页地址
    public static final String GC_CLIENT_MODIFYPWD_URL = "client.modifyPwd.url";//修改密码webview需要的地址
    public static final String GC_CLIENT_LOADCALLRECORD_MAXDAYS         = "client.loadCallRecord.maxDays";    // 通话记录保存天数
    public static final String GC_CORP_CONTROL_ENABLED = "corp.control.enabled"; //true  不区分企业版 false  区分企业版

    public static final String GC_CONFERENCE_WEB_ENABLED = "conference.web.enabled";//会议 webview 开关

    /**
     * UI config
     */
    // Skin config
    public static final String GC_CLIENT_UI_SKIN_COLOR       = "client.ui.skin.color";    // 皮肤颜色
    public static final String GC_CLIENT_UI_SKIN_CODE        = "client.ui.skin.code";    // 皮肤编码

    public static final String GC_CLIENT_UI_DYNAMIC_CONFIG     = "client.ui.dynamic.config";    // UI是否开启动态配置,服务器设置
    public static final String GC_CLIENT_UI_DYNAMIC_MAINTABCONFIG     = "client.ui.dynamic.mainTabConfig";    // 动态配置

    /**
     * Message config
     */

    public static final String GC_MSG_DETAIL_ENABLED = "msg.detail.enabled";    // 消息详情开关

    /**
     * Message enterprise cloud disk
     */
    public static final String GC_GBOX_ENABLED = "gbox.enabled"; //企业云盘开关

    /**
     * PUSH CONFIG
     */
    public static final String GC_PUSH_EXTERNAL_ENABLED = "push.external.enabled";    // 外部推送开关

    /**
     * Security control
     */
    public static final String GC_SECURITY_SCREENSHOTS_DISABLE = "security.screenshots.disable";    // 防止截屏,true为防止截屏

    public static final String GC_WATERMARK_ENABLE = "watermark.enable";// true-只有前台才开启 水印功能开关
    /**
     * The value starts with custom. rather than watermark., unlike GC_WATERMARK_ENABLE, so it can
     * only be found by its exact string and not by the field name's wording.
     */
    public static final String GC_MOBILE_WATERMARK_ENABLE = "custom.mobile.watermark";// true-只有前台才开启 用户名水印和自定义水印皆可
    public static final String GC_REDPACKET_ENABLE = "redPacket.enabled";// 是否开启红包功能
    public static final String GC_MSG_IDLE_TIME = "msg.idleTime";// 消息空闲时间 单位 s
    public static final String GC_MSG_RECYCLE_INTERVAL = "msg.recycle.interval";// 消息回收间隔
    public static final String GC_MSG_CLIENT_RECYCLE_ENABLED = "msg.client.recycle.enabled";// 客户端回收开关

    /**
     * These three keys are the idle time, recycle interval and recycle switch keys above with
     * ".read" appended, giving read messages their own settings; idle times here are in seconds,
     * while GC_MSG_CANCEL_LIMIT_MINUTES is in minutes, so 120 under an idle key equals 2 under the
     * cancel key.
     */
    public static final String GC_MSG_IDLE_TIME_READ = "msg.idleTime.read";// 已读消息空闲时间 单位 s
    public static final String GC_MSG_RECYCLE_INTERVAL_READ = "msg.recycle.interval.read";// 已读消息回收间隔
    public static final String GC_MSG_CLIENT_RECYCLE_ENABLED_READ = "msg.client.recycle.enabled.read";// 客户端已读消息回收开关

    public static final String GC_IMAGE_THUMBNAIL_GENERATEDBYLOCAL = "image.thumbnail.generatedByLocal";// 缩略图是否本地生成 true 本地生成 | false 服务器生成
    /**
     * Both thresholds end in memberUpperLimit; only the unread.disabled segment separates the two
     * keys.
     */
    public static final String GC_CHATROOM_DISABLED_MEMBER_UPPER_LIMIT = "chatroom.unread.disabled.memberUpperLimit";// 群未读功能禁用的成员数阈值
    public static final String GC_CHATROOM_MEMBER_UPPER_LIMIT = "chatroom.memberUpperLimit";// 群聊人数上限
    public static final String GC_EIM_VERSION = "version.eim";    // eim版本
    public static final String GC_EMOTICON_COLLECT_ENABLED = "emoticon.collect.enabled";// 表情收藏
    public static final String GC_EMOTICON_COLLECT_MAXCOUNT = "emoticon.collect.maxCount";// 表情收藏-最大数量

    public static final String GC_IMAGE_THUMBNAILGENERATINGLIMIT = "image.thumbnailGeneratingLimit";// 缩略图生成的图片尺寸限制
    public static final String GC_IMAGE_GIFGENERATINGLIMIT = "image.gifGeneratingLimit";// gif生成的图片尺寸限制
    /**
     * Worked example: a stored value of 5242880 divided by 1024 gives 5120 kb.
     */
    public static final String GC_IMAGE_AS_FILE_LIMIT = "image.asFileLimit";//与后台约定-判定为文件的最小值(除以1024,单位kb)
    public static final String GC_IMAGE_THUMBNAILSIZE = "image.thumbnailSize";//缩略图尺寸限制

    //企业朋友圈服务icon取消显示的开关以及‘更多选框’里面的文案定
    public static final String GC_APP_AGENT_CORPFLAG_SHOW = "app.agent.corpFlag.show";
    // 消息撤销限制时间
    public static final String GC_MSG_CANCEL_LIMIT_MINUTES = "msg.cancel.limitMinutes";//单位分钟

    public static final String GC_MSG_ALERT_ADAPTIVE_ENABLED = "msg.alert.adaptive.enabled";
    /**
     * 增量同步开关
     */
    public static final String GC_MSG_SYNC_INCR_ENABLED = "msg.sync.incr.enabled";

    public static final String GC_PLATFORM_DEFAULT_LANGUAGE    = "platform.default.lang";
    public static final String GC_PLATFORM_NAME                = "platform.name";

    /**
     * Both values are minute counts, so 30 under either key means an interval of 1800 seconds.
     */
    public static final String GC_ORG_REFRESH_INTERVALMINUTES         = "org.refresh.intervalMinutes";    // 组织架构数据刷新间隔（分钟）
    public static final String GC_ORG_VCARDREFRESH_INTERVALMINUTES    = "org.vcardRefresh.intervalMinutes";    // 组织架构用户信息刷新间隔（分钟）


    /**
     * Unlike the other keys, this value is a single camel-case word with no dots.
     */
    public static final String GC_WEB_HELP_LICENSE_URL    = "getSystemHelpPage";    // 获取系统帮助链接

    public static final String GC_URL_REGEX = "url.regex";

    public static final String GC_NUM_REGEX_ANDROID = "num.regex.android";    // Android号码正则

    public static final String GC_SMS_SIGNATRUE = "sms.signature";    // 自定义短信签名

    public static final String GC_KEDA_TXTS_URL    = "keda.sessionExt.txts.url";    // 视频会议扩展URL
    /**
     * Switch keys in this class end in either enable or enabled (compare onlinePreview.enable with
     * video.enabled), so each key must be copied exactly rather than built from a pattern.
     */
    public static final String GC_KEDA_TXTS_ENABLE    = "keda.sessionExt.txts.enable";    // 视频会议扩展开关

    public static final String GC_KEDA_VIDEO_MUTE    = "keda.video.mute";    // 视频接口静音

    // 冷启动 广告开关
    public static final String GC_CLIENT_START_IMG = "client.start.img";
    // 冷启动 广告图片缺省资源
    public static final String GC_CLIENT_START_DEFAULT_IMG = "client.start.default.img";
    // 冷启动 广告图片
    public static final String GC_CLIENT_START_PRIORITY_IMG = "client.start.priority.img";
    // 冷启动 广告图片开始时间
    public static final String GC_CLIENT_START_PRIORITY_IMG_START = "client.start.priority.img.start.time";
    // 冷启动 广告图片结束时间
    public static final String GC_CLIENT_START_PRIORITY_IMG_END = "client.start.priority.img.end.time";

}
