/*
 * Wraps a BaseMessage with the display state a chat list needs. That state covers the formatted
 * time, flags for time, avatar, today tip, checked state and read tips, the unread count, a
 * referenced message with extra objects, and the translation state. The static from() builds a
 * wrapper from a message: it formats the message time, copies its unread count and decides whether
 * read tips apply. Setters then adjust the view state. Wrappers compare by the wrapped message's
 * time, so a list of them sorts in ascending time order.
 */
package com.jm.gzb.chatting.ui.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jm.gzb.utils.time.MessageDateFormat;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.message.entity.BaseMessage;

public class MessageWrapper implements Comparable<MessageWrapper> {
	private BaseMessage message;
	private String time;
	private boolean showTodayTip = true;
	private boolean isRead;
	/**
	 * 是否必要显示阅读标识，true，表示需要显示
	 */
	private boolean isNecessaryShowReadTips;
	private boolean showTime = true;
	private boolean showAvatar = true;
	private boolean isChecked = false;
	/**
	 * Static, so the multi-select flag is shared by every wrapper rather than held per message.
	 */
	public static boolean isMultiSelectMode = false;
	private int sessionIdType = IdType.USER;
	private int unReadCount;
	private BaseMessage referenceMessage;
	
	private Object obj;
	private Object referenceObj;
	
	/**
	 * Stays -1 until setIndex is called.
	 */
	private int index = -1;
	private int topPadding = 0;
	
	//消息翻译
	public enum TranslatingStatus {
		/**
		 * -1:未翻译/1:已翻译/0:翻译中/2:翻译错误
		 */
		UNTRANSLATED(-1),
		TRANSLATING(0),
		TRANSLATED(1),
		ERROR(2);

		private final int value;
		
		TranslatingStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Searches values() for a matching code. An unknown code such as 5 falls back to
		 * TRANSLATED, not UNTRANSLATED.
		 */
		public static TranslatingStatus fromInt(int value) {
			for (TranslatingStatus st : values()) {
				if (st.getValue() == value) {
					return st;
				}
			}
			return TRANSLATED;
		}
	}

	private String translatedText;// 翻译内容
	//是否展开翻译内容，false:原内容，true:翻译内容
	private boolean isExpandTranslatedText;
	private TranslatingStatus mTranslatingStatus = TranslatingStatus.UNTRANSLATED;//翻译状态

	
	public boolean isShowTodayTip() {
		return showTodayTip;
	}

	public void setShowTodayTip(boolean showToadyTip) {
		this.showTodayTip = showToadyTip;
	}

	public boolean isShowTime() {
		return showTime;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}
	
	public boolean isShowAvatar() {
		return showAvatar;
	}

	public void setShowAvatar(boolean showAvatar) {
		this.showAvatar = showAvatar;
	}
	
	public BaseMessage getMessage() {
		return message;
	}

	public void setMessage(BaseMessage message) {
		this.message = message;
	}

	public BaseMessage getReferenceMessage() {
		return referenceMessage;
	}

	public void setReferenceMessage(BaseMessage referenceMessage) {
		this.referenceMessage = referenceMessage;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isRead() {
		return isRead;
	}

	/**
	 * Passing true also sets the wrapped message's unread count to 0. Passing false leaves the
	 * message untouched. In neither case is this wrapper's own unReadCount field changed.
	 */
	public void setRead(boolean isRead) {
		this.isRead = isRead;
		if (message!=null&&isRead){
			message.setUnRead(0);
		}
	}

	public int getSessionIdType() {
		return sessionIdType;
	}

	public void setSessionIdType(int sessionIdType) {
		this.sessionIdType = sessionIdType;
	}

	public boolean isNecessaryShowReadTips() {
		return isNecessaryShowReadTips;
	}

	public void setNecessaryShowReadTips(boolean isNecessaryShowReadTips) {
		this.isNecessaryShowReadTips = isNecessaryShowReadTips;
	}

	public int getTopPadding() {
		return topPadding;
	}

	public void setTopPadding(int topPadding) {
		this.topPadding = topPadding;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
	
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public Object getReferenceObj() {
		return referenceObj;
	}

	public void setReferenceObj(Object referenceObj) {
		this.referenceObj = referenceObj;
	}
	
	
	public String getTranslatedText() {
		return translatedText;
	}

	public void setTranslatedText(String translatedText) {
		this.translatedText = translatedText;
	}
	

	public boolean isExpandTranslatedText() {
		return isExpandTranslatedText;
	}

	public void setExpandTranslatedText(boolean isExpand) {
		this.isExpandTranslatedText = isExpand;
	}

	public TranslatingStatus getTranslatingStatus() {
		return mTranslatingStatus;
	}

	public void setTranslatingStatus(TranslatingStatus translatingStatus) {
		this.mTranslatingStatus = translatingStatus;
	}
	
	@Override
	public int compareTo(@NonNull MessageWrapper o) {
		if (getMessage() == null || o.getMessage() == null) {
			return 0;
		}
		return Long.compare(getMessage().getTime(), o.getMessage().getTime());
	}

	@NonNull
	public static MessageWrapper from(BaseMessage msg, Context context, int sessionIdType) {
		MessageWrapper msgWrapper = new MessageWrapper();
		msgWrapper.setMessage(msg);
		msgWrapper.setTime(String.valueOf(MessageDateFormat.getInstance().formatForChat(context, msg.getTime())));
		msgWrapper.setSessionIdType(sessionIdType);
		// The initial unread count is copied from the message. A later setRead(true) zeroes only
		// the message's own count, not this copy.
		msgWrapper.setUnReadCount(msg.getUnRead());
		// Read tips are shown only when the sender differs from the session and sessionIdType is
		// IdType.USER or IdType.CHAT_ROOM. A message whose sender equals its session gets false for
		// any type.
		msgWrapper.setNecessaryShowReadTips(!TextUtils.equals(msg.getSender(), msg.getSession()) && (sessionIdType == IdType.USER || sessionIdType == IdType.CHAT_ROOM));
		return msgWrapper;
	}
}
