/*
 * A value object for one selected contact or group, plus static factories that build it from the
 * toolkit's entities: recent contacts, public accounts, org cards, chat rooms and their members
 * and groups, local contacts, search results, conference participators, user groups and bare jids.
 * Each factory copies the id into jid, fills whichever display and dial fields its source carries,
 * and tags the result with one of the TYPE_ strings in contactType. Some factories ask the
 * toolkit's system manager to classify a jid and branch on the IdType it returns. Equality and
 * hashing use jid alone, so collections of selections treat any two results with the same jid as
 * one entry.
 */
package com.jm.gzb.select.bean;

import android.text.TextUtils;

import com.jm.gzb.R;
import com.jm.gzb.system.GzbApplication;
import com.jm.gzb.ui.browser.model.ExtVCard;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.conference.entity.Participator;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.misc.entity.RecentContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.SimpleVCardExAttrs;
import com.jm.toolkit.manager.organization.entity.SimpleVcardOrgUnit;
import com.jm.toolkit.manager.organization.entity.SimpleVcardPostion;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.search.entity.SearchContactResult;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;

import java.util.Map;
import java.util.Objects;

public class SelectResult {
    /**
     * Values stored in contactType. Each factory sets one of them, and an instance built with a
     * constructor keeps TYPE_NULL until setContactType is called.
     */
    public static String TYPE_NULL="TYPE_NULL";
    public static String TYPE_SIMPLE="TYPE_SIMPLE";
    public static String TYPE_CHAT_ROOM_MEMBER="TYPE_CHAT_ROOM_MEMBER";
    public static String TYPE_CHATROOM="TYPE_CHATROOM";
    public static String TYPE_SEARCH_CONTACT="TYPE_SEARCH_CONTACT";
    public static String TYPE_USER_GROUP="TYPE_USER_GROUP";// type是自定义的用户组
    public static String TYPE_ADD_EMAIL="TYPE_ADD_EMAIL";
    public static String TYPE_OUT_LINE="TYPE_OUT_LINE";//外线联系人
    public static String TYPE_OTHER_COMPANY_CONTACT="TYPE_OTHER_COMPANY_CONTACT";//跨企业成员联系人

    /**
     * Values for checkType. The int field starts at 0, which is CHECK_TYPE_UNCHECK, so a new
     * result is unchecked until a caller sets otherwise.
     */
    public static final int CHECK_TYPE_UNCHECK = 0;
    public static final int CHECK_TYPE_CHECKED = 1;
    public static final int CHECK_TYPE_CHECKED_UNCHANGE = 2;// 默认被选中且不能修改

    /**
     * The string fields start empty, but factories copy source values as returned, so the empty
     * default is only guaranteed for fields a factory leaves untouched.
     */
    private String jid = "";
    private String tid = "";
    private String name = "";
    private String email = "";
    private String avatar = "";
    private String mobile = "";
    private String sipAccount = "";
    /**
     * Holds different secondary text depending on the factory: a department and position label for
     * org cards, the first phone number for local contacts, or a call number for outline and
     * mobile entries.
     */
    private String extAttSth = "";// 扩展属性
    private String contactType=TYPE_NULL; // 联系人类型
    private SimpleVCardExAttrs simpleVCardExAttrs;

    /**
     * Compared against the CHECK_TYPE_ constants; no factory here sets it.
     */
    private int checkType;

    /**
     * Set only through the private setter from MultipeNodeOrgVCard2SelectResult, and so also for
     * OtherCompanyContact2SelectResult; it is null for every other factory.
     */
    private String nodeId;// 跨企业成员名片的企业ID


    public SelectResult() {

    }

    /**
     * tid is assigned only here and is read only by toString; equals and hashCode ignore it.
     */
    public SelectResult(String jid, String tid) {
        this.jid = jid;
        this.tid = tid;
    }

    /**
     * Private so that nodeId can only come from an ExtVCard inside this class.
     */
    private void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getSipAccount() {
        return sipAccount;
    }

    public void setSipAccount(String sipAccount) {
        this.sipAccount = sipAccount;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Only SimpleVCard2SelectResult fills this among the factories; other results return null.
     */
    public SimpleVCardExAttrs getExAttrs() {
        return simpleVCardExAttrs;
    }

    public void setExAttrs(SimpleVCardExAttrs simpleVCardExAttrs) {
        this.simpleVCardExAttrs = simpleVCardExAttrs;
    }

    public void setExtAttSth(String extAttSth) {
        this.extAttSth = extAttSth;
    }

    public String getExtAttSth() {
        return extAttSth;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    /**
     * The recent contact's first extra info goes to sipAccount and its second to mobile; email and
     * extAttSth keep their empty defaults.
     */
    public static SelectResult RecentContact2SelectResult(RecentContact recentContact) {
        if (recentContact == null) {
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(recentContact.getId());
        selectResult.setAvatar(recentContact.getAvatar());
        selectResult.setName(recentContact.getName());
        selectResult.setSipAccount(recentContact.getExtraInfo1());
        selectResult.setMobile(recentContact.getExtraInfo2());
        selectResult.setContactType(SelectResult.TYPE_SIMPLE);
        return selectResult;
    }

    /**
     * A public account gives only jid, icon and name, and is tagged TYPE_SIMPLE like a user.
     */
    public static SelectResult PublicAccount2SelectResult(PublicAccount publicAccount) {
        if (publicAccount == null) {
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(publicAccount.getJid());
        selectResult.setAvatar(publicAccount.getIcon());
        selectResult.setName(publicAccount.getName());
        selectResult.setContactType(SelectResult.TYPE_SIMPLE);
        return selectResult;
    }

    /**
     * Builds a user result from an org card and, when the card has extended attributes with a
     * positions map, derives a department and position label into extAttSth. tenementId chooses
     * which tenant's department and position to read; a null or empty id falls straight to the
     * first non-empty entries.
     */
    public static SelectResult SimpleVCard2SelectResult(SimpleVCard simpleVCard,String tenementId) {
        if (simpleVCard == null) {
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(simpleVCard.getJid());
        selectResult.setAvatar(simpleVCard.getAvatar());
        selectResult.setSipAccount(simpleVCard.getSipAccount());
        // 通讯录显示补位学员
        if (JMToolkit.instance().getSystemManager().getJidType(simpleVCard.getJid()) == IdType.VISITOR) {
            // For a visitor jid the bracketed visitor label is prefixed to the name and stored
            // back on the passed card, so the caller's object is changed too.
            simpleVCard.setName("[" + GzbApplication.getContext().getResources().getString(R.string.replenish_visitors) + "]" + simpleVCard.getName());
        }
        selectResult.setName(simpleVCard.getName());
        selectResult.setMobile(simpleVCard.getMobile());
        selectResult.setExAttrs(simpleVCard.getExAttr());
        // Without extended attributes or a positions map, extAttSth stays the empty string.
        if(null != simpleVCard.getExAttr() && null != simpleVCard.getExAttr().getPositions()){
            Map<String,SimpleVcardOrgUnit> vcardOrgUnitsMap = simpleVCard.getExAttr().getOrgUnits();
            Map<String,SimpleVcardPostion> vcardPostionMap = simpleVCard.getExAttr().getPositions();
            SimpleVcardOrgUnit simpleVcardOrgUnit = null;
            SimpleVcardPostion simpleVcardPostion = null;
            // Both maps are looked up with the same tenant key.
            if (!TextUtils.isEmpty(tenementId)) {
                simpleVcardOrgUnit = vcardOrgUnitsMap.get(tenementId);
                simpleVcardPostion = vcardPostionMap.get(tenementId);
                // The fallback runs only when neither lookup matched. If just one matched, the
                // other stays null and the label is built from the matched part alone; for example
                // a tenant with a department but no position yields only the department name.
                if(simpleVcardOrgUnit == null && simpleVcardPostion == null){
                    // 没有匹配到该租户的职位和部门时，取第一个非空的
                    if (simpleVCard.getExAttr().getOrgUnits().size() > 0) {
                        // "First" follows the map's iteration order, so which entry wins depends
                        // on the map implementation returned by the card.
                        for (SimpleVcardOrgUnit orgUnit : vcardOrgUnitsMap.values()) {
                            if (orgUnit != null && !TextUtils.isEmpty(orgUnit.getOrgUnit())) {
                                simpleVcardOrgUnit = orgUnit;
                                break;
                            }
                        }
                    }

                    if(simpleVCard.getExAttr().getPositions().size() > 0){
                        for(SimpleVcardPostion pos : vcardPostionMap.values()){
                            if (pos != null && !TextUtils.isEmpty(pos.getPosition())) {
                                simpleVcardPostion = pos;
                                break;
                            }
                        }
                    }
                }
            } else {
                // 未指定租户时，取第一个非空的部门和职位
                if (simpleVCard.getExAttr().getOrgUnits().size() > 0) {
                    // Same first-non-empty scan as the tenant fallback, run here because no tenant
                    // was given.
                    for (SimpleVcardOrgUnit orgUnit : vcardOrgUnitsMap.values()) {
                        if (orgUnit != null && !TextUtils.isEmpty(orgUnit.getOrgUnit())) {
                            simpleVcardOrgUnit = orgUnit;
                            break;
                        }
                    }
                }

                if(simpleVCard.getExAttr().getPositions().size() > 0){
                    for(SimpleVcardPostion pos : vcardPostionMap.values()){
                        if (pos != null && !TextUtils.isEmpty(pos.getPosition())) {
                            simpleVcardPostion = pos;
                            break;
                        }
                    }
                }
            }

            // Worked case: department "Sales" and position "Manager" give "Sales:Manager"; only a
            // position gives "Manager"; only a department gives "Sales"; neither gives "".
            String unitName = "";
            String positionName = "";
            String fancallsth = "";
            if(simpleVcardOrgUnit != null && !TextUtils.isEmpty(simpleVcardOrgUnit.getOrgUnit())){
                unitName = simpleVcardOrgUnit.getOrgUnit();
            }
            if(simpleVcardPostion != null && !TextUtils.isEmpty(simpleVcardPostion.getPosition())){
                positionName = simpleVcardPostion.getPosition();
            }
            if(!TextUtils.isEmpty(unitName)){
                if(!TextUtils.isEmpty(positionName)){
                    fancallsth = unitName + ":" + positionName;
                }else{
                    fancallsth = unitName;
                }
            }else{
                if(!TextUtils.isEmpty(positionName)){
                    fancallsth = positionName;
                }
            }
            selectResult.setExtAttSth(fancallsth);
        }
        // The tag is TYPE_SIMPLE whether or not the attribute block ran.
        selectResult.setContactType(SelectResult.TYPE_SIMPLE);
        return selectResult;
    }

    /**
     * Like VCard2SelectResult but from an ExtVCard, and it also records the card's nodeId.
     */
    public static SelectResult MultipeNodeOrgVCard2SelectResult(ExtVCard infoProvider) {
        if(infoProvider == null){
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(infoProvider.getJid());
        selectResult.setAvatar(infoProvider.getAvatarUrl());
        selectResult.setSipAccount(infoProvider.getSipAccount());
        selectResult.setName(infoProvider.getName());
        selectResult.setMobile(infoProvider.getMobile());
        selectResult.setContactType(SelectResult.TYPE_SIMPLE);
        selectResult.setNodeId(infoProvider.getNodeId());
        return selectResult;
    }


    /**
     * Copies the same fields as the ExtVCard factory but leaves nodeId null.
     */
    public static SelectResult VCard2SelectResult(VCard infoProvider) {
        if(infoProvider == null){
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(infoProvider.getJid());
        selectResult.setAvatar(infoProvider.getAvatarUrl());
        selectResult.setSipAccount(infoProvider.getSipAccount());
        selectResult.setName(infoProvider.getName());
        selectResult.setMobile(infoProvider.getMobile());
        selectResult.setContactType(SelectResult.TYPE_SIMPLE);
        return selectResult;
    }

    // 转化为 其他公司成员联系人
    public static SelectResult OtherCompanyContact2SelectResult(ExtVCard infoProvider) {
        if(infoProvider == null){
            return null;
        }
        // Reuses the ExtVCard mapping, so nodeId is kept, and only the tag is changed to
        // TYPE_OTHER_COMPANY_CONTACT.
        SelectResult selectResult = MultipeNodeOrgVCard2SelectResult(infoProvider);
        if(selectResult == null){
            return null;
        }
        selectResult.setContactType(SelectResult.TYPE_OTHER_COMPANY_CONTACT);
        return selectResult;
    }

    /**
     * Sets no name, avatar or tag, so contactType stays TYPE_NULL; the third and fourth extra
     * infos become sipAccount and mobile.
     */
    public static SelectResult SearchContactResult2SelectResult(SearchContactResult searchContactResult) {
        if (searchContactResult == null) {
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(searchContactResult.getId());
        selectResult.setSipAccount(searchContactResult.getExtraInfo3());
        selectResult.setMobile(searchContactResult.getExtraInfo4());
        return selectResult;
    }

    /**
     * Same mapping as the SearchContactResult overload, but the tag is copied from the search
     * result instead of staying TYPE_NULL.
     */
    public static SelectResult SearchContactResult2SelectResult(
            MySearchContactResult searchContactResult) {
        if (searchContactResult == null) {
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(searchContactResult.getId());
        selectResult.setSipAccount(searchContactResult.getExtraInfo3());
        selectResult.setMobile(searchContactResult.getExtraInfo4());
        selectResult.setContactType(searchContactResult.getContactType());
        return selectResult;
    }


    /**
     * The contact id becomes the jid, and only the first phone number is kept, in both extAttSth
     * and mobile; with no numbers both stay empty.
     */
    public static SelectResult LocalContact2SelectResult(LocalContact localContact) {
        if (localContact == null) {
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setAvatar("");
        selectResult.setJid(localContact.getCid());
        selectResult.setName(localContact.getName());
        if(localContact.getNumbers() != null && !localContact.getNumbers().isEmpty()){
            // A list with several numbers still yields only index 0.
            selectResult.setExtAttSth(localContact.getNumbers().get(0));
            selectResult.setMobile(localContact.getNumbers().get(0));
        }
        selectResult.setContactType(SelectResult.TYPE_OUT_LINE);
        return selectResult;
    }

    /**
     * A room's subject is used as its display name, and its dial fields are cleared explicitly.
     */
    public static SelectResult ChatRoom2SelectResult(ChatRoom chatRoom) {
        if (chatRoom == null) {
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(chatRoom.getId());
        selectResult.setAvatar(chatRoom.getIconURL());
        selectResult.setSipAccount("");
        selectResult.setName(chatRoom.getSubject());
        selectResult.setMobile("");
        selectResult.setContactType(SelectResult.TYPE_CHATROOM);
        return selectResult;
    }

    /**
     * A member has no dial fields here; only id, avatar and name are copied.
     */
    public static SelectResult ChatRoomMember2SelectResult(ChatRoom.ChatRoomMember chatRoomMember) {
        if (chatRoomMember == null) {
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(chatRoomMember.getId());
        selectResult.setAvatar(chatRoomMember.getAvatar());
        selectResult.setSipAccount("");
        selectResult.setName(chatRoomMember.getName());
        selectResult.setMobile("");
        selectResult.setContactType(SelectResult.TYPE_CHAT_ROOM_MEMBER);
        return selectResult;
    }

    /**
     * Returns null for a null or empty jid; otherwise fields start empty and the toolkit's
     * classification of the jid picks the tag and any extra parsing.
     */
    public static SelectResult Jid2SelectResult(String jid) {
        if(TextUtils.isEmpty(jid)){
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(jid);
        selectResult.setAvatar("");
        selectResult.setSipAccount("");
        selectResult.setName("");
        selectResult.setMobile("");
        // Any IdType not listed, including the visitor type, falls to TYPE_SIMPLE.
        switch (JMToolkit.instance().getSystemManager().getJidType(jid)){
            case IdType.UNKNOWN:
                selectResult.setContactType(SelectResult.TYPE_NULL);
                break;
            case IdType.USER:
            case IdType.PUBLIC_ACCOUNT:
            case IdType.FRIEND_APPLY:
                selectResult.setContactType(SelectResult.TYPE_SIMPLE);
                break;
            case IdType.LOCAL_CONTACT:
                selectResult.setContactType(SelectResult.TYPE_OUT_LINE);
                break;
            case IdType.USER_GROUP:
                selectResult.setContactType(SelectResult.TYPE_USER_GROUP);
                break;
            case IdType.ADD_EMAIL_CONTACT:
                String email = selectResult.getJid().replace("@email", "");
                selectResult.setJid(email + "@email");
                selectResult.setAvatar("");
                selectResult.setName(email);
                selectResult.setEmail(email);
                selectResult.setContactType(SelectResult.TYPE_ADD_EMAIL);
                break;
            case IdType.USER_OUT_LINE_CONTACT:
                // The jid has the shape user-jid "@useroutline" number; for "u1@useroutline8001"
                // the split gives "u1" and "8001", extAttSth becomes "8001" and the full jid is
                // kept.
                String[] outLineAllJid = jid.split("@useroutline");
                String outLineJid = outLineAllJid[0];
                String outLineCallNumber = outLineAllJid[1];
                selectResult.setJid(jid);
                selectResult.setExtAttSth(outLineCallNumber);
                selectResult.setContactType(SelectResult.TYPE_OUT_LINE);
                break;
            case IdType.USER_MOBILE_CONTACT:
                // Same parse as the outline case with the "@usermobile" separator, e.g.
                // "u1@usermobile13800" puts "13800" in extAttSth.
                String[] mobileAllJid = jid.split("@usermobile");
                String mobileJid = mobileAllJid[0];
                String mobileCallNumber = mobileAllJid[1];
                selectResult.setJid(jid);
                selectResult.setExtAttSth(mobileCallNumber);
                selectResult.setContactType(SelectResult.TYPE_OUT_LINE);
                break;
            default:
                selectResult.setContactType(SelectResult.TYPE_SIMPLE);
                break;
        }
        return selectResult;
    }

    /**
     * Copies the participator's own fields first, then rewrites jid, name and tag according to who
     * the participator is and how they are being called.
     */
    public static SelectResult Participator2SelectResult(Participator participator) {
        if (participator == null) {
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(participator.getJid());
        selectResult.setName(participator.getName());
        selectResult.setAvatar("");
        selectResult.setSipAccount(participator.getSipAccount());
        selectResult.setEmail(participator.getEmail());
        selectResult.setMobile(participator.getMobile());
        // For a non-enterprise participator, an email is used only when there is no call number;
        // otherwise the call number becomes a local contact jid, e.g. "8001" gives
        // "8001@localcontact" with name "8001".
        if (!participator.isGzbUser()) {// 不是 企业用户
            if (TextUtils.isEmpty(participator.getCallNumber()) && !TextUtils.isEmpty(participator.getEmail())) {
                selectResult.setJid(participator.getEmail() + "@email");
                selectResult.setName(participator.getEmail());
                selectResult.setEmail(participator.getEmail());
                selectResult.setContactType(SelectResult.TYPE_ADD_EMAIL);
            } else {
                selectResult.setJid(participator.getCallNumber()+"@localcontact");
                selectResult.setName(participator.getCallNumber());
                selectResult.setContactType(SelectResult.TYPE_OUT_LINE);
            }
        } else {
            // A web user inside the enterprise is always represented by its email, in the same
            // email jid shape that Jid2SelectResult produces.
            if (participator.isWebUser()) {//是网络联系人
                selectResult.setJid(participator.getEmail() + "@email");
                selectResult.setName(participator.getEmail());
                selectResult.setEmail(participator.getEmail());
                selectResult.setContactType(SelectResult.TYPE_ADD_EMAIL);
            } else {
                // The app-call branch keeps the participator's own jid and classifies it. If none
                // of the three call flags is set, the result keeps the copied jid and name and its
                // tag stays TYPE_NULL.
                if (participator.isUsingAppCall()) { //APP呼叫
                    int jidType = JMToolkit.instance().getSystemManager().getJidType(participator.getJid());
                    // This mapping is narrower than the one in Jid2SelectResult. Types
                    // IdType.USER_GROUP, IdType.USER_OUT_LINE_CONTACT and
                    // IdType.USER_MOBILE_CONTACT fall to TYPE_SIMPLE here, and type
                    // IdType.LOCAL_CONTACT also takes the call number as its name.
                    switch (jidType){
                        case IdType.UNKNOWN:
                            selectResult.setContactType(SelectResult.TYPE_NULL);
                            break;
                        case IdType.USER:
                        case IdType.PUBLIC_ACCOUNT:
                        case IdType.FRIEND_APPLY:
                            selectResult.setContactType(SelectResult.TYPE_SIMPLE);
                            break;
                        case IdType.LOCAL_CONTACT:
                            selectResult.setContactType(SelectResult.TYPE_OUT_LINE);
                            selectResult.setName(participator.getCallNumber());
                            break;
                        case IdType.ADD_EMAIL_CONTACT:
                            selectResult.setContactType(SelectResult.TYPE_ADD_EMAIL);
                            break;
                        default:
                            selectResult.setContactType(SelectResult.TYPE_SIMPLE);
                            break;
                    }
                } else if (participator.isUsingMobileCall()) { //手机呼叫
                    // This builds the jid shape that Jid2SelectResult splits on "@usermobile" for
                    // type IdType.USER_MOBILE_CONTACT.
                    selectResult.setJid(participator.getJid() + "@usermobile" + participator.getCallNumber());
                    selectResult.setName(participator.getName());
                    selectResult.setExtAttSth(participator.getCallNumber());
                    selectResult.setContactType(SelectResult.TYPE_OUT_LINE);
                } else if (participator.isUsingExtNumberCall()) { //分机呼叫
                    // This builds the jid shape that Jid2SelectResult splits on "@useroutline" for
                    // type IdType.USER_OUT_LINE_CONTACT.
                    selectResult.setJid(participator.getJid() + "@useroutline" + participator.getCallNumber());
                    selectResult.setName(participator.getName());
                    selectResult.setExtAttSth(participator.getCallNumber());
                    selectResult.setContactType(SelectResult.TYPE_OUT_LINE);
                }
            }
        }

        return selectResult;
    }

    /**
     * User groups carry no avatar or dial fields and are tagged TYPE_USER_GROUP.
     */
    public static SelectResult UserGroup2SelectResult(UserGroup userGroup) {
        if(userGroup == null){
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(userGroup.getGroupId());
        selectResult.setName(userGroup.getName());
        selectResult.setAvatar("");
        selectResult.setContactType(SelectResult.TYPE_USER_GROUP);
        return selectResult;
    }


    /**
     * A chat-room group is given the same tag as a user group, so the two cannot be told apart by
     * contactType.
     */
    public static SelectResult ChatRoomGroup2SelectResult(ChatRoom.ChatRoomGroup userGroup) {
        if(userGroup == null){
            return null;
        }
        SelectResult selectResult = new SelectResult();
        selectResult.setJid(userGroup.getGroupId());
        selectResult.setName(userGroup.getName());
        selectResult.setAvatar("");
        selectResult.setContactType(SelectResult.TYPE_USER_GROUP);
        return selectResult;
    }



    /**
     * Only jid is compared, so results from different factories with the same jid are equal, e.g.
     * adding a chat-room member and a recent contact with one jid to a HashSet keeps just the
     * first.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SelectResult)) return false;
        SelectResult that = (SelectResult) o;
        return Objects.equals(getJid(), that.getJid());
    }

    /**
     * Hashes jid alone to stay consistent with equals.
     */
    @Override
    public int hashCode() {

        return Objects.hash(getJid());
    }

    /**
     * Lists every field except checkType.
     */
    @Override
    public String toString() {
        return "SelectResult{" +
                "jid='" + jid + '\'' +
                ", tid='" + tid + '\'' +
                ", name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sipAccount='" + sipAccount + '\'' +
                ", extAttSth='" + extAttSth + '\'' +
                ", contactType='" + contactType + '\'' +
                ", simpleVCardExAttrs=" + simpleVCardExAttrs +
                ", nodeId='" + nodeId + '\'' +
                '}';
    }
}
