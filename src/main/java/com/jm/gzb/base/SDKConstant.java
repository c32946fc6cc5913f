/*
 * Gathers shared string and integer constants: preference store names and keys, component and
 * intent action names, user and tenant status values, log tags and password-change result codes.
 * Every value is a literal except the ORG_* tags, which are built by joining ORGANALY_TAG with a
 * suffix.
 */
package com.jm.gzb.base;

public class SDKConstant {

    public static final String PACKAGENAME = "com.syvitec.sdk";             //SDK的包名
    public static final String APPLICATION_ID = "com.renlelia.gzb";        //App id
    public static final String XMPP_PREF = "xmpp_pref";
    public static final String THEME_PREF = "theme_pref";
    public static final String PUSH_PREF = "push_pref";

    public static final String THEME_CODE = "theme_code";               //主题类型

    public static final String UNIQUE_ID = "unique_id";
    public static final String DEVICE_TOKEN = "device_token";           //推送返回的devicetoken，也可是第三方推送的id

    public static final String PID = "pid";

    //GzbM提供给第三方接入SDK的功能模块组件
    public static final String COMPONENT_IM_SERVICE = "com.syvitec.sdk.imservice";
    /**
     * Both component names start with the PACKAGENAME value and a dot, but they are written out in
     * full, so changing PACKAGENAME does not change them.
     */
    public static final String COMPONENT_VOIP_SERVICE = "com.syvitec.sdk.voipservice";
    //app包中需配置ExtensionsInitializer返回需要初始化的Extension
    public static final String SMACK_EXT_EXTENSIONSINITIALIZER = "com.syvitec.sdk.smack.ext.ExtensionsInitializer";

    /**
     * Begins with a dot, so on its own it is only a suffix and not a complete name.
     */
    public static final String DATABASE_PROVIDER = ".provider.userdataprovider";

    public static final String THEME_COLOR = "theme_color";             //主题色，16进制
    /**
     * Colors use the #AARRGGBB form that Android's Color.parseColor accepts; the leading FF alpha
     * makes both colors fully opaque.
     */
    public static final String DEFAULT_THEME_COLOR_BLUE = "#FF008dd4";
    public static final String DEFAULT_THEME_COLOR_RED = "#FFA00000";
    //操作来自
    public static final String OPERATOR_FROM = "operator_from";
    //通知字段JID
    public static final String OPERATOR_JID = "operator_jid";
    public static final String LOGOUT_FLAG = "logout_flag";
    public static final String XMPP_DOMAIN = "xmpp_domain";
    public static final String XMPP_USER_ID = "xmpp_user_id";

    public static final String PUSH_CONNECT = "push_connect";           //长连接
    public static final String PUSH_URL = "push_url";

    public static final String HTTPS_INNER_PORT = "https_inner_port";   //http内网端口
    public static final String HTTPS_INNER_HOST = "inner_ip";           //http内网地址
    public static final String HTTPS_OUTER_PORT = "https_out_port";
    public static final String HTTPS_OUTER_HOST = "outer_ip";

    public static final String CUSTOMER_SERVICE = "customerservice";    //客服域名
    public static final String APP_PUBLIC_ACCOUNT = "App";              //APP公共账号
    public static final String SYS_NOTIFY_PUBLIC_ACCOUNT = "systemnotify";//消息管理，系统通知ID，同验证消息功能

    public static final String MSG_SOUND = "msg_sound";                 //消息提示音
    public static final String MSG_VIBRATE = "msg_vibrate";             //消息振动
    /**
     * This is a prefix, not a complete key: each do-not-disturb key is formed by appending a
     * suffix to it.
     */
    public static final String NOT_DISTURB_PREFIX = "not_disturb_";     //免打扰

    public static final String ENCRYPT_TYPE_AES = "aes";                //加密方式：AES
    public static final String ENCRYPT_TYPE_RAW = "raw";                //加密方式：无加密
    public static final String STATUS_NORMAL = "normal";                //用户状态：正常
    public static final String STATUS_INACTIVE = "inactive";            //用户状态：待激活
    /**
     * STATUS_LOCKED and TENEMENT_STATUS_LOCK share the value "lock", so a status string alone
     * cannot tell a locked user from a locked tenant.
     */
    public static final String STATUS_LOCKED = "lock";                  //用户状态：锁定
    public static final String STATUS_DIMISSION = "dimission";          //用户状态：离职
    public static final String TENEMENT_STATUS_ACTIVE = "active";       //租户状态：激活
    public static final String TENEMENT_STATUS_LOCK = "lock";           //租户状态：锁定
    public static final String TENEMENT_STATUS_EXPIRE = "expire";       //租户状态：过期
    public static final String FRIENDAPPLYID = "5ab1933d-5e7a-45a3-9ec8-6e7ae2aec517";
    public static final String SUBSCRIBE_ENABLED = "enabled";
    public static final String SUBSCRIBE_DISABLED = "disabled";
    /**
     * This is a third value next to enabled and disabled, so a check for only those two does not
     * cover it.
     */
    public static final String SUBSCRIBE_BOTH = "both";

    /**
     * Ends with a space so it can be put directly in front of a log message.
     */
    public static final String CONF_LOG = "[Conference Log] ";          //会议日志前缀
    public static final String ORGANALY_TAG = "OrgAnaly_";              //组织架构分析标签
    /**
     * Each ORG_* tag is ORGANALY_TAG plus a suffix; for example, this one is "OrgAnaly_DCMap_".
     * Renaming ORGANALY_TAG changes all three tags.
     */
    public static final String ORG_DCMAP_TAG = ORGANALY_TAG + "DCMap_"; //组织架构-部门CardID Map
    public static final String ORG_DLIST_TAG = ORGANALY_TAG + "DList_"; //组织架构-部门列表
    public static final String ORG_MVCARD_TAG = ORGANALY_TAG + "MVcard_";//组织架构-多租户CardID Table

    /**
     * The four values rise from 1500 to 4000 in uneven steps: 500, then 1000, then 1000.
     */
    public static final int BC_HANDLESET_PRIORITY_1 = 1500;             //优先级1
    public static final int BC_HANDLESET_PRIORITY_2 = 2000;             //优先级2
    public static final int BC_HANDLESET_PRIORITY_3 = 3000;             //优先级3
    public static final int BC_HANDLESET_PRIORITY_4 = 4000;             //优先级4

    /**
     * Codes 0 to 7 are consecutive and distinct, so each password-change outcome maps to exactly
     * one int and the next free value is 8.
     */
    public static final int MODIFY_PWD_RES_NULL = 0;                    //修改密码－返回消息null
    public static final int MODIFY_PWD_RES_SUCC = 1;                    //修改密码－成功
    public static final int MODIFY_PWD_RES_ERROR = 2;                   //修改密码－错误
    public static final int MODIFY_PWD_ITEM_NOT_FOUND = 3;
    public static final int MODIFY_PWD_NOT_ALLOWED = 4;
    public static final int MODIFY_PWD_NOT_AUTHORIZED = 5;
    public static final int MODIFY_PWD_INTERNAL_SERVER_ERROR = 6;
    public static final int MODIFY_PWD_NOT_ACCEPTABLE = 7;

    /**
     * Each action string from here down starts with the APPLICATION_ID value but is a literal, so
     * changing APPLICATION_ID leaves it unchanged.
     */
    public static final String ACTION_VOIP_REG_TIMER = "com.renlelia.gzb.REG_TIMER";
    public static final String ACTION_PJ_TIMER = "com.renlelia.gzb.PJ_TIMER";

    public static final String ACTION_PICKMEMBER = "com.renlelia.gzb.action.PICKMEMBER";
    /**
     * These extra keys carry the same prefix as the actions, which keeps them apart from
     * unprefixed keys such as CALL_ID.
     */
    public static final String EXTRA_TIMER_ENTRY = "com.renlelia.gzb.entry";
    public static final String EXTRA_TIMER_EXPIRATION = "com.renlelia.gzb.expires";
    public static final String ACTION_VOIP_SERVICE_REGISTER = "com.renlelia.gzb.voipservice.register";
    public static final String ACTION_APPLY_SYNC_CONTACTS = "com.renlelia.gzb.localcontacts.APPLY_SYNC";//同步本地联系人

    public static final String ACTION_INCOMING_CALL = "com.renlelia.gzb.voip.action.INCOMING_CALL";
    public static final String ACTION_INCOMING_CALL_EXT = "com.renlelia.gzb.voip.action.INCOMING_CALL_EXT";
    public static final String ACTION_INCONF_CALL_EXT = "com.renlelia.gzb.voip.action.INCONF_CALL_EXT";
    public static final String CALL_ID = "call_id";
}
