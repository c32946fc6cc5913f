/*
 * Collects shared string key names, a few integer limits and small groups of numbered codes as
 * public constants, with no logic of its own. Keys are compared as exact strings, so the code that
 * writes a value and the code that reads it must use the same constant rather than retyping its
 * text. The values mix snake_case, camel case and dotted forms.
 */
package com.jm.gzb.base;

public class AppConstant {

    public static final String FLAVOR_WOQI="woqi";

    //是否浏览器加载文件
    public static final String IS_ORIGINAL = "is_original";

    //是否推荐文件
    public static final String IS_RECOMEND = "is_recomend";

    //登录错误次数
    public static final int LOGIN_FAIL_TIMES = 5;

    //公司号连接地址
    public static final String CORP_CODE_ADDRESS = "corp.example";

    //公司号连接端口
    public static final int CORP_CODE_PORT = 10086;

    //手机号登陆或注册
    public static final int INPUT_PHONE_TO_LOGIN_OR_REG = 0;

    //手机号注册
    public static final int INPUT_PHONE_TO_REGISTER = 1;

    //手机号重置密码
    public static final int INPUT_PHONE_TO_RESET_PW = 2;

    //认证信息-发送模式-短信
    public static final String AUTHCODE_SEND_MODE_PHONE = "byPhone";

    //认证信息-发送模式-邮箱
    public static final String AUTHCODE_SEND_MODE_EMAIL = "byEmail";

    //发送认证码渠道：文本模式
    public static final String AUTHCODE_SEND_CHANNEL_TEXT = "text";

    //发送认证码渠道：语音模式
    public static final String AUTHCODE_SEND_CHANNEL_VOICE = "voice";

    //获取认证码的类型，可选值：userRegister--注册/bindMobile--绑定手机号/modifyPwd--密码修改
    public static final String AUTHCODE_APPLY_TYPE_REGISTER = "userRegister";
    public static final String AUTHCODE_APPLY_TYPE_BINDPHONE = "bindMobile";
    public static final String AUTHCODE_APPLY_TYPE_MODIFY = "modifyPwd";

    //正常是否邮箱找回
    public static final String AUTHCODE_APPLY_TYPE_GENERAL = "general";

    // 启动APP指令
    public static final String EXTRA_ACTIVITY_RESTART_SELF = "ACTIVITY_RESTART_SELF";


    /**
     * Keys are case-sensitive and mix styles such as my_id and authPhone, so each must be written
     * exactly as declared.
     */
    public static final String MY_ID = "my_id";

    //审批人ID
    public static final String ADMIN_ID = "admin_id";

    public static final String CHATROOM = "chatroom";

    public static final String SEX = "sex";
    /**
     * password here is only a key name, not a stored value.
     */
    public static final String AUTH_PHONE = "authPhone";
    public static final String PASSWORD = "password";

    public static final int IMAGE_AS_FILE_SIZE_LIMIT = 8000;

    /**
     * The tenement change codes run from 0 to 6, one per kind of change, with 0 for no change. A
     * new kind would take the next free number, 7.
     */
    public static final int TENEMENT_NOCHANGE = 0;
    public static final int TENEMENT_INVITE = 1;
    public static final int TENEMENT_REMOVE = 2;
    public static final int TENEMENT_CHANGED = 3;
    public static final int TENEMENT_CREATE = 4;
    public static final int TENEMENT_DESTROY = 5;
    public static final int TENEMENT_EXIT=6;

    public static final String GID = "gid";
    public static final String TID="tid";
    public static final String TITLE = "title";

    public static final String CHATROOM_ID = "chatroom_id";
    public static final String CONFERENCE = "conference";
    public static final String CONVERSATION = "conversation";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String TICKET = "ticket";
    public static final String AUTH_CODE = "auth_code";
    public static final String CHAT_WITH_ID = "chat_with_id";
    public static final String AVATAR_PATH = "avatar_path";
    public static final String VCARD = "vcard";
    public static final String AVATAR_URL = "avatar_url";
    public static final String ACCOUNT = "account";

    /**
     * This key is capitalised, unlike the lowercase keys around it, so a lookup with category
     * would not find it.
     */
    public static final String CATEGORY = "Category";


    public static final String WEBVIEW_BUNDLE = "web_bundle";
    //webview页面默认显示toolbar，如果不需要传"is_hide_toolbar"参数，布尔类型
    public static final String WEBVIEW_IS_HIDE_TOOLBAR = "is_hide_toolbar";
    public static final String WEBVIEW_URL = "web_url";
    public static final String WEBVIEW_FORGOT_PASSWORD = "is_forgot_password";
    public static final String WEBVIEW_WEB_APP = "is_web_app";
    public static final String WEBVIEW_WITH_SHARE = "with_share";
    /**
     * The constant name starts with WEB_ instead of WEBVIEW_, so a search for WEBVIEW_ keys misses
     * it.
     */
    public static final String WEB_SHOW_WATER_MARK = "is_show_water_mark";


    public static final String WEBVIEW_APP_NAME = "webview_app_name";
    public static final String WEBVIEW_APP_ICON = "webview_app_icon";

    // 分享
    public static final String SHARE_TYPE = "gzb.intent.SHARE_TYPE";
    /**
     * The share keys carry a dotted prefix, so they cannot clash with the short keys declared in
     * this class.
     */
    public static final String SHARE_MSG = "gzb.intent.extra.SHARE_MSG";
    public static final String SHARE_MSG_ARG = "gzb.intent.extra.SHARE_MSG_ARG";
    public static final String SHARE_MSG_BUNDLE = "gzb.intent.extra.SHARE_MSG_BUNDLE";
    public static final String SHARE_FROM_GZB = "gzb.intent.extra.SHARE_FROM_GZB";

    public static final String MESSAGE_ID = "message_id";

    //消息转发类型 存储类型
    public static final String SHOW_TEXT = "show_text";
    public static final String SHOW_MODE = "show_mode";
    public static final String METAS = "metas";

    public static final String CONTENT = "content";
    public static final String TYPE = "type";
    public static final String SUBTYPE = "subtype";

    /**
     * The two int values below, 1 and 2, are the only values declared for this action key here.
     */
    public static final String WEBVIEW_ACTION = "action";
    public static final int WEBVIEW_ACTION_SHOW_ALL = 0x01;
    public static final int WEBVIEW_ACTION_SHOW_DATA = 0x02;

    public static final String IPC_FRAGMENT_NAME = "ipc_fragment_name";

    /*创建讨论组参数*/
    public static final String NEW_CHAT = "new_chat";
    public static final String FRAGMENT_TAG = "fragment_tag";

    public static final String CLIENT_BIND = "client_bind";

    /*需要手机号、邮箱绑定*/
    public static final String SEND_MODE = "send_mode";
    public static final String MODE = "mode";
    /**
     * subscribe and unSubscribe differ in case as well as prefix, so matching must be exact.
     */
    public static final String SUBSCRIBE = "subscribe";
    public static final String UNSUBSCRIBE = "unSubscribe";
    public static final String PUBLIC_ACCOUNT = "public_account";
    public static final String PUSH_TOKEN = "pushToken";
    public static final String DEVICE_TOKEN = "deviceToken";
    /**
     * The value is matched as written, including its spelling and mixed case.
     */
    public static final String BROADCAST = "brostCast";

    public static final String IS_INTERACTIVE = "is_interactive";

    /*存储地址*/
    public static final String ADDR_PAIR = "addr_pair";
    /**
     * The call keys mix camel case with one snake_case key, call_type, and one capitalised key,
     * CallNumber.
     */
    public static final String CALLDATATYPE = "callDataType";
    public static final String CALLJID = "callJid";
    /**
     * callNum and CallNumber are separate keys that differ in case and suffix, so one cannot stand
     * in for the other.
     */
    public static final String CALLNUM = "callNum";
    public static final String CALLNUMBER = "CallNumber";
    public static final String CALLNAME = "callName";
    public static final String CALLNUM_TYPE = "callNumType";
    public static final String CALL_TYPE = "call_type";

    public static final String ID = "id";
    public static final String GZB = "GZB";
    public static final String ORDER_BY = "order_by";

    public static final String THEME_COLOR = "theme_color";

    public static final String DOWNLOAD_TOKEN = "download_token";

    /*文件选择限制*/
    public static final int FILE_CHOOSE_LIMIT = 8;

    /*保存图片位置*/
    public static final String IMAGE_MESSAGE = "image_message";
    public static final String IMAGE_MSG_ID = "image_msg_id";
    //自动登录
    public static final String AUTO_LOGIN = "auto_login";
    //踢出账号
    public static final String KICKOUT_REASON = "kick_out_reason";

    /**
     * These keys are camel case, unlike snake_case extras such as image_msg_id above.
     */
    public static final String ISREQUIRED = "isRequired";
    public static final String MAXLENGTH = "maxLength";

    //转发消息来源
    public static final String FROM_VCARD = "from_vcard";
}
