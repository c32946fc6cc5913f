/*
 * Integer codes 0 to 3 for the kind of a conversation, stored in Conversation.conversationType,
 * whose default is code 0.
 */
package com.jm.toolkit.manager.conversation.entity;

public class ConversationType {
	/**
	 * 普通会话
	 */
	public static final int CONVERSATION_TYPE_NORMAL = 0;

	/**
	 * 通知会话
	 */
	public static final int CONVERSATION_TYPE_NOTIFY = 1;
	
	/**
	 * 自定义会话
	 */
	public static final int CONVERSATION_TYPE_CUSTOM = 2;

	/**
	 * 公告会话
	 */
	public static final int CONVERSATION_TYPE_ANNOUNCEMENT = 3;

}
