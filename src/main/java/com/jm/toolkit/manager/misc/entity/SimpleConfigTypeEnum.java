/*
 * String keys naming contact tab kinds, held as plain constants rather than a Java enum, so
 * matching them against other strings needs equals, not ==.
 */
package com.jm.toolkit.manager.misc.entity;

public class SimpleConfigTypeEnum
{
	 
    public static final String GZBContactTabOrg = "org";//通讯录 职员企业组织架构

    public static final String GZBContactTabCustomService = "customservice";//客服

    public static final String GZBContactTabFriend = "friend";//通讯录 我的朋友

    public static final String GZBContactTabTopRoom = "top";//收藏群组

    public static final String GZBContactTabUserGroup = "userGroup";//用户自定义分组

    public static final String GZBContactTabLocalContact = "localContact";//本地联系人

    public static final String GZBContactTabOtherContact = "otherContact";//手机通讯录

    /**
     * The name and value differ here: GZBContactTabMyRooms holds "myGroup".
     */
    public static final String GZBContactTabMyRooms = "myGroup";//我的群聊

    public static final String GZBContactTabPublicAccount = "subscription";//公共帐号

}
