/*
 * Integer codes 0 to 13, plus -1 for an unknown kind, that label the kind of an id, together with
 * string suffixes for some of those kinds.
 */
package com.jm.toolkit.manager.conversation.entity;

public class IdType {
	public final static int USER = 0;
	public final static int CHAT_ROOM = 1;
	public final static int PUBLIC_ACCOUNT = 2;
	public final static int WEB_APP = 3;
	public final static int TENEMENT_APP = 4;
	public final static int VISITOR = 5;
	public final static int FRIEND_APPLY = 6;
	public final static int LOCAL_CONTACT = 7;//本地联系人
	public final static int USER_GROUP = 8;
	public final static int USER_WX_PUBLIC_ACCOUNT = 9;//第三方(微信)公众号
	public final static int TYPE_TEMP = 10;
	public final static int ADD_EMAIL_CONTACT = 11;//外域关联邮箱账号
	public final static int USER_OUT_LINE_CONTACT = 12;//外域联系人聊天标记
	public final static int USER_MOBILE_CONTACT = 13;//手机联系人
	public final static int UNKNOWN = -1;
	public static final String USER_OUT_LINE_SUFFIX = "@useroutline";//外域联系人后缀
	public static final String USER_MOBILE_SUFFIX = "@usermobile";//手机联系人后缀
	public static final String ADD_EMAIL_SUFFIX = "@email";//邮箱联系人后缀
	public static final String LOCAL_CONTACT_SUFFIX = "@localcontact";//本地联系人后缀
	public static final String TEMP_SUFFIX = "_temp";//临时类型后缀
}
