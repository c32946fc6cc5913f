/*
 * Pairs each bindable display value with its entity class and the reflective Field that holds it,
 * looked up once when the enum is initialised. getField lets a caller read, for example, the
 * subject of a ChatRoom from an object cached for that id.
 */
package com.jm.gzb.utils.OrgTools;

import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.usergroup.entity.UserGroup;
import com.jm.toolkit.manager.webapp.entity.WebAppInfo;

import java.lang.reflect.Field;

public enum TargetValue {

    VCARD_NAME(SimpleVCard.class,"name"),
    VCARD_AVATAR_URL(SimpleVCard.class,"avatar"),

    PUBLICACCOUNT_NAME(PublicAccount.class,"name"),
    PUBLICACCOUNT_AVATAR_URL(PublicAccount.class,"icon"),

    WEBAPP_NAME(WebAppInfo.class,"name"),
    WEBAPP_AVATAR_URL(WebAppInfo.class,"icon"),

    CHATROOM_NAME(ChatRoom.class,"subject"),
    CHATROOM_AVATAR_URL(ChatRoom.class, "iconURL"),

    LOCAL_CONTACTS_NAME(LocalContact.class,"name"),

    USER_GROUP_NAME(UserGroup.class,"name");

    private Field field;
    private Class clazz;


    /**
     * @param clazz 实体信息对应类
     * @param fieldName 实体信息对应字段名
     */
    TargetValue(Class clazz, String fieldName){
        // getDeclaredField sees only fields declared on that class, not inherited ones; if the
        // name is absent the stack trace is printed and field stays null, so getField returns
        // null.
        try {
            field = clazz.getDeclaredField(fieldName);
            // setAccessible allows private fields to be read through getField.
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // clazz is set whether or not the field lookup succeeded.
        this.clazz = clazz;
    }

    public Field getField() {
        return field;
    }

    public Class getClazz() {
        return clazz;
    }
}
