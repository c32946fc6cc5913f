/*
 * Central table of string names for the JS-facing functions, their parameter keys and some fixed
 * parameter values. It also holds jsFunctionNames, a public list filled once in the static
 * initializer. Every function-name constant declared here is added to that list, deprecated ones
 * included, in the order of the static block. Some constants share the same text, so code
 * comparing incoming strings against them cannot tell those constants apart.
 */
package com.jm.gzb.ui.browser;

import java.util.ArrayList;
import java.util.List;

public class JsFunction {

    /**
     * Deprecated names are still added to jsFunctionNames below.
     */
    @Deprecated
    public static final String WEB_LOG = "webLog";
    public static final String RPC = "rpc";
    public static final String EXIT_WEBAPP = "exitWebApp";
    public static final String SHOW_BAR = "showBar";
    public static final String SET_BAR_COLOR = "setBarColor";
    public static final String SET_BAR = "setBar";
    public static final String SET_WEB_TITLE = "setWebTitle";
    public static final String OPEN_URL = "openUrl";
    public static final String OPEN_MAIL = "openMail";
    public static final String OPEN_DATE = "openDate";
    public static final String OPEN_CAMERA = "openCamera";
    public static final String OPEN_ALBUM = "openAlbum";
    public static final String OPEN_VIDEO = "openVideo";
    public static final String OPEN_FILE = "openFile";
    public static final String OPEN_DIALOG = "openDialog";
    /**
     * Same value as OPEN_DIALOG, 'openDialog', so any comparison treats the two names as one.
     */
    public static final String OPEN_CHAT_MESSAGE_ACTIVITY = "openDialog";
    /**
     * These values differ from their constant names, so search by 'makeCallToNumber' or
     * 'sendSmsToNumber' when tracing them through JS code.
     */
    public static final String MAKE_CALL = "makeCallToNumber";
    public static final String SEND_SMS = "sendSmsToNumber";
    public static final String GET_LOCATION = "getLocation";
    @Deprecated
    public static final String OPEN_CONTACT = "openContact";
    public static final String OPEN_CONTACT_ITEM = "openContactItem";
    @Deprecated
    public static final String GET_API_LIST = "apiList";
    public static final String MAIN_BAR = "mainbar";
    public static final String MAIN_BAR_RE = "mainbarRe";
    public static final String SCAN_QR_CODE = "scanQRCode";
    @Deprecated
    public static final String OPEN_WEB_APP = "openWebApp";
    public static final String SET_GPS = "setGps";
    public static final String SHARE_TO = "shareTo";
    public static final String CHOOSE_IMAGE = "chooseImg";
    public static final String SELECT_SESSION = "selectSession";
    public static final String GET_LANGUAGE = "getLanguage";
    public static final String SET_NATIVE_MENU = "setNativeMenuItem";
    public static final String REMOVE_MENU_ITEM = "removeMenuItem";
    public static final String ADD_MENU_ITEM = "addMenuItem";
    public static final String PREVIEW_IMAGE = "previewImg";

    public static final String GEO_NAVIGATE = "geoNavigate";


    //js param
    public static final String PARAM_SHOW_MODE = "showMode";
    /**
     * The PARAM_ constants below name parameter keys; the VALUE_ constants are literal values for
     * some of those parameters.
     */
    public static final String PARAM_COLOR = "color";
    public static final String PARAM_LEFT = "left";
    public static final String PARAM_CENTER_TEXT = "centerText";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_FORMAT = "format";
    public static final String PARAM_TENEMENT_ID = "tenementId";
    public static final String PARAM_TENEMENT_IDS = "tenementIds";
    /**
     * PARAM_PICK_YTPE and PARAM_DATE_TYPE are both 'type'; which one applies depends on the
     * function being handled.
     */
    public static final String PARAM_PICK_YTPE = "type";
    public static final String PARAM_CALL_NAME = "callName";
    public static final String PARAM_CALL_NUMBER = "callNumber";
    public static final String PARAM_SMS_BODY = "body";
    /**
     * PARAM_CONTACT_ID is just the generic key 'id'.
     */
    public static final String PARAM_CONTACT_ID = "id";
    /**
     * 'user' here is a key; VALUE_SESSION_TYPE_USER below has the same text as a session type
     * value.
     */
    public static final String PARAM_USER = "user";
    public static final String PARAM_SELECT_USERGROUP_ONLY = "selectUserGroupOnly";
    public static final String PARAM_ONLY_SHOW_ITEMS = "onlyShowItems";
    public static final String PARAM_SEARCH_FILTER = "searchFilter";
    public static final String PARAM_SEARCH_SCOPE = "searchScope";
    public static final String PARAM_SEARCH_USER_SCOPE = "searchUserScope";
    public static final String PARAM_ITEMS = "items";
    public static final String PARAM_SESSIONS = "sessions";
    public static final String PARAM_CONTACTS_SUPPORT = "contactsSupport";
    public static final String PARAM_SESSION_ID = "sessionId";
    public static final String PARAM_RECENTCONTACTS = "recentContacts";
    public static final String PARAM_SEARCH_SUPPORT = "searchSupport";
    public static final String PARAM_MAIL = "email";
    public static final String PARAM_DATE_TYPE = "type";
    public static final String PARAM_DATE_DEFAULT = "default";
    public static final String PARAM_UNSELECT = "unselect";
    public static final String PARAM_SEARCH_CONTACT_FILTER = "searchContactFilter";
    public static final String VALUE_DATE_TIME = "dateTime";
    public static final String VALUE_MULTIPLE = "multiple";
    public static final String VALUE_SINGLE = "single";
    public static final String VALUE_DATE = "date";
    public static final String VALUE_TIME = "time";
    public static final String PARAM_LOG_TEXT = "text";
    public static final String PARAM_SESSION_TYPE = "sessionType";
    public static final String PARAM_SESSION_JID = "sessionJId";

    public static final String PARAM_URL = "url";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_GOBACK_URL = "gobackUrl";
    public static final String PARAM_HIDDEN = "hidden";
    public static final String PARAM_FLAG = "flag";
    public static final String PARAM_MORETEXT = "moreText";
    public static final String PARAM_HIDEMOREBTN = "hideMoreBtn";
    public static final String PARAM_HIDECLOSEBTN = "hideCloseBtn";
    public static final String PARAM_LIMIT = "limit";

    /**
     * Session type values; VALUE_SESSION_TYPE_USER has the same text as PARAM_USER.
     */
    public static final String VALUE_SESSION_TYPE_USER = "user";
    public static final String VALUE_SESSION_TYPE_LOCALCONTACT = "localContact";
    public static final String VALUE_SESSION_TYPE_CHATROOM = "chatroom";
    public static final String VALUE_SESSION_TYPE_VISITOR = "visitor";
    public static final String VALUE_SESSION_TYPE_PUBLICACCOUNT = "publicAccount";


    /**
     * An ArrayList filled once during class initialization, which the JVM runs before first use of
     * the class. It holds 36 entries with 'openDialog' twice, so size() is not the count of
     * distinct names.
     */
    public static final List<String> jsFunctionNames = new ArrayList<>();


    static {
        // The list follows this block's order, not the declaration order above; a new
        // function-name constant appears in the list only once a matching add is put here.
        jsFunctionNames.add(MAKE_CALL);
        jsFunctionNames.add(SEND_SMS);
        jsFunctionNames.add(OPEN_CAMERA);
        jsFunctionNames.add(OPEN_ALBUM);
        jsFunctionNames.add(OPEN_VIDEO);
        jsFunctionNames.add(OPEN_FILE);
        jsFunctionNames.add(EXIT_WEBAPP);
        jsFunctionNames.add(SHOW_BAR);
        jsFunctionNames.add(SET_BAR_COLOR);
        jsFunctionNames.add(SET_WEB_TITLE);
        jsFunctionNames.add(MAIN_BAR);
        jsFunctionNames.add(MAIN_BAR_RE);
        jsFunctionNames.add(OPEN_CONTACT);
        jsFunctionNames.add(OPEN_CONTACT_ITEM);
        jsFunctionNames.add(OPEN_DATE);
        jsFunctionNames.add(OPEN_URL);
        jsFunctionNames.add(OPEN_MAIL);
        jsFunctionNames.add(OPEN_DIALOG);
        jsFunctionNames.add(SET_GPS);
        jsFunctionNames.add(GET_LOCATION);
        jsFunctionNames.add(GET_API_LIST);

        jsFunctionNames.add(WEB_LOG);
        jsFunctionNames.add(SET_BAR);

        jsFunctionNames.add(SCAN_QR_CODE);
        // Adds 'openDialog' a second time, since it equals OPEN_DIALOG added above; contains()
        // gives the same result either way.
        jsFunctionNames.add(OPEN_CHAT_MESSAGE_ACTIVITY);
        jsFunctionNames.add(OPEN_WEB_APP);
        jsFunctionNames.add(SHARE_TO);
        jsFunctionNames.add(CHOOSE_IMAGE);
        jsFunctionNames.add(SELECT_SESSION);
        jsFunctionNames.add(GET_LANGUAGE);
        jsFunctionNames.add(SET_NATIVE_MENU);
        jsFunctionNames.add(REMOVE_MENU_ITEM);
        jsFunctionNames.add(ADD_MENU_ITEM);
        jsFunctionNames.add(PREVIEW_IMAGE);
        jsFunctionNames.add(GEO_NAVIGATE);
        jsFunctionNames.add(RPC);


    }

}
