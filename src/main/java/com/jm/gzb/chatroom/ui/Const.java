/*
 * Holds the chat-room UI's shared constants: string keys for passing values between screens,
 * numeric codes, size and count limits, slash-separated paths, log prefixes and encoded
 * configuration values. Every member is a public static final primitive or String set from a
 * constant expression, so the compiler inlines each value into the code that uses it, and changing
 * one means recompiling those users. Some groups are bit flags meant to be combined (PM_FROM_*).
 * Others are plain codes whose numbers repeat across groups, so a value only has meaning next to
 * the key or setting it is read for.
 */
package com.jm.gzb.chatroom.ui;

/**
 * No constructor is declared, so the implicit public one exists, but an instance carries no state;
 * members are meant to be reached statically as Const.NAME.
 */
public class Const {

    /**
     * The default UI configuration is kept as one long encoded text rather than a readable
     * literal. Editing it means re-encoding the whole value, because a partial hand edit would
     * leave text that no longer decodes. Nothing in this class links it to the UI_CONFIG_KEY_*
     * strings below.
     */
    public static final String DEFAULT_UI_CONFIG = "ewogICAgImNvbnRhY3RJdGVtcyI6IHsKICAgICAgICAidmVyc2lvbiI6ICJ4eHgiLAogICAgICAgICJwZXJzb25hbEl0ZW1zIjogW3sKICAgICAgICAgICAgImlkIjogImN1c3RvbXNlcnZpY2UiLAogICAgICAgICAgICAibmFtZSI6ICLlubPlj7DlrqLmnI0iLAogICAgICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICAgICAidmlzaWJsZSI6IHRydWUsCiAgICAgICAgICAgICJvcmRlciI6IDEKICAgICAgICB9LCB7CiAgICAgICAgICAgICJpZCI6ICJmcmllbmQiLAogICAgICAgICAgICAibmFtZSI6ICLmiJHnmoTlpb3lj4siLAogICAgICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICAgICAidmlzaWJsZSI6IHRydWUsCiAgICAgICAgICAgICJvcmRlciI6IDIKICAgICAgICB9LCB7CiAgICAgICAgICAgICJpZCI6ICJ0b3AiLAogICAgICAgICAgICAibmFtZSI6ICLluLjnlKjnvqTnu4QiLAogICAgICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICAgICAidmlzaWJsZSI6IHRydWUsCiAgICAgICAgICAgICJvcmRlciI6IDMKICAgICAgICB9LCB7CiAgICAgICAgICAgICJpZCI6ICJzdWJzY3JpcHRpb24iLAogICAgICAgICAgICAibmFtZSI6ICLmiJHnmoTorqLpmIUiLAogICAgICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICAgICAidmlzaWJsZSI6IHRydWUsCiAgICAgICAgICAgICJvcmRlciI6IDQKICAgICAgICB9LCB7CiAgICAgICAgICAgICJpZCI6ICJsb2NhbENvbnRhY3QiLAogICAgICAgICAgICAibmFtZSI6ICLmiYvmnLrpgJrorq/lvZUiLAogICAgICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICAgICAidmlzaWJsZSI6IHRydWUsCiAgICAgICAgICAgICJvcmRlciI6IDUKICAgICAgICB9XSwKICAgICAgICAiY29ycEl0ZW1zIjogW3sKICAgICAgICAgICAgImlkIjogIm9yZyIsCiAgICAgICAgICAgICJuYW1lIjogIue7hOe7h+mDqOmXqCIsCiAgICAgICAgICAgICJpY29uIjogIiIsCiAgICAgICAgICAgICJ2aXNpYmxlIjogdHJ1ZSwKICAgICAgICAgICAgIm9yZGVyIjogMQogICAgICAgIH0sIHsKICAgICAgICAgICAgImlkIjogInJvb20iLAogICAgICAgICAgICAibmFtZSI6ICLkvIHkuJrnvqTnu4QiLAogICAgICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICAgICAidmlzaWJsZSI6IHRydWUsCiAgICAgICAgICAgICJvcmRlciI6IDIKICAgICAgICB9LCB7CiAgICAgICAgICAgICJpZCI6ICJwdWJsaWNBY2NvdW50IiwKICAgICAgICAgICAgIm5hbWUiOiAi5YWs5ZGK6LSm5Y+3IiwKICAgICAgICAgICAgImljb24iOiAiIiwKICAgICAgICAgICAgInZpc2libGUiOiB0cnVlLAogICAgICAgICAgICAib3JkZXIiOiAzCiAgICAgICAgfV0KICAgIH0KfQ==";
    /**
     * Ids are compared as exact, case-sensitive strings, so the mixed casing in values such as
     * "localContact" and "publicAccount" must be matched exactly by any equals check.
     */
    public static final String UI_CONFIG_KEY_CUSTOMSERVICE = "customservice";
    public static final String UI_CONFIG_KEY_FRIEND = "friend";
    public static final String UI_CONFIG_KEY_TOP = "top";
    public static final String UI_CONFIG_KEY_SUBSCRIPTION = "subscription";
    public static final String UI_CONFIG_KEY_LOCALCONTACT = "localContact";
    public static final String UI_CONFIG_KEY_ORG = "org";
    public static final String UI_CONFIG_KEY_ROOM = "room";
    public static final String UI_CONFIG_KEY_PUBLICACCOUNT = "publicAccount";
    /**
     * Action names are plain lowercase strings; the member COMEBACK_CALL_ACTIONR holds
     * "comeback_call_action", so code that searches by value will not find it under its member
     * name.
     */
    public static final String ANSWER_CALL_ACTION = "answer_call_action";
    public static final String COMEBACK_CALL_ACTIONR = "comeback_call_action";
    public static final String MAKE_CALL_ACTION = "make_call_action";
    public static final String CONF_FIX_ACTION = "conf_fix_action";
    /**
     * The tag ends with a space, so a message appended directly after it, as in REDMIND_LOG +
     * text, stays separated from the tag.
     */
    public static final String REDMIND_LOG = "[RedMind] ";
    /**
     * Paths nest by '/': "call/conference/appoint" extends "call/conference", which extends
     * "call". A startsWith("call") test therefore matches every call/... entry, including
     * "call/calllogs", and only equals tells them apart.
     */
    public static final String REDMIND_PATH_CALL_CONF = "call/conference";
    public static final String REDMIND_PATH_CONF_APPOINT = "call/conference/appoint";
    public static final String REDMIND_PATH_CALL = "call";
    public static final String REDMIND_PATH_CALL_ONLY = "call/calllogs";
    public static final String REDMIND_PATH_WEBAPP = "webapps";
    public static final String REDMIND_PATH_CONF_LOGS = "call/conference/confLogs";
    /**
     * "settings/update" nests under "settings" in the same way, so a prefix test on "settings"
     * matches both.
     */
    public static final String REDMIND_PATH_SETTINGS_UPDATE = "settings/update";
    public static final String REDMIND_PATH_SETTINGS = "settings";
    /**
     * "contacts/tenement" sits under "contacts"; the same prefix caution applies.
     */
    public static final String REDMIND_PATH_CONTACTS = "contacts";
    public static final String REDMIND_PATH_CONTACTS_TENEMENT = "contacts/tenement";

    /**
     * 26214400 bytes is 25 × 1024 × 1024, that is 25 MiB. It is an int, so a file-size check
     * against a long length must compare as long to avoid truncating large sizes.
     */
    public static final int VIDEO_MSG_MAX_FILE_SIZE = 26214400;

    /**
     * The speak/mute pair uses 0 and 1. Since CONF_ALL_CHANGE_MOBILE and CONF_ALL_CHANGE_SIP reuse
     * the same two numbers, these codes can only be read within their own setting.
     */
    public static final int CONF_ALL_SPEAK = 0;
    public static final int CONF_ALL_MUTE = 1;
    /**
     * The mobile/SIP pair reuses 1 and 0, the same numbers as mute and speak.
     */
    public static final int CONF_ALL_CHANGE_MOBILE = 1;
    public static final int CONF_ALL_CHANGE_SIP = 0;

    /**
     * This 60 is a separate value from PM_CONF_COUNT_MAX (120), so changing either one leaves the
     * other as it is.
     */
    public static final int CONF_MEMBERS_COUNT_MAX = 60;

    /**
     * Kept as a String, not an int, so the leading '*' survives when the value is dialed or
     * compared.
     */
    public static final String CONF_FIXATION_NUM = "*93";
    /**
     * Like REDMIND_LOG, this tag ends with a space so that appended text reads as separate.
     */
    public static final String CONF_LOG = "[Conference Log] ";

    /**
     * The view statuses run consecutively from 0 to 5. An int field that was never assigned is 0
     * by Java default, which reads as CONF_VIEW_STATUS_HISTORY rather than as "unset".
     */
    public static final int CONF_VIEW_STATUS_HISTORY = 0;
    public static final int CONF_VIEW_STATUS_IN = 1;
    public static final int CONF_VIEW_STATUS_JOIN = 2;
    public static final int CONF_VIEW_STATUS_CONFIRM = 3;
    public static final int CONF_VIEW_STATUS_INCALL = 4;
    public static final int CONF_VIEW_STATUS_REJOIN = 5;


    /**
     * These pick sources are the numbers 1 to 3. They reuse values found in PM_TYPE_* and
     * PM_FROM_ORG, so they must not be mixed into those settings.
     */
    public static final int PICK_FROM_MAIN = 1;
    public static final int PICK_FROM_CONF_OPERATION = 2;
    public static final int PICK_FROM_ITEM = 3;

    /**
     * A key string only works if the code that stores the value and the code that reads it both
     * use this same constant.
     */
    public static final String IS_INTERACTIVE = "is_interactive";


    /**
     * A generic key; its value type is fixed only by the paired writer and reader, not by this
     * class.
     */
    public static final String EXTRA_DATA = "extra_data";

    /**
     * These keys share a "chat_" or "message_" prefix but are distinct strings. MESSAGE_ID and
     * MESSAGE_ID_LIST must not be swapped, since one names a single id and the other a list.
     */
    public static final String CHAT_WITH_ID = "chat_with_id";
    public static final String CHAT_ROOM_ID = "chat_room_id";
    public static final String CHAT_ROOM_TYPE = "chat_room_type";
    public static final String MESSAGE_ID = "message_id";
    public static final String MESSAGE_ID_LIST = "message_id_list";


    /**
     * SHARE_TYPE is the key, and the SHARE_*_MSG codes below are its values. They are multiples of
     * 11 from 11 to 66, and none is 0, so a missing value read as 0 matches no share type.
     */
    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_MESSAGE = "share_message";
    public static final int SHARE_TEXT_MSG = 11;
    public static final int SHARE_IMAGE_MSG = 22;
    public static final int SHARE_FILE_MSG = 33;
    public static final int SHARE_VCARD_MSG = 44;
    public static final int SHARE_VIDEO_MSG = 55;
    public static final int SHARE_URL_MSG = 66;

    /**
     * Plain key strings. TID and PICKMEMBER_EXCLUDE_TID ("exclude_tid") and
     * PICKMEMBER_SPECIFIC_TID ("specific_tid") are different keys despite the shared suffix.
     */
    public static final String USER_GROUP_ID = "user_group_id";
    public static final String TID = "tid";
    public static final String IS_PICK_FOR_CONF = "is_pick_for_conf";

    public static final String GROUP_TREE = "group_tree";

    /**
     * Keys for the member picker. PICKMEMBER_FROM takes PM_FROM_* flags, PICKMEMBER_TYPE takes
     * PM_TYPE_*, and the max/min count keys take values such as PM_COUNT_MAX_NO_LIMIT or
     * PM_COUNT_MIN_DEFAULT.
     */
    public static final String PICKMEMBER_FROM = "pick_from";
    public static final String PICKMEMBER_TYPE = "pick_type";
    public static final String PICKMEMBER_TITLE = "pick_title";
    public static final String PICKMEMBER_MAX_CNT = "pick_max_count";
    public static final String PICKMEMBER_MIN_CNT = "pick_min_count";
    public static final String PICKMEMBER_EXCLUDE_TID = "exclude_tid";
    public static final String PICKMEMBER_SPECIFIC_TID = "specific_tid";
    public static final String PICKMEMBER_COUNT_ALL = "count_all";
    public static final String PICKMEMBER_SUPPORT_DEPART = "support_depart";
    public static final String PICKMEMBER_SUPPORT_TEMP_NUMBER = "support_temp_number";
    public static final String PICKMEMBER_SUPPORT_ALL = "support_all";
    public static final String IS_USER_SELECTED = "is_user_selected";
    public static final String EMPTY_TIPS = "empty_tips";

    /**
     * Each PM_FROM_* value is a distinct power of two, so several sources can be combined without
     * loss. For example, PM_FROM_ORG | PM_FROM_FRIENDS = 1 | 2 = 3, and (3 & PM_FROM_FRIENDS) != 0
     * tests for friends.
     */
    public static final int PM_FROM_ORG = 1;
    public static final int PM_FROM_FRIENDS = 2;
    public static final int PM_FROM_RECENT_CHATROOM = 4;
    public static final int PM_FROM_TOP_CHATROOM = 8;
    public static final int PM_FROM_LOCAL = 16;
    public static final int PM_FROM_RECENT_CONTACT = 32;
    public static final int PM_FROM_PUBLIC_ACCOUNT = 64;
    /**
     * 256 is declared before 128 but both remain single distinct bits. Bits 1 through 256 are all
     * taken, so a new source needs 512 or higher to avoid colliding with an existing flag.
     */
    public static final int PM_FROM_GROUP_TREE = 256;
    public static final int PM_FROM_VISITOR_ACCOUNT = 128;

    /**
     * Single and multi selection are separate codes, 1 and 2, rather than flags, so only one of
     * them applies at a time.
     */
    public static final int PM_TYPE_SINGLE = 1;
    public static final int PM_TYPE_MULTI = 2;
    /**
     * Integer.MAX_VALUE means "no upper limit". Adding to it, as in max + 1, wraps to a negative
     * number, so comparisons should use the value as it is.
     */
    public static final int PM_COUNT_MAX_NO_LIMIT = Integer.MAX_VALUE;
    public static final int PM_COUNT_MIN_DEFAULT = 1;
    /**
     * -1 means "no minimum" and is distinct from PM_COUNT_MIN_DEFAULT (1). A check such as count
     * >= min passes even with zero picks when min is -1.
     */
    public static final int PM_COUNT_MIN_NO_LIMIT = -1;
    public static final int PM_CHATROOM_COUNT_MAX = 1000; //聊天室最多1000个成员
    public static final int PM_CONF_COUNT_MAX = 120; //会议的最大数量目前最多120人
    public static final int PM_CONF_COUNT_MIN = 3; //会议的最小数量目前最少3人
    /**
     * Member-type tags compared as exact strings: "sipNum" uses camel case and "mobile" is all
     * lowercase.
     */
    public static final String MEMBER_TYPE_SIPNUM = "sipNum";
    public static final String MEMBER_TYPE_MOBILE = "mobile";
    /**
     * Upper bound on how many members are shown, kept separate from the capacity limits such as
     * ROOM_MEMBERS_COUNT_MAX.
     */
    public static final int MEMBERS_SHOW_MAX = 10;
    /**
     * Another key string; writer and reader must share this constant for the value to be found.
     */
    public static final String GZB_CONVERSATION_TYPE = "gzb_conversation_type";

    /**
     * -1 marks "no call" and "no account". Any real id has to be different from -1 for these
     * sentinels to be recognised.
     */
    public static final int INVALID_CALL_ID = -1;
    public static final int INVALID_ACC_ID = -1;
    /**
     * The number-length limit is 64 characters.
     */
    public static final int NUMBER_LENGTH_LIMIT = 64;
    /**
     * The value 4 also appears as PM_FROM_RECENT_CHATROOM. The two live in different settings and
     * are not interchangeable.
     */
    public static final int FROM_CONF_CALL = 4;
    /**
     * Derived from FROM_CONF_CALL: 4 + 497 = 501. Changing FROM_CONF_CALL shifts this value too.
     */
    public static final int NOT_NEED_FEEDBACK_SOUND = FROM_CONF_CALL + 497;

    /**
     * The length limit for a chat-room description is 100; the _EN suffix marks it as one specific
     * variant of that limit.
     */
    public static final int MAX_CHATROOM_DESC_LENGTH_EN = 100;

    /**
     * A key string, kept separate from PUSH_MSG and PUSH_TYPE below.
     */
    public static final String PUSH_NOTIFICATION = "push_notification";

    /**
     * The name-length limit is 20.
     */
    public static final int MAX_NAME_LENGTH_20 = 20;

    /**
     * This 1000 is a separate constant from PM_CHATROOM_COUNT_MAX, even though both hold the same
     * number today.
     */
    public static final int ROOM_MEMBERS_COUNT_MAX = 1000;
    /**
     * The history-message limit is 20 per request or view.
     */
    public static final int HISTORY_MSG_LIMIT_COUNT = 20;

    /**
     * Modes 1 to 5 are plain codes stored under MODE_ACTION; none is 0, so an unset int matches no
     * mode.
     */
    public static final int ADD_MODE = 1;
    public static final int DELETE_MODE = 2;
    public static final int VIEW_MODE = 3;
    public static final int REMIND_MODE = 4;
    public static final int TRANSFER_MODE = 5;
    /**
     * The key under which one of the *_MODE codes above is passed.
     */
    public static final String MODE_ACTION = "mode_action";

    /**
     * Two keys that are read together but hold different values, one the message and one its type.
     */
    public static final String PUSH_MSG = "push_msg";
    public static final String PUSH_TYPE = "push_type";
    /**
     * The default main-tab configuration, stored in the same encoded form as DEFAULT_UI_CONFIG; it
     * has to be re-encoded as a whole when changed.
     */
    public static final String DEFAULT_UI_CONFIG_MAIN_TAB = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbCIsCiAgICAgICAgIm5hbWUiOiAi6YCa6K+dIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDEsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY29udGFjdCIsCiAgICAgICAgIm5hbWUiOiAi6IGU57O7IiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDIsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiYXBwIiwKICAgICAgICAibmFtZSI6ICLlupTnlKgiLAogICAgICAgICJpY29uIjogIiIsCiAgICAgICAgImFjdGl2ZUljb24iOiAiIiwKICAgICAgICAid2luSWNvbiI6ICIiLAogICAgICAgICJhdmFpbGFibGUiOiAid2luZG93c3xhbmRyb2lkfGlvcyIsCiAgICAgICAgIm9yZGVyIjogMywKICAgICAgICAidmlzaWJsZSI6IHRydWUKICAgICAgfQogICAgXSwKICAgICJ2ZXJzaW9uIjogIi0xIgogIH0KfQ==";
    /**
     * The TEST_ variants that follow are alternative encoded main-tab configurations kept next to
     * the default. Nothing in this class selects among them.
     */
    public static final String UI_CONFIG_MAIN_TAB_TEST_CONFERENCE = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY29uZmVyZW5jZSIsCiAgICAgICAgIm5hbWUiOiAi5Lya6K6uIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDMsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY29udGFjdCIsCiAgICAgICAgIm5hbWUiOiAi6IGU57O7IiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDQsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiYXBwIiwKICAgICAgICAibmFtZSI6ICLlupTnlKgiLAogICAgICAgICJpY29uIjogIiIsCiAgICAgICAgImFjdGl2ZUljb24iOiAiIiwKICAgICAgICAid2luSWNvbiI6ICIiLAogICAgICAgICJhdmFpbGFibGUiOiAid2luZG93c3xhbmRyb2lkfGlvcyIsCiAgICAgICAgIm9yZGVyIjogNSwKICAgICAgICAidmlzaWJsZSI6IHRydWUKICAgICAgfQogICAgXSwKICAgICJ2ZXJzaW9uIjogIi0xIgogIH0KfQ==";
    public static final String UI_CONFIG_MAIN_TAB_TEST_CALL = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbCIsCiAgICAgICAgIm5hbWUiOiAi6YCa6K+d5Lya6K6uIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDEsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY29udGFjdCIsCiAgICAgICAgIm5hbWUiOiAi6IGU57O7IiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDQsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiYXBwIiwKICAgICAgICAibmFtZSI6ICLlupTnlKgiLAogICAgICAgICJpY29uIjogIiIsCiAgICAgICAgImFjdGl2ZUljb24iOiAiIiwKICAgICAgICAid2luSWNvbiI6ICIiLAogICAgICAgICJhdmFpbGFibGUiOiAid2luZG93c3xhbmRyb2lkfGlvcyIsCiAgICAgICAgIm9yZGVyIjogNSwKICAgICAgICAidmlzaWJsZSI6IHRydWUKICAgICAgfQogICAgXSwKICAgICJ2ZXJzaW9uIjogIi0xIgogIH0KfQ==";
    public static final String UI_CONFIG_MAIN_TAB_TEST_CALL_AND_CONFERENCE = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbCIsCiAgICAgICAgIm5hbWUiOiAi6YCa6K+d5Lya6K6uIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDEsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY29uZmVyZW5jZSIsCiAgICAgICAgIm5hbWUiOiAi5Lya6K6uIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDMsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY29udGFjdCIsCiAgICAgICAgIm5hbWUiOiAi6IGU57O7IiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDQsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiYXBwIiwKICAgICAgICAibmFtZSI6ICLlupTnlKgiLAogICAgICAgICJpY29uIjogIiIsCiAgICAgICAgImFjdGl2ZUljb24iOiAiIiwKICAgICAgICAid2luSWNvbiI6ICIiLAogICAgICAgICJhdmFpbGFibGUiOiAid2luZG93c3xhbmRyb2lkfGlvcyIsCiAgICAgICAgIm9yZGVyIjogNSwKICAgICAgICAidmlzaWJsZSI6IHRydWUKICAgICAgfQogICAgXSwKICAgICJ2ZXJzaW9uIjogIi0xIgogIH0KfQ==";
    public static final String UI_CONFIG_MAIN_TAB_TEST_CALL_AND_CALL_ONLY = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbCIsCiAgICAgICAgIm5hbWUiOiAi6YCa6K+d5Lya6K6uIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDEsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbE9ubHkiLAogICAgICAgICJuYW1lIjogIumAmuivnSIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImRpYWxJY29uIjogIiIsCiAgICAgICAgImFjdGl2ZURpYWxJY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiAyLAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImNvbnRhY3QiLAogICAgICAgICJuYW1lIjogIuiBlOezuyIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiA0LAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImFwcCIsCiAgICAgICAgIm5hbWUiOiAi5bqU55SoIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDUsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0KICAgIF0sCiAgICAidmVyc2lvbiI6ICItMSIKICB9Cn0=";
    public static final String UI_CONFIG_MAIN_TAB_TEST_CALL_ONLY = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbE9ubHkiLAogICAgICAgICJuYW1lIjogIumAmuivnSIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImRpYWxJY29uIjogIiIsCiAgICAgICAgImFjdGl2ZURpYWxJY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiAyLAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImNvbnRhY3QiLAogICAgICAgICJuYW1lIjogIuiBlOezuyIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiA0LAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImFwcCIsCiAgICAgICAgIm5hbWUiOiAi5bqU55SoIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDUsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0KICAgIF0sCiAgICAidmVyc2lvbiI6ICItMSIKICB9Cn0=";
    public static final String UI_CONFIG_MAIN_TAB_TEST_CALL_ONLY_AND_CONFERENCE = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbE9ubHkiLAogICAgICAgICJuYW1lIjogIumAmuivnSIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImRpYWxJY29uIjogIiIsCiAgICAgICAgImFjdGl2ZURpYWxJY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiAyLAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImNvbmZlcmVuY2UiLAogICAgICAgICJuYW1lIjogIuS8muiuriIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImRpYWxJY29uIjogIiIsCiAgICAgICAgImFjdGl2ZURpYWxJY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiAzLAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImNvbnRhY3QiLAogICAgICAgICJuYW1lIjogIuiBlOezuyIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiA0LAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImFwcCIsCiAgICAgICAgIm5hbWUiOiAi5bqU55SoIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDUsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0KICAgIF0sCiAgICAidmVyc2lvbiI6ICItMSIKICB9Cn0=";
    public static final String UI_CONFIG_MAIN_TAB_TEST_ALL = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbCIsCiAgICAgICAgIm5hbWUiOiAi6YCa6K+d5Lya6K6uIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDEsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbE9ubHkiLAogICAgICAgICJuYW1lIjogIumAmuivnSIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImRpYWxJY29uIjogIiIsCiAgICAgICAgImFjdGl2ZURpYWxJY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiAyLAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImNvbmZlcmVuY2UiLAogICAgICAgICJuYW1lIjogIuS8muiuriIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImRpYWxJY29uIjogIiIsCiAgICAgICAgImFjdGl2ZURpYWxJY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiAzLAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImNvbnRhY3QiLAogICAgICAgICJuYW1lIjogIuiBlOezuyIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiA0LAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImFwcCIsCiAgICAgICAgIm5hbWUiOiAi5bqU55SoIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDUsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0KICAgIF0sCiAgICAidmVyc2lvbiI6ICItMSIKICB9Cn0=";

    /**
     * The call states are 1 and 2 with no 0 value, so an unassigned int matches neither state.
     */
    public static final int INCOMING_CALL = 1;
    public static final int IN_CALL = 2;

}
