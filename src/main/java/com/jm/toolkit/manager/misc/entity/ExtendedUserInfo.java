/*
 * Holds a user-info reply as an int idType plus a JSON string, and lazily turns that string into a
 * typed object chosen by idType. After the first successful parse, the result is kept in extObject
 * and returned on later calls.
 */
package com.jm.toolkit.manager.misc.entity;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.manager.conversation.entity.IdType;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

/**
 * 扩展用户信息
 */
public class ExtendedUserInfo {
    /**
     * 数据类型
     */
    private int idType;
    /**
     * 扩展信息json 格式为
  IdType.USER:VCard
  IdType.PUBLIC_ACCOUNT:PublicAccount
  IdType.LOCAL_CONTACT:LocalContact
     */
    private String extInfo;

    /**
     * 获取具体类型的对象
     */
    private Object extObject;

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Parses extInfo once and caches the object. idType picks the class: IdType.USER is VCard,
     * IdType.PUBLIC_ACCOUNT is PublicAccount, IdType.LOCAL_CONTACT is LocalContact.
     */
    public Object getExtObject(){
        // If idType matches none of the three branches, or the parse throws, extObject stays null.
        // Null is then returned, and the next call tries parsing again.
        if (extObject != null){
            return extObject;
        }

        try {
            if (idType == IdType.USER) {
                extObject = JSON.parseObject(extInfo, VCard.class);
            }else if (idType == IdType.PUBLIC_ACCOUNT){
                extObject = JSON.parseObject(extInfo, PublicAccount.class);
            }else if (idType == IdType.LOCAL_CONTACT){
                extObject = JSON.parseObject(extInfo, LocalContact.class);
            }
        }catch (Exception e){
        }
        return extObject;
    }
}
