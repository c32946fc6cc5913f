/*
 * Holds the state of one conversation as a Serializable bean that fastjson can fill, with flags,
 * counters, text fields and an optional list of child conversations. Identity rests on the raw id
 * field alone, so equals and hashCode agree, and hashed collections treat two instances with the
 * same id as one entry. Some String getters route through StringUtils.getSafeString while others
 * return the field unchanged, so callers should not expect the same handling from every getter.
 */
package com.jm.toolkit.manager.conversation.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.jm.toolkit.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class Conversation implements Serializable {

	/**
	 * fastjson maps this field to and from the JSON key "session" rather than "id"; equals and
	 * hashCode read the field directly, not through getId.
	 */
	@JSONField(name = "session")
	private String id;
	private boolean isTop = false;
	private long time = 0;
	private int unread = 0;
	private boolean isSending = false; // 是否在发送message中
	private boolean hasAt = false; // 是否有消息@我
	private String extraInfo; // 用于存储回话的一些额外信息
	private int type; //会话的类型
	private boolean isCustomMessage = false;//是否是自定义消息
	private String extraInfo2;
	private String extraInfo3;
	/**
	 * 是否加入了对讲
	 */
	private boolean isJoinIntercom;
	/**
	 * 是否免打扰
	 */
	private boolean isDisabledRemind;
	/**
	 * 第一条未读消息id
	 */
	private String firstUnreadMessageId;

	/**
	 * 副标题
	 */
	private String subtitle;
	/**
	 * 描述
	 */
	private String describe;

	/**
	 * 草稿
	 */
	private String draft;

	/**
	 * 发送人id
	 */
	private String senderId;

	/**
	 * Defaults to ConversationType.CONVERSATION_TYPE_NORMAL (0); it is separate from the type
	 * field, and nothing in this class links the two.
	 */
	private int conversationType = ConversationType.CONVERSATION_TYPE_NORMAL;
	private boolean isGrouping;
	private String groupingName;

	/**
	 * Null until set; the getter and setter pass the list reference through without copying, so
	 * later changes to the caller's list show up here.
	 */
	private List<Conversation> childConversations;

	public String getId() {
		return StringUtils.getSafeString(id);
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSubtitle() {
		return StringUtils.getSafeString(subtitle);
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getDescribe() {
		return StringUtils.getSafeString(describe);
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getDraft() {
		return StringUtils.getSafeString(draft);
	}
	public void setDraft(String draft) {
		this.draft = draft;
	}
	public boolean isTop() {
		return isTop;
	}
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}

	public int getUnread() {
		return unread;
	}
	public void setUnread(int unread) {
		this.unread = unread;
	}
	public boolean isSending() {
		return isSending;
	}
	public void setSending(boolean isSending) {
		this.isSending = isSending;
	}
	public boolean isHasAt() {
		return hasAt;
	}
	public void setHasAt(boolean hasAt) {
		this.hasAt = hasAt;
	}
	public String getExtraInfo() {
		return StringUtils.getSafeString(extraInfo);
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isCustomMessage() {
		return isCustomMessage;
	}

	public void setCustomMessage(boolean customMessage) {
		isCustomMessage = customMessage;
	}

	/**
	 * Unlike getExtraInfo, this getter returns the field as stored, null included.
	 */
	public String getExtraInfo2() {
		return extraInfo2;
	}

	public void setExtraInfo2(String extraInfo2) {
		this.extraInfo2 = extraInfo2;
	}

	public String getExtraInfo3() {
		return extraInfo3;
	}

	public void setExtraInfo3(String extraInfo3) {
		this.extraInfo3 = extraInfo3;
	}

	public boolean isJoinIntercom() {
		return isJoinIntercom;
	}

	public void setJoinIntercom(boolean joinIntercom) {
		isJoinIntercom = joinIntercom;
	}

	public boolean isDisabledRemind() {
		return isDisabledRemind;
	}

	public void setDisabledRemind(boolean disabledRemind) {
		isDisabledRemind = disabledRemind;
	}

	public String getFirstUnreadMessageId() {
		return firstUnreadMessageId;
	}

	public void setFirstUnreadMessageId(String firstUnreadMessageId) {
		this.firstUnreadMessageId = firstUnreadMessageId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public int getConversationType() {
		return conversationType;
	}

	public void setConversationType(int conversationType) {
		this.conversationType = conversationType;
	}

	public boolean isGrouping() {
		return isGrouping;
	}

	public void setGrouping(boolean grouping) {
		isGrouping = grouping;
	}

	public String getGroupingName() {
		return groupingName;
	}

	public void setGroupingName(String groupingName) {
		this.groupingName = groupingName;
	}

	public List<Conversation> getChildConversations() {
		return childConversations;
	}

	public void setChildConversations(List<Conversation> childConversations) {
		this.childConversations = childConversations;
	}

	@Override
	public boolean equals(Object obj) {
		// Matches any Conversation whose raw id is equal, ignoring time, unread and every other
		// field; two instances whose ids are both null count as equal, since Objects.equals(null,
		// null) is true.
		if (obj instanceof Conversation) {
			Conversation conversation = (Conversation) obj;
			return this == conversation || Objects.equals(this.id, conversation.id);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same id that equals compares, and Objects.hashCode gives 0 for a null id, so
		// equal objects always share a hash.
		return Objects.hashCode(id);
	}
}
