/*
 * Carries the options of a contact or group picker screen from the caller to that screen, and
 * reads them back there. A caller fills an instance through Builder, or through the setters. It
 * then turns the instance into a Bundle with buildBundle or an Intent with buildIntent, and the
 * screen rebuilds it with getArguments or getParameter. The writers and readers share the
 * PARAMETER_* keys. Lists of custom items and user groups cross as fastjson JSON text rather than
 * as objects. deepClone makes an independent copy through Java serialization.
 */
package com.jm.gzb.select.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Each field starts at the same value that the readers fall back to when a key is absent and that
 * Builder starts with, apart from groupCheckType. A default instance therefore reads the same
 * after a trip through a Bundle or an Intent, except that groupCheckType comes back as
 * CHECK_TYPE_USER_GROUP_ONLY.
 */
public class SelectViewParameter implements Serializable {

    /**
     * Values for type, which is carried under PARAMETER_CHECK_TYPE. Both readers fall back to 0,
     * which is CHECK_TYPE_SINGLE, when the key is missing.
     */
    public static final int CHECK_TYPE_SINGLE = 0;
    public static final int CHECK_TYPE_MULTIPLE = 1;

    /**
     * Values for groupCheckType. The field and Builder start at CHECK_TYPE_USER_GROUP_SEE (0), but
     * the readers fall back to CHECK_TYPE_USER_GROUP_ONLY (1) when the key is absent. The writers
     * always store the key, so this fallback only affects Bundles or Intents that were filled some
     * other way.
     */
    public static final int CHECK_TYPE_USER_GROUP_SEE = 0;
    public static final int CHECK_TYPE_USER_GROUP_ONLY = 1;
    public static final int CHECK_TYPE_USER_GROUP_ALL = 2;

    /**
     * Every key is used by both a writer and a reader. Renaming a constant is harmless, but
     * changing its string value breaks the link between a writer and its reader if the two
     * disagree.
     */
    public static final String PARAMETER_TENEMENT_ID = "PARAMETER_TENEMENT_ID";
    /**
     * Holds mSelectedCancelableJidList, the jids that start ticked and can be unticked.
     */
    public static final String PARAMETER_CHECKED_JID_ARRAY = "PARAMETER_CHECKED_JID_ARRAY";
    /**
     * Holds mSelectedUnCancelableJidList, the jids that start ticked and stay ticked.
     */
    public static final String PARAMETER_FINAL_CHECKED_JID_ARRAY = "PARAMETER_FINAL_CHECKED_JID_ARRAY";
    public static final String PARAMETER_IS_SUPPORT_NUMBER = "PARAMETER_IS_SUPPORTNUMBER"; // 是否需要显示群号
    public static final String PARAMETER_CHECK_TYPE = "PARAMETER_CHECK_TYPE"; // 是否是多选
    public static final String PARAMETER_USER_GROUP_CHECK_TYPE = "PARAMETER_USER_GROUP_CHECK_TYPE"; // 群组类型
    public static final String PARAMETER_LIMIT_MAX = "PARAMETER_LIMIT_MAX";
    public static final String PARAMETER_LIMIT_MIN = "PARAMETER_LIMIT_MIN";
    public static final String PARAMETER_IS_SUPPORT_CHATROOM = "PARAMETER_IS_SUPPORT_CHATROOM";
    public static final String PARAMETER_IS_SUPPORT_TOP_CHATROOM = "PARAMETER_IS_SUPPORT_TOP_CHATROOM";
    public static final String PARAMETER_IS_SUPPORT_DEPARTMENT = "PARAMETER_IS_DEPARTMENT";
    public static final String PARAMETER_IS_SUPPORT_LOCALCONTACT = "PARAMETER_IS_SUPPORT_LOCALCONTACT";
    public static final String PARAMETER_IS_SUPPORT_PUBLIC_ACCOUNT = "PARAMETER_IS_SUPPORT_PUBLIC_ACCOUNT";
    public static final String PARAMETER_IS_SUPPORT_RECENT_CONTACTS = "PARAMETER_IS_SUPPORT_RECENT_CONTACTS";
    public static final String PARAMETER_IS_SUPPORT_RECENT_CONTACTS_TYPE = "PARAMETER_IS_SUPPORT_RECENT_CONTACTS_TYPE";
    public static final String PARAMETER_IS_SUPPORT_MULTIPLE_NODE_ORG = "PARAMETER_IS_SUPPORT_MULTIPLE_NODE_ORG";
    public static final String PARAMETER_IS_SUPPORT_SEARCH = "PARAMETER_IS_SUPPORT_SEARCH";
    public static final String PARAMETER_IS_SUPPORT_CUSTOM_GROUP = "PARAMETER_IS_SUPPORT_CUSTOM_GROUP";
    public static final String PARAMETER_IS_SUPPORT_USER_GROUP = "PARAMETER_IS_SUPPORT_USER_GROUP";
    public static final String PARAMETER_IS_SUPPORT_OTHER_COMPANY = "PARAMETER_IS_SUPPORT_OTHER_COMPANY";
    public static final String PARAMETER_SERIAL_NUMBER = "PARAMETER_SERIAL_NUMBER";
    /**
     * The value under this key is a JSON array string produced by fastjson, not a list of objects.
     * The same applies to PARAMETER_USER_GROUP_LIST.
     */
    public static final String PARAMETER_CUSTOM_SELEC_TABLE_ITEM = "PARAMETER_CUSTOM_SELEC_TABLE_ITEM";
    public static final String PARAMETER_USER_GROUP_LIST = "PARAMETER_USER_GROUP_LIST";
    public static final String PARAMETER_SEARCH_USE_SCOPE = "PARAMETER_SEARCH_USE_SCOPE";
    public static final String PARAMETER_SEARCH_CONTACT_FILTER = "PARAMETER_SEARCH_CONTACT_FILTER";

    /**
     * Both writers always store this key, and both readers fall back to 0 when it is missing.
     */
    public static final String PARAMETER_ENTRANCE_TYPE = "ENTRANCE_TYPE";


    /**
     * Written only when it is neither null nor empty, so an empty id comes back as null after a
     * round trip.
     */
    private String tenementId;
    private String title;

    /**
     * Stored as a plain int with no range check. The readers use 0 when the key is absent.
     */
    private int mEntranceEnum;

    /**
     * 默认单选
     */
    private int type;

    /**
     * Expected to hold one of the CHECK_TYPE_USER_GROUP_* values. Nothing here checks the range.
     */
    private int groupCheckType;

    private boolean supportUserGroup;

    private String serialNumber;

    private boolean supportCustomGroup;


    /**
     * 选择上限,默认无限制
     */
    private int limitMax = Integer.MAX_VALUE;

    /**
     * Has no check against limitMax or against negative values. Builder.withMin and setLimitMin
     * store whatever they are given.
     */
    private int limitMin = 0;

    private boolean supportRecentContacts;

    /**
     * An int type code that travels separately from the supportRecentContacts flag. Both readers
     * treat a missing key as 0.
     */
    private int supportRecentContactsTyps;

    private boolean supportDepartment;

    private boolean supportChatroom;

    private boolean supportTopChatroom;

    private boolean supportNumber;

    private boolean supportLocalContact;

    private boolean supportPublicAccount;

    private boolean supportMultipleNodeOrg;

    /**
     * Starts at true, and both readers also default to true. The search option stays on unless a
     * caller turns it off.
     */
    private boolean supportSearch = true;

    /**
     * Uses -1 as the unset value in the field, in Builder and in both readers. searchContactFilter
     * below follows the same rule.
     */
    private int searchUserScope = -1;

    private int searchContactFilter = -1;

    /**
     * Never written to a Bundle or an Intent, so getArguments and getParameter return instances
     * whose activity is null. deepClone clears this field while serializing and puts it back
     * afterwards.
     */
    private Activity activity;

    // 已经勾选的jid
    private ArrayList<String> mSelectedCancelableJidList;

    // 最终勾选的jid ，这部分不可以取消
    private ArrayList<String> mSelectedUnCancelableJidList;

    private List<Participator> mParticipator;

    /**
     * Sent across as JSON and rebuilt with fastjson parseArray. The receiving side gets new
     * CustomSelectableItem objects, not the caller's instances.
     */
    private List<CustomSelectableItem> mCustomSelectTableItems;

    /**
     * Handled like mCustomSelectTableItems. It is serialized only when it is non-null and
     * non-empty.
     */
    private List<UserGroup> mUserGroupList;

    public SelectViewParameter() {

    }


    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getEntranceEnum() {
        return mEntranceEnum;
    }

    public void setEntranceEnum(int entranceEnum) {
        mEntranceEnum = entranceEnum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTenementId() {
        return tenementId;
    }

    public void setTenementId(String domain) {
        tenementId = domain;
    }

    public int getLimitMax() {
        return limitMax;
    }

    /**
     * Stores the value as given. Only Builder.withMax turns values below 1 into "no limit".
     */
    public void setLimitMax(int limitMax) {
        this.limitMax = limitMax;
    }

    public int getLimitMin() {
        return limitMin;
    }

    public void setLimitMin(int limitMin) {
        this.limitMin = limitMin;
    }

    public boolean isSupportDepartment() {
        return supportDepartment;
    }

    public void setSupportDepartment(boolean supportDepartment) {
        this.supportDepartment = supportDepartment;
    }

    public void setGroupCheckType(int groupCheckType) {
        this.groupCheckType = groupCheckType;
    }

    public int getGroupCheckType() {
        return groupCheckType;
    }

    public boolean isSupportNumber() {
        return supportNumber;
    }

    public void setSupportNumber(boolean supportNumber) {
        this.supportNumber = supportNumber;
    }

    public boolean isSupportRecentContacts() {
        return supportRecentContacts;
    }

    public void setSupportRecentContacts(boolean supportUser) {
        supportRecentContacts = supportUser;
    }

    public boolean isSupportCustomGroup() {
        return supportCustomGroup;
    }

    public void setSupportCustomGroup(boolean supportCustomGroup) {
        this.supportCustomGroup = supportCustomGroup;
    }

    public boolean isSupportChatroom() {
        return supportChatroom;
    }

    public void setSupportChatroom(boolean supportChatroom) {
        this.supportChatroom = supportChatroom;
    }

    public boolean isSupportTopChatroom() {
        return supportTopChatroom;
    }

    public void setSupportTopChatroom(boolean supportTopChatroom) {
        this.supportTopChatroom = supportTopChatroom;
    }

    public boolean isSupportLocalContact() {
        return supportLocalContact;
    }

    public void setSupportLocalContact(boolean supportLocalContact) {
        this.supportLocalContact = supportLocalContact;
    }

    public boolean isSupportPublicAccount() {
        return supportPublicAccount;
    }

    public void setSupportPublicAccount(boolean supportPublicAccount) {
        this.supportPublicAccount = supportPublicAccount;
    }

    public int getSupportRecentContactsTyps() {
        return supportRecentContactsTyps;
    }

    public void setSupportRecentContactsTyps(int type) {
        supportRecentContactsTyps = type;
    }

    public void setSupportMultipleNodeOrg(boolean supportMultipleNodeOrg) {
        this.supportMultipleNodeOrg = supportMultipleNodeOrg;
    }

    public boolean isSupportMultipleNodeOrg() {
        return supportMultipleNodeOrg;
    }

    public boolean isSupportSearch() {
        return supportSearch;
    }

    public void setSupportSearch(boolean supportSearch) {
        this.supportSearch = supportSearch;
    }

    public ArrayList<String> getSelectedCancelableJidList() {
        return mSelectedCancelableJidList;
    }

    /**
     * Keeps the caller's list by reference. Later changes to that list show through this instance
     * and through any Bundle or Intent built from it.
     */
    public void setSelectedCancelableJidList(ArrayList<String> mSelectedCancelableJidList) {
        this.mSelectedCancelableJidList = mSelectedCancelableJidList;
    }

    public ArrayList<String> getSelectedUnCancelableJidList() {
        return mSelectedUnCancelableJidList;
    }

    public void setSelectedUnCancelableJidList(ArrayList<String> mSelectedUnCancelableJidList) {
        this.mSelectedUnCancelableJidList = mSelectedUnCancelableJidList;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setCustomSelectTableItemList(List<CustomSelectableItem> customSelectableItems) {
        mCustomSelectTableItems = customSelectableItems;
    }

    public boolean isSupportUserGroup() {
        return supportUserGroup;
    }

    public void setSupportUserGroup(boolean supportUserGroup) {
        this.supportUserGroup = supportUserGroup;
    }

    public List<CustomSelectableItem> getCustomSelectTableItemList() {
        return mCustomSelectTableItems;
    }

    public List<UserGroup> getUserGroupList() {
        return mUserGroupList;
    }

    public void setUserGroupList(List<UserGroup> mUserGroupList) {
        this.mUserGroupList = mUserGroupList;
    }

    public int getSearchUserScope() {
        return searchUserScope;
    }

    public void setSearchUserScope(int searchUserScope) {
        this.searchUserScope = searchUserScope;
    }

    public int getSearchContactFilter() {
        return searchContactFilter;
    }

    public void setSearchContactFilter(int searchContactFilter) {
        this.searchContactFilter = searchContactFilter;
    }

    /*
    * 解析bundle bean 相互转换
    * */
    public Bundle buildBundle() {
        // Produces the Bundle form that getArguments reads back. Scalars and flags are always
        // written. The two jid lists and the tenement id are written only when they hold
        // something. The custom items and the user groups go in as JSON strings.
        Bundle args = new Bundle();
        args.putInt(PARAMETER_ENTRANCE_TYPE, getEntranceEnum());
        // A null or empty list is skipped, so after a round trip both cases come back as null, not
        // as an empty list.
        if (getSelectedUnCancelableJidList() != null && getSelectedUnCancelableJidList().size() > 0) {
            args.putStringArrayList(PARAMETER_FINAL_CHECKED_JID_ARRAY, getSelectedUnCancelableJidList());
        }
        if (getSelectedCancelableJidList() != null && getSelectedCancelableJidList().size() > 0) {
            args.putStringArrayList(PARAMETER_CHECKED_JID_ARRAY, getSelectedCancelableJidList());
        }
        // TextUtils.isEmpty is true for both null and "", so neither is written.
        if (!TextUtils.isEmpty(getTenementId())) {
            args.putString(PARAMETER_TENEMENT_ID, getTenementId());
        }
        args.putInt(PARAMETER_CHECK_TYPE, getType());
        args.putInt(PARAMETER_USER_GROUP_CHECK_TYPE, getGroupCheckType());
        // Both limits are always written, so a receiver that reads with getArguments sees the
        // values set here and never its fallbacks. For example, the unlimited default of
        // Integer.MAX_VALUE is stored as that number.
        args.putInt(PARAMETER_LIMIT_MAX, getLimitMax());
        args.putInt(PARAMETER_LIMIT_MIN, getLimitMin());
        args.putBoolean(PARAMETER_IS_SUPPORT_NUMBER, isSupportNumber());
        args.putBoolean(PARAMETER_IS_SUPPORT_DEPARTMENT, isSupportDepartment());
        args.putBoolean(PARAMETER_IS_SUPPORT_CHATROOM, isSupportChatroom());
        args.putBoolean(PARAMETER_IS_SUPPORT_TOP_CHATROOM, isSupportTopChatroom());
        args.putBoolean(PARAMETER_IS_SUPPORT_LOCALCONTACT, isSupportLocalContact());
        args.putBoolean(PARAMETER_IS_SUPPORT_PUBLIC_ACCOUNT, isSupportPublicAccount());
        args.putBoolean(PARAMETER_IS_SUPPORT_RECENT_CONTACTS, isSupportRecentContacts());
        args.putBoolean(PARAMETER_IS_SUPPORT_USER_GROUP, isSupportUserGroup());
        args.putBoolean(PARAMETER_IS_SUPPORT_CUSTOM_GROUP, isSupportCustomGroup());
        args.putInt(PARAMETER_IS_SUPPORT_RECENT_CONTACTS_TYPE, getSupportRecentContactsTyps());
        args.putBoolean(PARAMETER_IS_SUPPORT_MULTIPLE_NODE_ORG, isSupportMultipleNodeOrg());
        args.putBoolean(PARAMETER_IS_SUPPORT_SEARCH, isSupportSearch());
        args.putInt(PARAMETER_SEARCH_USE_SCOPE, getSearchUserScope());
        args.putInt(PARAMETER_SEARCH_CONTACT_FILTER, getSearchContactFilter());
        // Written even when it is null. A Bundle accepts null strings, and the reader then gets
        // null back.
        args.putString(PARAMETER_SERIAL_NUMBER, getSerialNumber());
        List<CustomSelectableItem> customSelectableItems = getCustomSelectTableItemList();
        if (customSelectableItems != null && customSelectableItems.size() > 0) {
            // fastjson serializes the items into a JSON array string. getArguments later turns
            // this text back into CustomSelectableItem objects with parseArray.
            String customSelecTableItemsJSonArray = JSONArray.toJSONString(customSelectableItems);
            args.putString(PARAMETER_CUSTOM_SELEC_TABLE_ITEM, customSelecTableItemsJSonArray);
        }
        List<UserGroup> userGroup = getUserGroupList();
        if (userGroup != null && userGroup.size() > 0) {
            String userGroupJSonArray = JSONArray.toJSONString(userGroup);
            args.putString(PARAMETER_USER_GROUP_LIST, userGroupJSonArray);
        }
        return args;
    }

    /*
      * 解析intent bean 相互转换
      * */
    public Intent buildIntent(Context context, Class<?> toCls) {
        // Mirrors buildBundle key for key, but writes Intent extras for an Intent that targets
        // toCls. getParameter is the matching reader.
        Intent intent = new Intent(context, toCls);
        intent.putExtra(PARAMETER_ENTRANCE_TYPE, getEntranceEnum());
        // As in buildBundle, null or empty jid lists are left out and come back as null.
        if (getSelectedUnCancelableJidList() != null && getSelectedUnCancelableJidList().size() > 0) {
            intent.putStringArrayListExtra(PARAMETER_FINAL_CHECKED_JID_ARRAY, getSelectedUnCancelableJidList());
        }
        if (getSelectedCancelableJidList() != null && getSelectedCancelableJidList().size() > 0) {
            intent.putStringArrayListExtra(PARAMETER_CHECKED_JID_ARRAY, getSelectedCancelableJidList());
        }
        // Null or empty tenement ids are skipped, the same as in the Bundle form.
        if (!TextUtils.isEmpty(getTenementId())) {
            intent.putExtra(PARAMETER_TENEMENT_ID, getTenementId());
        }
        intent.putExtra(PARAMETER_CHECK_TYPE, getType());
        intent.putExtra(PARAMETER_USER_GROUP_CHECK_TYPE, getGroupCheckType());
        intent.putExtra(PARAMETER_LIMIT_MAX, getLimitMax());
        intent.putExtra(PARAMETER_LIMIT_MIN, getLimitMin());
        intent.putExtra(PARAMETER_IS_SUPPORT_NUMBER, isSupportNumber());
        intent.putExtra(PARAMETER_IS_SUPPORT_DEPARTMENT, isSupportDepartment());
        intent.putExtra(PARAMETER_IS_SUPPORT_CHATROOM, isSupportChatroom());
        intent.putExtra(PARAMETER_IS_SUPPORT_TOP_CHATROOM, isSupportTopChatroom());
        intent.putExtra(PARAMETER_IS_SUPPORT_LOCALCONTACT, isSupportLocalContact());
        intent.putExtra(PARAMETER_IS_SUPPORT_PUBLIC_ACCOUNT, isSupportPublicAccount());
        intent.putExtra(PARAMETER_IS_SUPPORT_RECENT_CONTACTS, isSupportRecentContacts());
        intent.putExtra(PARAMETER_IS_SUPPORT_RECENT_CONTACTS_TYPE, getSupportRecentContactsTyps());
        intent.putExtra(PARAMETER_IS_SUPPORT_USER_GROUP, isSupportUserGroup());
        intent.putExtra(PARAMETER_IS_SUPPORT_CUSTOM_GROUP, isSupportCustomGroup());
        intent.putExtra(PARAMETER_IS_SUPPORT_MULTIPLE_NODE_ORG, isSupportMultipleNodeOrg());
        intent.putExtra(PARAMETER_IS_SUPPORT_SEARCH, isSupportSearch());
        intent.putExtra(PARAMETER_SEARCH_USE_SCOPE, getSearchUserScope());
        intent.putExtra(PARAMETER_SEARCH_CONTACT_FILTER, getSearchContactFilter());
        intent.putExtra(PARAMETER_SERIAL_NUMBER, getSerialNumber());
        List<CustomSelectableItem> customSelectableItems = getCustomSelectTableItemList();
        if (customSelectableItems != null && customSelectableItems.size() > 0) {
            // The list travels as JSON text, so every item must be something fastjson can
            // serialize.
            String customSelecTableItemsJSonArray = JSONArray.toJSONString(customSelectableItems);
            intent.putExtra(PARAMETER_CUSTOM_SELEC_TABLE_ITEM, customSelecTableItemsJSonArray);
        }
        List<UserGroup> userGroup = getUserGroupList();
        if (userGroup != null && userGroup.size() > 0) {
            String userGroupJSonArray = JSONArray.toJSONString(userGroup);
            intent.putExtra(PARAMETER_USER_GROUP_LIST, userGroupJSonArray);
        }
        return intent;
    }

    public static SelectViewParameter getArguments(Bundle arguments) {
        // Rebuilds an instance from a Bundle made by buildBundle. arguments must be non-null,
        // because it is used without a check. Each missing key takes the fallback shown in its get
        // call, and fields that are never read, such as activity, keep their field defaults.
        SelectViewParameter selectViewParameter = new SelectViewParameter();
        selectViewParameter.setEntranceEnum(arguments.getInt(PARAMETER_ENTRANCE_TYPE, 0));
        // Yields null when buildBundle skipped an empty or absent tenement id.
        selectViewParameter.setTenementId(arguments.getString(PARAMETER_TENEMENT_ID));
        // Maps the FINAL key back to the uncancelable list and the plain key back to the
        // cancelable list. Swapping them would make locked selections removable.
        selectViewParameter.setSelectedUnCancelableJidList(arguments.getStringArrayList(PARAMETER_FINAL_CHECKED_JID_ARRAY));
        selectViewParameter.setSelectedCancelableJidList(arguments.getStringArrayList(PARAMETER_CHECKED_JID_ARRAY));
        selectViewParameter.setSupportNumber(arguments.getBoolean(PARAMETER_IS_SUPPORT_NUMBER, false));
        selectViewParameter.setSupportDepartment(arguments.getBoolean(PARAMETER_IS_SUPPORT_DEPARTMENT, false));
        selectViewParameter.setSupportLocalContact(arguments.getBoolean(PARAMETER_IS_SUPPORT_LOCALCONTACT, false));
        selectViewParameter.setSupportPublicAccount(arguments.getBoolean(PARAMETER_IS_SUPPORT_PUBLIC_ACCOUNT, false));
        selectViewParameter.setSupportChatroom(arguments.getBoolean(PARAMETER_IS_SUPPORT_CHATROOM, false));
        selectViewParameter.setSupportTopChatroom(arguments.getBoolean(PARAMETER_IS_SUPPORT_TOP_CHATROOM, false));
        selectViewParameter.setSupportUserGroup(arguments.getBoolean(PARAMETER_IS_SUPPORT_USER_GROUP, false));
        selectViewParameter.setSupportCustomGroup(arguments.getBoolean(PARAMETER_IS_SUPPORT_CUSTOM_GROUP, false));
        selectViewParameter.setSupportMultipleNodeOrg(arguments.getBoolean(PARAMETER_IS_SUPPORT_MULTIPLE_NODE_ORG, false));
        selectViewParameter.setSupportRecentContacts(arguments.getBoolean(PARAMETER_IS_SUPPORT_RECENT_CONTACTS, false));
        // Uses the no-default getInt, which returns 0 for a missing key. This matches the explicit
        // 0 that getParameter uses.
        selectViewParameter.setSupportRecentContactsTyps(arguments.getInt(PARAMETER_IS_SUPPORT_RECENT_CONTACTS_TYPE));
        // The fallback is true, so a Bundle without this key keeps search on.
        selectViewParameter.setSupportSearch(arguments.getBoolean(PARAMETER_IS_SUPPORT_SEARCH, true));
        selectViewParameter.setSearchUserScope(arguments.getInt(PARAMETER_SEARCH_USE_SCOPE, -1));
        selectViewParameter.setSearchContactFilter(arguments.getInt(PARAMETER_SEARCH_CONTACT_FILTER, -1));
        // An absent limit means no upper bound. A Bundle made by buildBundle always contains the
        // key, though.
        selectViewParameter.setLimitMax(arguments.getInt(PARAMETER_LIMIT_MAX, Integer.MAX_VALUE));
        selectViewParameter.setLimitMin(arguments.getInt(PARAMETER_LIMIT_MIN, 0));
        selectViewParameter.setType(arguments.getInt(PARAMETER_CHECK_TYPE, 0));
        // A missing key gives CHECK_TYPE_USER_GROUP_ONLY, not the field's own 0.
        selectViewParameter.setGroupCheckType(arguments.getInt(PARAMETER_USER_GROUP_CHECK_TYPE, CHECK_TYPE_USER_GROUP_ONLY));
        selectViewParameter.setSerialNumber(arguments.getString(PARAMETER_SERIAL_NUMBER));
        String customSelecTableItemsJSonArray = arguments.getString(PARAMETER_CUSTOM_SELEC_TABLE_ITEM);
        // Null or empty text leaves the list null. Non-empty text goes to parseArray, and any
        // failure from it propagates, because nothing here catches it.
        if (!TextUtils.isEmpty(customSelecTableItemsJSonArray)) {
            List<CustomSelectableItem> customSelectableItems = JSONObject.parseArray(customSelecTableItemsJSonArray, CustomSelectableItem.class);
            selectViewParameter.setCustomSelectTableItemList(customSelectableItems);
        }
        String userGroupSonArray = arguments.getString(PARAMETER_USER_GROUP_LIST);
        // Same handling as the custom item text: empty text leaves the list null, and any other
        // text is parsed into new UserGroup objects.
        if (!TextUtils.isEmpty(userGroupSonArray)) {
            List<UserGroup> userGroupList = JSONObject.parseArray(userGroupSonArray, UserGroup.class);
            selectViewParameter.setUserGroupList(userGroupList);
        }
        return selectViewParameter;
    }

    public static SelectViewParameter getParameter(Intent intent) {
        // The Intent-side twin of getArguments. It reads the extras written by buildIntent with
        // the same keys and the same fallbacks. intent must be non-null.
        SelectViewParameter selectViewParameter = new SelectViewParameter();
        selectViewParameter.setEntranceEnum(intent.getIntExtra(PARAMETER_ENTRANCE_TYPE, 0));
        selectViewParameter.setTenementId(intent.getStringExtra(PARAMETER_TENEMENT_ID));
        // The FINAL key restores the uncancelable list and the plain key restores the cancelable
        // one.
        selectViewParameter.setSelectedUnCancelableJidList(intent.getStringArrayListExtra(PARAMETER_FINAL_CHECKED_JID_ARRAY));
        selectViewParameter.setSelectedCancelableJidList(intent.getStringArrayListExtra(PARAMETER_CHECKED_JID_ARRAY));
        selectViewParameter.setSupportNumber(intent.getBooleanExtra(PARAMETER_IS_SUPPORT_NUMBER, false));
        selectViewParameter.setSupportDepartment(intent.getBooleanExtra(PARAMETER_IS_SUPPORT_DEPARTMENT, false));
        selectViewParameter.setSupportLocalContact(intent.getBooleanExtra(PARAMETER_IS_SUPPORT_LOCALCONTACT, false));
        selectViewParameter.setSupportPublicAccount(intent.getBooleanExtra(PARAMETER_IS_SUPPORT_PUBLIC_ACCOUNT, false));
        selectViewParameter.setSupportChatroom(intent.getBooleanExtra(PARAMETER_IS_SUPPORT_CHATROOM, false));
        selectViewParameter.setSupportTopChatroom(intent.getBooleanExtra(PARAMETER_IS_SUPPORT_TOP_CHATROOM, false));
        selectViewParameter.setSupportRecentContacts(intent.getBooleanExtra(PARAMETER_IS_SUPPORT_RECENT_CONTACTS, false));
        // An explicit 0 fallback, which gives the same result as the default-less getInt in
        // getArguments.
        selectViewParameter.setSupportRecentContactsTyps(intent.getIntExtra(PARAMETER_IS_SUPPORT_RECENT_CONTACTS_TYPE, 0));
        selectViewParameter.setSupportUserGroup(intent.getBooleanExtra(PARAMETER_IS_SUPPORT_USER_GROUP, false));
        selectViewParameter.setSupportCustomGroup(intent.getBooleanExtra(PARAMETER_IS_SUPPORT_CUSTOM_GROUP, false));
        selectViewParameter.setSupportMultipleNodeOrg(intent.getBooleanExtra(PARAMETER_IS_SUPPORT_MULTIPLE_NODE_ORG, false));
        selectViewParameter.setSupportSearch(intent.getBooleanExtra(PARAMETER_IS_SUPPORT_SEARCH, true));
        selectViewParameter.setSearchUserScope(intent.getIntExtra(PARAMETER_SEARCH_USE_SCOPE, -1));
        selectViewParameter.setSearchContactFilter(intent.getIntExtra(PARAMETER_SEARCH_CONTACT_FILTER, -1));
        selectViewParameter.setLimitMax(intent.getIntExtra(PARAMETER_LIMIT_MAX, Integer.MAX_VALUE));
        selectViewParameter.setLimitMin(intent.getIntExtra(PARAMETER_LIMIT_MIN, 0));
        selectViewParameter.setType(intent.getIntExtra(PARAMETER_CHECK_TYPE, 0));
        // Falls back to CHECK_TYPE_USER_GROUP_ONLY, matching getArguments.
        selectViewParameter.setGroupCheckType(intent.getIntExtra(PARAMETER_USER_GROUP_CHECK_TYPE, CHECK_TYPE_USER_GROUP_ONLY));
        selectViewParameter.setSerialNumber(intent.getStringExtra(PARAMETER_SERIAL_NUMBER));
        String customSelecTableItemsJSonArray = intent.getStringExtra(PARAMETER_CUSTOM_SELEC_TABLE_ITEM);
        // Absent or empty JSON leaves the list null. Otherwise fastjson builds new
        // CustomSelectableItem objects from the text.
        if (!TextUtils.isEmpty(customSelecTableItemsJSonArray)) {
            List<CustomSelectableItem> customSelectableItems = JSONObject.parseArray(customSelecTableItemsJSonArray, CustomSelectableItem.class);
            selectViewParameter.setCustomSelectTableItemList(customSelectableItems);
        }
        String userGroupSonArray = intent.getStringExtra(PARAMETER_USER_GROUP_LIST);
        // Parsed the same way as in getArguments, so both paths give equal user group lists for
        // equal JSON.
        if (!TextUtils.isEmpty(userGroupSonArray)) {
            List<UserGroup> userGroupList = JSONObject.parseArray(userGroupSonArray, UserGroup.class);
            selectViewParameter.setUserGroupList(userGroupList);
        }
        return selectViewParameter;
    }

    /**
     * Copies through Java serialization. Every field value set on this instance other than the
     * activity, which the copy shares by reference, including list elements, must be
     * Serializable, or writeObject throws. The result shares no lists with this
     * instance. It is returned as Object, so callers must cast.
     */
    public Object deepClone() throws Exception {

        // 将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // The whole object graph reachable from this instance is written into an in-memory byte
        // buffer, and the copy is read back from those bytes.
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        // The activity is held aside, because android.app.Activity does not implement
        // Serializable, and writing this instance with it in place would fail.
        Activity keptActivity = activity;
        activity = null;
        try {
            // Writes this instance and everything reachable from it, including the jid lists, the
            // custom items and the user groups.
            oo.writeObject(this);
        } finally {
            // Runs in finally, so the original gets its activity back even when writeObject
            // throws.
            activity = keptActivity;
        }

        // 从流里读出来
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        // Reading the bytes back creates fresh copies of every list and element that was written.
        ObjectInputStream oi = new ObjectInputStream(bi);
        // The cast is safe because the stream holds exactly the one SelectViewParameter written
        // above.
        SelectViewParameter copy = (SelectViewParameter) oi.readObject();
        // Gives the copy the same activity object as the original, which is the one reference the
        // two instances share.
        copy.activity = keptActivity;
        return copy;
    }

    /**
     * Collects options through chained calls that each return this, and build turns them into a
     * SelectViewParameter. Its defaults match the outer class, except for mTitle. Nothing is
     * validated except the upper limit in withMax.
     */
    public final static class Builder {

        private Activity mActivity;
        private int mEntranceEnum;
        /**
         * Starts as "" here, while a SelectViewParameter created directly starts with a null
         * title.
         */
        private String mTitle = "";
        private int mType;
        private int mGroupCheckType;
        /**
         * Holds the caller's lists by reference until build passes them on without copying.
         */
        private ArrayList<String> mSelectedCancelableJidList;
        private ArrayList<String> mSelectedUnCancelableJidList;
        private String mTenementId;
        /**
         * Integer.MAX_VALUE stands for "no upper limit", the same as the outer field's default.
         */
        private int mLimitMax = Integer.MAX_VALUE;
        private int mLimitMin = 0;
        private int mSupportRecentContactsTyps = 0;
        private boolean mSupportRecentContacts = false;
        private boolean mSupportUserGroup = false;
        private boolean mSupportCustomGroup = false;
        private boolean mSupportDepartment = false;
        private boolean mSupportChatroom = false;
        private boolean mSupportTopChatroom = false;
        private boolean mSupportNumber = false;
        private boolean mSupportLocalContact = false;
        private boolean mSupportPublicAccount = false;
        private boolean mSupportMultipleNodeOrg = false;
        private boolean mSupportSearch = true;
        private int mSearchUserScope = -1;
        private int mSearchContactFilter = -1;
        private List<CustomSelectableItem> mCustomSelectTableItems;
        private List<UserGroup> mUserGroupList;
        private String mSerialNumber;

        /**
         * The activity is only stored here and later handed to the built instance, and it may be
         * null.
         */
        public Builder(Activity activity){
            mActivity = activity;
        }

        /**
         * A static shorthand for new Builder(activity) that allows a call chain to start from the
         * class name.
         */
        public static Builder with(Activity activity) {
            return new Builder(activity);
        }

        /*
        * 标题
        * */
        public Builder withBaseTitle(String title) {
            mTitle = title;
            return this;
        }

        /*
       * 已勾选的jid，isSelectCancelable 为 false 时不可取消
       * */
        public Builder withSelectedJidList(ArrayList<String> selectedJidList, boolean isSelectCancelable) {
            // true stores the list as the cancelable selection and false as the uncancelable one.
            // A second call with the same flag replaces the earlier list, while calls with
            // different flags fill both lists.
            if (isSelectCancelable) {
                mSelectedCancelableJidList = selectedJidList;
            } else {
                mSelectedUnCancelableJidList = selectedJidList;
            }
            return this;
        }

        /**
         * 选择类型
         */
        public Builder withSelectType(int type) {
            mType = type;
            return this;
        }

        /*
        * 如果是选择用户类型 是否显示群
        * */
        public Builder withGroupCheckType(int type) {
            mGroupCheckType = type;
            return this;
        }

        /*
        * 业务标记
        * */
        public Builder withTenementId(String tenementId) {
            mTenementId = tenementId;
            return this;
        }

        /*
        * 最大多少人
        * */
        public Builder withMax(int limit) {
            // Values below 1 mean no limit. For example, withMax(0) or withMax(-3) gives
            // Integer.MAX_VALUE, while withMax(5) gives 5.
            mLimitMax = limit < 1 ? Integer.MAX_VALUE : limit;
            return this;
        }

        /*
        * 最少多少人
        * */
        public Builder withMin(int limit) {
            // Stored as given, with no clamping and no comparison against the maximum.
            mLimitMin = limit;
            return this;
        }

        /**
         * @param entranceEnum 入口位置
         */
        public Builder setEntranceEnum(int entranceEnum) {
            mEntranceEnum = entranceEnum;
            return this;
        }

        /*
        * 是否显示普通用户 ，跟群类型分开
        * */
        public Builder isSupportRecentContacts(boolean supportUser) {
            // Sets only the on/off flag. The int type code for recent contacts is set separately
            // through withSupportRecentContacts.
            mSupportRecentContacts = supportUser;
            return this;
        }

        public Builder isSupportCustomGroup(boolean supportCustomGroup) {
            mSupportCustomGroup = supportCustomGroup;
            return this;
        }

        public Builder isSupportUserGroup(boolean supportUserGroup) {
            mSupportUserGroup = supportUserGroup;
            return this;
        }

        public Builder isSupportDepartment(boolean supportDepartment) {
            mSupportDepartment = supportDepartment;
            return this;
        }

        public Builder isSupportChatroom(boolean supportChatroom) {
            mSupportChatroom = supportChatroom;
            return this;
        }

        public Builder isSupportTopChatroom(boolean supportTopChatroom) {
            mSupportTopChatroom = supportTopChatroom;
            return this;
        }

        public Builder isSupportMultipleNodeOrg(boolean supportMultipleNodeOrg) {
            mSupportMultipleNodeOrg = supportMultipleNodeOrg;
            return this;
        }

        public Builder isSupportNumber(boolean supportNumber) {
            mSupportNumber = supportNumber;
            return this;
        }

        public Builder isSupportLocalContact(boolean supportLocalContact) {
            mSupportLocalContact = supportLocalContact;
            return this;
        }

        public Builder isSupportPublicAccount(boolean supportPublicAccount) {
            mSupportPublicAccount = supportPublicAccount;
            return this;
        }

        public Builder isSupportSearch(boolean supportSearch) {
            mSupportSearch = supportSearch;
            return this;
        }

        /**
         * Despite the name, this sets the int type code mSupportRecentContactsTyps and not the
         * boolean flag.
         */
        public Builder withSupportRecentContacts(int supportRecentContacts) {
            mSupportRecentContactsTyps = supportRecentContacts;
            return this;
        }

        public Builder withSerialNumber(String serialNumber) {
            mSerialNumber = serialNumber;
            return this;
        }

        public Builder withCustomSelecTableItemList(String customSelecTableItemJsonArray) {
            // Null or empty text leaves any earlier list unchanged. Non-empty text replaces it
            // with a list that fastjson parses from the JSON array.
            if (!TextUtils.isEmpty(customSelecTableItemJsonArray)) {
                mCustomSelectTableItems = JSONObject.parseArray(customSelecTableItemJsonArray, CustomSelectableItem.class);
            }
            return this;
        }

        public Builder withUserGroup(String userGroupJsonArray) {
            // Parsed the same way as the custom item text, so an empty string does not clear a
            // list that was set earlier.
            if (!TextUtils.isEmpty(userGroupJsonArray)) {
                mUserGroupList = JSONObject.parseArray(userGroupJsonArray, UserGroup.class);
            }
            return this;
        }

        public Builder withSearchUserScope(int searchUserScope) {
            mSearchUserScope = searchUserScope;
            return this;
        }


        public Builder withSearchContactFilter(int searchContactFilter) {
            mSearchContactFilter = searchContactFilter;
            return this;
        }

        /**
         * build SelectViewParameter
         */
        public SelectViewParameter build() {

            // Copies every collected value into a new instance through its setters. Lists pass by
            // reference, so the built instance, the Builder and the caller all share them. Calling
            // build again gives another instance that shares the same lists.
            SelectViewParameter selectViewParameter = new SelectViewParameter();
            // The activity is kept only on the built instance. It is not part of the Bundle or
            // Intent forms, and deepClone carries it over by reference.
            selectViewParameter.setActivity(mActivity);
            selectViewParameter.setEntranceEnum(mEntranceEnum);
            selectViewParameter.setTitle(mTitle);
            // The cancelable and uncancelable lists stay separate here. buildBundle and
            // buildIntent later write them under different keys.
            selectViewParameter.setSelectedCancelableJidList(mSelectedCancelableJidList);
            selectViewParameter.setSelectedUnCancelableJidList(mSelectedUnCancelableJidList);
            selectViewParameter.setType(mType);
            selectViewParameter.setGroupCheckType(mGroupCheckType);
            selectViewParameter.setTenementId(mTenementId);
            selectViewParameter.setLimitMax(mLimitMax);
            selectViewParameter.setLimitMin(mLimitMin);
            selectViewParameter.setSupportRecentContacts(mSupportRecentContacts);
            selectViewParameter.setSupportRecentContactsTyps(mSupportRecentContactsTyps);
            selectViewParameter.setSupportDepartment(mSupportDepartment);
            selectViewParameter.setSupportNumber(mSupportNumber);
            selectViewParameter.setSupportUserGroup(mSupportUserGroup);
            selectViewParameter.setSupportCustomGroup(mSupportCustomGroup);
            selectViewParameter.setSupportChatroom(mSupportChatroom);
            selectViewParameter.setSupportTopChatroom(mSupportTopChatroom);
            selectViewParameter.setSupportLocalContact(mSupportLocalContact);
            selectViewParameter.setSupportPublicAccount(mSupportPublicAccount);
            selectViewParameter.setSupportMultipleNodeOrg(mSupportMultipleNodeOrg);
            selectViewParameter.setSupportSearch(mSupportSearch);
            selectViewParameter.setSearchUserScope(mSearchUserScope);
            selectViewParameter.setSearchContactFilter(mSearchContactFilter);
            selectViewParameter.setSerialNumber(mSerialNumber);
            // The list was already parsed from JSON in withCustomSelecTableItemList. It is
            // serialized to JSON again when a Bundle or Intent is built.
            selectViewParameter.setCustomSelectTableItemList(mCustomSelectTableItems);
            selectViewParameter.setUserGroupList(mUserGroupList);
            selectViewParameter.setUserGroupList(mUserGroupList);
            return selectViewParameter;
        }
    }
}
