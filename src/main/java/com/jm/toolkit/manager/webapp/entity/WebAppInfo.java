/*
 * Describes one web app: its identity, owning tenement, display data, a notice and extension
 * menus. Most string getters pass through StringUtils.getSafeString, so callers get an empty
 * string instead of null, but color and both dates can still return null. Show mode and message
 * style are kept as lowercase strings and turned into enums on read. A missing or unknown stored
 * value falls back to INNER or NOTIFICATION. The notice and menu getters build a fresh default
 * object while their field is null.
 */
package com.jm.toolkit.manager.webapp.entity;

import com.jm.toolkit.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明： 网页应用实体类 <br>
 * 
 */
public class WebAppInfo {

    /**
     * Stored in the showMode field as the string "inner" or "outer", not as the enum itself.
     */
    public static enum ShowMode {
        INNER,
        OUTER,
    }

    public static enum MsgStyle {
        SESSION, // 在聊天窗提示，以名字为名的聊天
        NOTIFICATION // 推送通知图标
    }

    /**
     * Notice state for one app; its label reads as an empty string rather than null.
     */
    public static class WebAppNoticeInfo {
        private boolean isNotify;// 是否提示消息状态
        private String label;// 提示消息内容

        public boolean isNotify() {
            return isNotify;
        }

        public void setNotify(boolean notify) {
            isNotify = notify;
        }

        public String getLabel() {
            return StringUtils.getSafeString(label);
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    private String jid; // 网页应用的jid
    private String name;// 网页应用名称
    private String desc;// 网页应用的介绍
    private String tenementId;// 网页应用所属企业的id
    private String tenementName;// 网页应用所属企业的名字
    private String saasAppId;// 网页应用在Saas侧的应用Id
    private String icon;// 网页应用的图标
    private String color;// 网页应用默认图标的颜色
    private int order;// 网页应用在列表中的顺序。值越小，显示越靠前
    private String showMode;// 网页应用在JM的显示方式，内部或外部
    private String msgStyle;// 网页应用消息的展现形式
    private String url;// 网页应用的页面地址
    private String creationDate;// 网页应用的创建时间

    private String modificationDate;// 网页应用最后更新时间

    private int clientType;// 网页应用出现的客户端类型，比如是否出现在安卓客户端
    private WebAppNoticeInfo notice;// 网页应用提示信息
    /**
     * Extension menus for this app, read through getExtMenus, which never yields null.
     */
    private List<WebAppExt> extMenus;
    /**是否是新增的应用，只在新增应用事件中有效*/
    private boolean isNew;
    private boolean isDeleted;

    public String getJid() {
        return StringUtils.getSafeString(jid);
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return StringUtils.getSafeString(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return StringUtils.getSafeString(desc);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTenementId() {
        return StringUtils.getSafeString(tenementId);
    }

    public void setTenementId(String tenementId) {
        this.tenementId = tenementId;
    }

    public String getTenementName() {
        return StringUtils.getSafeString(tenementName);
    }

    public void setTenementName(String tenementName) {
        this.tenementName = tenementName;
    }

    public String getSaasAppId() {
        return StringUtils.getSafeString(saasAppId);
    }

    public void setSaasAppId(String saasAppId) {
        this.saasAppId = saasAppId;
    }

    public String getIcon() {
        return StringUtils.getSafeString(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Unlike most getters here, this one may return null.
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Only the exact string "outer" maps to OUTER; null, "inner" or any other text, such as
     * "OUTER" in upper case, reads as INNER.
     */
    public ShowMode getShowMode() {
        return "outer".equals(showMode) ? ShowMode.OUTER : ShowMode.INNER;
    }

    /**
     * A null argument is stored as "inner", which matches the getter's fallback.
     */
    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode == ShowMode.OUTER ? "outer" : "inner";
    }

    /**
     * Only the exact string "session" gives SESSION; a null or unrecognised stored value reads as
     * NOTIFICATION.
     */
    public MsgStyle getMsgStyle() {
        return "session".equals(msgStyle) ? MsgStyle.SESSION : MsgStyle.NOTIFICATION;
    }

    /**
     * Null and NOTIFICATION both store "notification", so setting any value and reading it back
     * through getMsgStyle gives a consistent result.
     */
    public void setMsgStyle(MsgStyle msgStyle) {
        this.msgStyle = msgStyle == MsgStyle.SESSION ? "session" : "notification";
    }

    public String getUrl() {
        return StringUtils.getSafeString(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returned as stored and may be null; the date text is not parsed or checked here.
     */
    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public int getClientType() {
        return clientType;
    }

    /**
     * Tests the same Android bit as WebAppConstants.isAndroidAvailable but uses != 0; for a
     * one-bit flag the two agree, e.g. clientType 3 gives 3 & 2 = 2, which is true.
     */
    public boolean isAvailableForAndroid() {
        return (clientType & WebAppConstants.WEBAPPEXT_CLIENT_TYPE_ANDROID) != 0;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    /**
     * With no notice set, each call returns a new default object (isNotify false, empty label), so
     * changes made to it are not kept; use setNotice to store one.
     */
    public WebAppNoticeInfo getNotice() {
        if (notice == null) {
            return new WebAppNoticeInfo();
        }
        return notice;
    }

    public void setNotice(WebAppNoticeInfo notice) {
        this.notice = notice;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    /**
     * While extMenus is null, each call returns a new empty list, and items added to it are not
     * kept.
     */
    public List<WebAppExt> getExtMenus() {
        if (extMenus == null) {
            return new ArrayList<>();
        }
        return extMenus;
    }

    public void setExtMenus(List<WebAppExt> extMenus) {
        this.extMenus = extMenus;
    }

}
