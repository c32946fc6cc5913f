/*
 * Declares shared compile-time constants for the rest of the app: sentinel ids, string keys,
 * numeric codes, bit flags, size and count limits, log prefixes, slash-separated paths and long
 * opaque string defaults. Nothing here runs or holds mutable state. Every field is public static
 * final and set from a constant expression, so javac copies each value into the classes that read
 * it, and a changed value reaches a caller only when that caller is recompiled. Several groups
 * reuse the same small integers, so a number only has meaning next to the group it was taken from.
 */
package com.jm.gzb.base;

/**
 * Declares no constructor, so the implicit public no-argument one exists, though every member is
 * static and is reached through the class name.
 */
public class Constant {
    /**
     * Both sentinels are -1. Because they share the value, a check against either constant also
     * matches the other's sentinel, so the number alone cannot tell which kind of id was left
     * unset.
     */
    public static final int INVALID_ACC_ID = -1;
    public static final int INVALID_CALL_ID = -1;
    public static final int NOT_NEED_FEEDBACK_SOUND = 501;
    /**
     * Each string key in this class is distinct from every other key value, so any of them can sit
     * in the same key-value bundle without overwriting another. A new key must keep that property.
     * Keys are compared exactly, so case and underscores matter.
     */
    public static final String TID = "tid";
    public static final String EMPTY_TIPS = "empty_tips";
    public static final String PUSH_MSG = "push_msg";
    public static final String PUSH_NOTIFICATION = "push_notification";
    public static final String GROUP_TREE = "group_tree";
    public static final String PUSH_TYPE = "push_type";
    public static final String GZB_CONVERSATION_TYPE = "gzb_conversation_type";
    public static final String MESSAGE_ID = "message_id";
    public static final String MESSAGE_ID_LIST = "message_id_list";
    /**
     * IN_CALL (2) and INCOMING_CALL (1) are declared larger-first. Neither is 0, so a
     * zero-initialised int field matches neither state.
     */
    public static final int IN_CALL = 2;
    public static final int INCOMING_CALL = 1;
    public static final String EXTRA_DATA = "extra_data";
    public static final String IS_USER_SELECTED = "is_user_selected";
    public static final String IS_PICK_FOR_CONF = "is_pick_for_conf";
    public static final String IS_INTERACTIVE = "is_interactive";
    public static final String CHAT_ROOM_ID = "chat_room_id";
    /**
     * Both prefixes end in a space, so CONF_LOG + "join" gives "[Conference Log] join" with no
     * extra separator. Dropping the trailing space would run the prefix into the message text.
     */
    public static final String CONF_LOG = "[Conference Log] ";
    public static final String REDMIND_LOG = "[RedMind] ";
    /**
     * Paths are slash-separated with no leading or trailing slash, and each child repeats its
     * parent's text. REDMIND_PATH_CONF_LOGS equals REDMIND_PATH_CALL_CONF + "/confLogs", which in
     * turn equals REDMIND_PATH_CALL + "/conference". Each is a separate literal, not built from
     * its parent, so renaming a parent segment means editing every child by hand. A startsWith
     * test on a parent path also matches all its children.
     */
    public static final String REDMIND_PATH_CALL = "call";
    public static final String REDMIND_PATH_CALL_ONLY = "call/calllogs";
    public static final String REDMIND_PATH_CALL_CONF = "call/conference";
    public static final String REDMIND_PATH_CONF_LOGS = "call/conference/confLogs";
    public static final String REDMIND_PATH_CONF_APPOINT = "call/conference/appoint";
    public static final String REDMIND_PATH_CONTACTS = "contacts";
    public static final String REDMIND_PATH_CONTACTS_TENEMENT = "contacts/tenement";
    public static final String REDMIND_PATH_SETTINGS = "settings";
    /**
     * The value "webapps" is matched as written, including the trailing s, whatever the constant's
     * name suggests.
     */
    public static final String REDMIND_PATH_WEBAPP = "webapps";
    public static final String REDMIND_PATH_SETTINGS_UPDATE = "settings/update";
    public static final String CHAT_WITH_ID = "chat_with_id";
    /**
     * Share codes are distinct multiples of 11, from 11 to 66, and none of them equals any other
     * int constant in this class. A share value therefore cannot be mistaken for a mode, pick or
     * status code, and any comparison needs these exact numbers.
     */
    public static final int SHARE_TEXT_MSG = 11;
    public static final int SHARE_IMAGE_MSG = 22;
    public static final int SHARE_FILE_MSG = 33;
    public static final int SHARE_VCARD_MSG = 44;
    public static final int SHARE_VIDEO_MSG = 55;
    public static final int SHARE_URL_MSG = 66;
    public static final String SHARE_TYPE = "share_type";
    /**
     * 25 * 1024 * 1024 is folded at compile time to 26,214,400, which is 25 MiB when counted in
     * bytes and well inside int range (about 2.1 billion). Multiplying once more, for example by
     * 100, would give 2,621,440,000 and silently overflow int, so a larger limit needs long
     * arithmetic.
     */
    public static final int VIDEO_MSG_MAX_FILE_SIZE = 25 * 1024 * 1024;
    /**
     * The four action values are distinct strings ending in "_action". Any string built elsewhere
     * to match one of them must equal it character for character.
     */
    public static final String COMEBACK_CALL_ACTIONR = "comeback_call_action";
    public static final String MAKE_CALL_ACTION = "make_call_action";
    public static final String ANSWER_CALL_ACTION = "answer_call_action";
    public static final String CONF_FIX_ACTION = "conf_fix_action";
    /**
     * The limit is part of the constant's name, so changing 20 also calls for a rename, or the
     * name will state the wrong number.
     */
    public static final int MAX_NAME_LENGTH_20 = 20;
    /**
     * NUMBER_LENGTH_LIMIT (64) has the same value as PM_FROM_PUBLIC_ACCOUNT, but the two are
     * separate constants and not interchangeable.
     */
    public static final int NUMBER_LENGTH_LIMIT = 64;
    /**
     * ROOM_MEMBERS_COUNT_MAX and PM_CHATROOM_COUNT_MAX are each the literal 1000; neither refers
     * to the other, so editing one leaves the other unchanged. CONF_MEMBERS_COUNT_MAX (60) and
     * PM_CONF_COUNT_MAX (120) are likewise independent values.
     */
    public static final int ROOM_MEMBERS_COUNT_MAX = 1000;
    public static final int CONF_MEMBERS_COUNT_MAX = 60;
    /**
     * MEMBERS_SHOW_MAX (50) is smaller than both member caps above, so a list cut to this size can
     * hold fewer entries than the whole membership.
     */
    public static final int MEMBERS_SHOW_MAX = 50;
    public static final int MAX_CHATROOM_DESC_LENGTH_EN = 100;
    public static final String SHARE_MESSAGE = "share_message";


    /**
     * Pick origins 1 to 3 reuse the numbers of PM_TYPE_SINGLE/MULTI and PM_FROM_ORG/FRIENDS, so a
     * value such as 2 means different things depending on which group it came from. Keep each
     * group in its own field or extra.
     */
    public static final int PICK_FROM_MAIN = 1;
    public static final int PICK_FROM_CONF_OPERATION = 2;
    public static final int PICK_FROM_ITEM = 3;
    /**
     * Most of these key values start with "pick_", but the tid, support and count keys do not.
     * When tracing them, search by constant or full value rather than by that prefix.
     */
    public static final String PICKMEMBER_TYPE = "pick_type";
    public static final String PICKMEMBER_FROM = "pick_from";
    public static final String PICKMEMBER_TITLE = "pick_title";
    public static final String PICKMEMBER_MIN_CNT = "pick_min_count";
    public static final String PICKMEMBER_MAX_CNT = "pick_max_count";
    public static final String PICKMEMBER_SPECIFIC_TID = "specific_tid";
    public static final String PICKMEMBER_EXCLUDE_TID = "exclude_tid";
    public static final String PICKMEMBER_SUPPORT_ALL = "support_all";
    public static final String PICKMEMBER_SUPPORT_DEPART = "support_depart";
    public static final String PICKMEMBER_SUPPORT_TEMP_NUMBER = "support_temp_number";
    public static final String PICKMEMBER_COUNT_ALL = "count_all";
    /**
     * The two type values are plain alternatives, not bits: ORing them gives 1 | 2 = 3, which
     * matches neither.
     */
    public static final int PM_TYPE_SINGLE = 1;
    public static final int PM_TYPE_MULTI = 2;
    /**
     * Source flags are successive powers of two from 1 to 256, so each occupies one bit and they
     * combine with |. For example, PM_FROM_ORG | PM_FROM_FRIENDS | PM_FROM_LOCAL is 1 + 2 + 16 =
     * 19, and (19 & PM_FROM_FRIENDS) != 0 tests membership. All nine together give 511. A new flag
     * must be the next unused power of two, 512, or it would overlap an existing bit.
     */
    public static final int PM_FROM_ORG = 1;
    public static final int PM_FROM_FRIENDS = 2;
    public static final int PM_FROM_RECENT_CHATROOM = 4;
    public static final int PM_FROM_TOP_CHATROOM = 8;
    public static final int PM_FROM_LOCAL = 16;
    public static final int PM_FROM_RECENT_CONTACT = 32;
    public static final int PM_FROM_PUBLIC_ACCOUNT = 64;
    public static final int PM_FROM_VISITOR_ACCOUNT = 128;
    public static final int PM_FROM_GROUP_TREE = 256;
    /**
     * Integer.MAX_VALUE serves as "no upper bound", since every int count is <= it. Adding 1 to it
     * wraps to Integer.MIN_VALUE, so any arithmetic on a limit must handle this value first.
     */
    public static final int PM_COUNT_MAX_NO_LIMIT = Integer.MAX_VALUE;
    public static final int PM_COUNT_MIN_DEFAULT = 1;
    /**
     * -1 is below every non-negative count, so a "count >= min" test passes for any selection, an
     * empty one included. PM_COUNT_MIN_DEFAULT (1) instead requires at least one pick.
     */
    public static final int PM_COUNT_MIN_NO_LIMIT = -1;
    /**
     * PM_CONF_COUNT_MIN (3) lies below PM_CONF_COUNT_MAX (120), so the pair forms a non-empty
     * range. If either is changed, the minimum must stay at or below the maximum.
     */
    public static final int PM_CONF_COUNT_MAX = 120;
    public static final int PM_CONF_COUNT_MIN = 3;
    /**
     * At 1000, this is a real cap, far below the PM_COUNT_MAX_NO_LIMIT marker.
     */
    public static final int PM_CHATROOM_COUNT_MAX = 1000;

    /**
     * Mode codes run from 1 to 4 but are declared out of numeric order, with VIEW_MODE (2) first.
     * Each value is unique within the group and 0 is unused, so an unset int field matches no
     * mode.
     */
    public static final int VIEW_MODE = 2;
    public static final int DELETE_MODE = 1;
    public static final int REMIND_MODE = 3;
    public static final int TRANSFER_MODE = 4;


    /**
     * Held as a String because of the leading '*', which an int cannot carry. Compare it with
     * equals rather than == when the other side is built at run time.
     */
    public static final String CONF_FIXATION_NUM = "*93";

    // conf view status
    public static final int CONF_VIEW_STATUS_HISTORY = 0;
    /**
     * Together with HISTORY (0) above, the statuses run consecutively to REJOIN (5), so they can
     * index a six-element array directly. Putting a new value in the middle would shift that
     * mapping, so new statuses belong at 6 and above.
     */
    public static final int CONF_VIEW_STATUS_IN = 1;
    public static final int CONF_VIEW_STATUS_JOIN = 2;
    public static final int CONF_VIEW_STATUS_CONFIRM = 3;
    public static final int CONF_VIEW_STATUS_INCALL = 4;
    public static final int CONF_VIEW_STATUS_REJOIN = 5;

    /**
     * FROM_CONF_CALL (4) has the same value as TRANSFER_MODE, CONF_VIEW_STATUS_INCALL and
     * PM_FROM_RECENT_CHATROOM, so a stored 4 is only meaningful where the reader knows which
     * constant produced it.
     */
    public static final int FROM_CONF_CALL = 4;

    public static final int CONF_ALL_CHANGE_SIP = 0;    //编辑模式切换sip号
    public static final int CONF_ALL_CHANGE_MOBILE = 1;  //编辑模式切换手机
    /**
     * CONF_ALL_MUTE and CONF_ALL_CHANGE_MOBILE are both 1, and their partners are both 0. A stored
     * 0 or 1 carries no meaning of its own and must be read against the pair it was set from.
     */
    public static final int CONF_ALL_MUTE = 1;  //全部禁言
    public static final int CONF_ALL_SPEAK = 0;  //全部发言
    /**
     * These values are case-sensitive: "sipNum" is camel-case while "mobile" is lower-case, and
     * String.equals would not match "sipnum".
     */
    public static final String MEMBER_TYPE_MOBILE = "mobile";
    public static final String MEMBER_TYPE_SIPNUM = "sipNum";

    /**
     * The default config is one long opaque literal that this class neither parses nor checks. An
     * edit should replace the whole value rather than patch characters inside it. The same holds
     * for DEFAULT_UI_CONFIG_MAIN_TAB on the next line.
     */
    public static final String DEFAULT_UI_CONFIG = "ewogICAgImNvbnRhY3RJdGVtcyI6IHsKICAgICAgICAidmVyc2lvbiI6ICJ4eHgiLAogICAgICAgICJwZXJzb25hbEl0ZW1zIjogW3sKICAgICAgICAgICAgImlkIjogImN1c3RvbXNlcnZpY2UiLAogICAgICAgICAgICAibmFtZSI6ICLlubPlj7DlrqLmnI0iLAogICAgICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICAgICAidmlzaWJsZSI6IHRydWUsCiAgICAgICAgICAgICJvcmRlciI6IDEKICAgICAgICB9LCB7CiAgICAgICAgICAgICJpZCI6ICJmcmllbmQiLAogICAgICAgICAgICAibmFtZSI6ICLmiJHnmoTlpb3lj4siLAogICAgICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICAgICAidmlzaWJsZSI6IHRydWUsCiAgICAgICAgICAgICJvcmRlciI6IDIKICAgICAgICB9LCB7CiAgICAgICAgICAgICJpZCI6ICJ0b3AiLAogICAgICAgICAgICAibmFtZSI6ICLluLjnlKjnvqTnu4QiLAogICAgICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICAgICAidmlzaWJsZSI6IHRydWUsCiAgICAgICAgICAgICJvcmRlciI6IDMKICAgICAgICB9LCB7CiAgICAgICAgICAgICJpZCI6ICJzdWJzY3JpcHRpb24iLAogICAgICAgICAgICAibmFtZSI6ICLmiJHnmoTorqLpmIUiLAogICAgICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICAgICAidmlzaWJsZSI6IHRydWUsCiAgICAgICAgICAgICJvcmRlciI6IDQKICAgICAgICB9LCB7CiAgICAgICAgICAgICJpZCI6ICJsb2NhbENvbnRhY3QiLAogICAgICAgICAgICAibmFtZSI6ICLmiYvmnLrpgJrorq/lvZUiLAogICAgICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICAgICAidmlzaWJsZSI6IHRydWUsCiAgICAgICAgICAgICJvcmRlciI6IDUKICAgICAgICB9XSwKICAgICAgICAiY29ycEl0ZW1zIjogW3sKICAgICAgICAgICAgImlkIjogIm9yZyIsCiAgICAgICAgICAgICJuYW1lIjogIue7hOe7h+mDqOmXqCIsCiAgICAgICAgICAgICJpY29uIjogIiIsCiAgICAgICAgICAgICJ2aXNpYmxlIjogdHJ1ZSwKICAgICAgICAgICAgIm9yZGVyIjogMQogICAgICAgIH0sIHsKICAgICAgICAgICAgImlkIjogInJvb20iLAogICAgICAgICAgICAibmFtZSI6ICLkvIHkuJrnvqTnu4QiLAogICAgICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICAgICAidmlzaWJsZSI6IHRydWUsCiAgICAgICAgICAgICJvcmRlciI6IDIKICAgICAgICB9LCB7CiAgICAgICAgICAgICJpZCI6ICJwdWJsaWNBY2NvdW50IiwKICAgICAgICAgICAgIm5hbWUiOiAi5YWs5ZGK6LSm5Y+3IiwKICAgICAgICAgICAgImljb24iOiAiIiwKICAgICAgICAgICAgInZpc2libGUiOiB0cnVlLAogICAgICAgICAgICAib3JkZXIiOiAzCiAgICAgICAgfV0KICAgIH0KfQ==";
    public static final String DEFAULT_UI_CONFIG_MAIN_TAB = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbCIsCiAgICAgICAgIm5hbWUiOiAi6YCa6K+dIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDEsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY29udGFjdCIsCiAgICAgICAgIm5hbWUiOiAi6IGU57O7IiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDIsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiYXBwIiwKICAgICAgICAibmFtZSI6ICLlupTnlKgiLAogICAgICAgICJpY29uIjogIiIsCiAgICAgICAgImFjdGl2ZUljb24iOiAiIiwKICAgICAgICAid2luSWNvbiI6ICIiLAogICAgICAgICJhdmFpbGFibGUiOiAid2luZG93c3xhbmRyb2lkfGlvcyIsCiAgICAgICAgIm9yZGVyIjogMywKICAgICAgICAidmlzaWJsZSI6IHRydWUKICAgICAgfQogICAgXSwKICAgICJ2ZXJzaW9uIjogIi0xIgogIH0KfQ==";
    /**
     * These eight keys are matched exactly, so "localContact" and "publicAccount" must keep their
     * capital letters; the other six are all lower-case.
     */
    public static final String UI_CONFIG_KEY_CUSTOMSERVICE = "customservice";
    public static final String UI_CONFIG_KEY_TOP = "top";
    public static final String UI_CONFIG_KEY_FRIEND = "friend";
    public static final String UI_CONFIG_KEY_SUBSCRIPTION = "subscription";
    public static final String UI_CONFIG_KEY_LOCALCONTACT = "localContact";
    public static final String UI_CONFIG_KEY_PUBLICACCOUNT = "publicAccount";
    public static final String UI_CONFIG_KEY_ORG = "org";
    public static final String UI_CONFIG_KEY_ROOM = "room";
    /**
     * HISTORY_MSG_LIMIT_COUNT equals MAX_NAME_LENGTH_20 in value but is a separate constant, so
     * changing one does not change the other.
     */
    public static final int HISTORY_MSG_LIMIT_COUNT = 20;

    /**
     * Seven main-tab variants follow, each a complete opaque literal like the defaults above. As
     * compile-time constants they are inlined into every class that reads them, so changing one
     * requires recompiling its users.
     */
    public static final String UI_CONFIG_MAIN_TAB_TEST_ALL = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbCIsCiAgICAgICAgIm5hbWUiOiAi6YCa6K+d5Lya6K6uIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDEsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbE9ubHkiLAogICAgICAgICJuYW1lIjogIumAmuivnSIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImRpYWxJY29uIjogIiIsCiAgICAgICAgImFjdGl2ZURpYWxJY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiAyLAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImNvbmZlcmVuY2UiLAogICAgICAgICJuYW1lIjogIuS8muiuriIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImRpYWxJY29uIjogIiIsCiAgICAgICAgImFjdGl2ZURpYWxJY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiAzLAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImNvbnRhY3QiLAogICAgICAgICJuYW1lIjogIuiBlOezuyIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiA0LAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImFwcCIsCiAgICAgICAgIm5hbWUiOiAi5bqU55SoIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDUsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0KICAgIF0sCiAgICAidmVyc2lvbiI6ICItMSIKICB9Cn0=";
    public static final String UI_CONFIG_MAIN_TAB_TEST_CALL = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbCIsCiAgICAgICAgIm5hbWUiOiAi6YCa6K+d5Lya6K6uIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDEsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY29udGFjdCIsCiAgICAgICAgIm5hbWUiOiAi6IGU57O7IiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDQsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiYXBwIiwKICAgICAgICAibmFtZSI6ICLlupTnlKgiLAogICAgICAgICJpY29uIjogIiIsCiAgICAgICAgImFjdGl2ZUljb24iOiAiIiwKICAgICAgICAid2luSWNvbiI6ICIiLAogICAgICAgICJhdmFpbGFibGUiOiAid2luZG93c3xhbmRyb2lkfGlvcyIsCiAgICAgICAgIm9yZGVyIjogNSwKICAgICAgICAidmlzaWJsZSI6IHRydWUKICAgICAgfQogICAgXSwKICAgICJ2ZXJzaW9uIjogIi0xIgogIH0KfQ==";
    public static final String UI_CONFIG_MAIN_TAB_TEST_CALL_ONLY = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbE9ubHkiLAogICAgICAgICJuYW1lIjogIumAmuivnSIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImRpYWxJY29uIjogIiIsCiAgICAgICAgImFjdGl2ZURpYWxJY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiAyLAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImNvbnRhY3QiLAogICAgICAgICJuYW1lIjogIuiBlOezuyIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiA0LAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImFwcCIsCiAgICAgICAgIm5hbWUiOiAi5bqU55SoIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDUsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0KICAgIF0sCiAgICAidmVyc2lvbiI6ICItMSIKICB9Cn0=";
    public static final String UI_CONFIG_MAIN_TAB_TEST_CONFERENCE = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY29uZmVyZW5jZSIsCiAgICAgICAgIm5hbWUiOiAi5Lya6K6uIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDMsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY29udGFjdCIsCiAgICAgICAgIm5hbWUiOiAi6IGU57O7IiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDQsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiYXBwIiwKICAgICAgICAibmFtZSI6ICLlupTnlKgiLAogICAgICAgICJpY29uIjogIiIsCiAgICAgICAgImFjdGl2ZUljb24iOiAiIiwKICAgICAgICAid2luSWNvbiI6ICIiLAogICAgICAgICJhdmFpbGFibGUiOiAid2luZG93c3xhbmRyb2lkfGlvcyIsCiAgICAgICAgIm9yZGVyIjogNSwKICAgICAgICAidmlzaWJsZSI6IHRydWUKICAgICAgfQogICAgXSwKICAgICJ2ZXJzaW9uIjogIi0xIgogIH0KfQ==";
    /**
     * The combined variants are independent literals, not concatenations of the single ones, so
     * any change to a shared part must be made in each literal separately.
     */
    public static final String UI_CONFIG_MAIN_TAB_TEST_CALL_AND_CALL_ONLY = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbCIsCiAgICAgICAgIm5hbWUiOiAi6YCa6K+d5Lya6K6uIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDEsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbE9ubHkiLAogICAgICAgICJuYW1lIjogIumAmuivnSIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImRpYWxJY29uIjogIiIsCiAgICAgICAgImFjdGl2ZURpYWxJY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiAyLAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImNvbnRhY3QiLAogICAgICAgICJuYW1lIjogIuiBlOezuyIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiA0LAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImFwcCIsCiAgICAgICAgIm5hbWUiOiAi5bqU55SoIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDUsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0KICAgIF0sCiAgICAidmVyc2lvbiI6ICItMSIKICB9Cn0=";
    public static final String UI_CONFIG_MAIN_TAB_TEST_CALL_AND_CONFERENCE = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbCIsCiAgICAgICAgIm5hbWUiOiAi6YCa6K+d5Lya6K6uIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDEsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY29uZmVyZW5jZSIsCiAgICAgICAgIm5hbWUiOiAi5Lya6K6uIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiZGlhbEljb24iOiAiIiwKICAgICAgICAiYWN0aXZlRGlhbEljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDMsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY29udGFjdCIsCiAgICAgICAgIm5hbWUiOiAi6IGU57O7IiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDQsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiYXBwIiwKICAgICAgICAibmFtZSI6ICLlupTnlKgiLAogICAgICAgICJpY29uIjogIiIsCiAgICAgICAgImFjdGl2ZUljb24iOiAiIiwKICAgICAgICAid2luSWNvbiI6ICIiLAogICAgICAgICJhdmFpbGFibGUiOiAid2luZG93c3xhbmRyb2lkfGlvcyIsCiAgICAgICAgIm9yZGVyIjogNSwKICAgICAgICAidmlzaWJsZSI6IHRydWUKICAgICAgfQogICAgXSwKICAgICJ2ZXJzaW9uIjogIi0xIgogIH0KfQ==";
    public static final String UI_CONFIG_MAIN_TAB_TEST_CALL_ONLY_AND_CONFERENCE = "ewogICJ0YWJzIjogewogICAgIml0ZW1zIjogWwogICAgICB7CiAgICAgICAgImlkIjogIm1lc3NhZ2UiLAogICAgICAgICJuYW1lIjogIua2iOaBryIsCiAgICAgICAgIm5hbWVFTiI6ICIiLAogICAgICAgICJuYW1lVFciOiAiIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDAsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAiY2FsbE9ubHkiLAogICAgICAgICJuYW1lIjogIumAmuivnSIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImRpYWxJY29uIjogIiIsCiAgICAgICAgImFjdGl2ZURpYWxJY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiAyLAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImNvbmZlcmVuY2UiLAogICAgICAgICJuYW1lIjogIuS8muiuriIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImRpYWxJY29uIjogIiIsCiAgICAgICAgImFjdGl2ZURpYWxJY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiAzLAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImNvbnRhY3QiLAogICAgICAgICJuYW1lIjogIuiBlOezuyIsCiAgICAgICAgImljb24iOiAiIiwKICAgICAgICAiYWN0aXZlSWNvbiI6ICIiLAogICAgICAgICJ3aW5JY29uIjogIiIsCiAgICAgICAgImF2YWlsYWJsZSI6ICJ3aW5kb3dzfGFuZHJvaWR8aW9zIiwKICAgICAgICAib3JkZXIiOiA0LAogICAgICAgICJ2aXNpYmxlIjogdHJ1ZQogICAgICB9LAogICAgICB7CiAgICAgICAgImlkIjogImFwcCIsCiAgICAgICAgIm5hbWUiOiAi5bqU55SoIiwKICAgICAgICAiaWNvbiI6ICIiLAogICAgICAgICJhY3RpdmVJY29uIjogIiIsCiAgICAgICAgIndpbkljb24iOiAiIiwKICAgICAgICAiYXZhaWxhYmxlIjogIndpbmRvd3N8YW5kcm9pZHxpb3MiLAogICAgICAgICJvcmRlciI6IDUsCiAgICAgICAgInZpc2libGUiOiB0cnVlCiAgICAgIH0KICAgIF0sCiAgICAidmVyc2lvbiI6ICItMSIKICB9Cn0=";
}
