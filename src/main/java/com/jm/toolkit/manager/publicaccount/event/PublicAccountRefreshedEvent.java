/*
 * Carries the refreshed list of public accounts, as a single PublicAccountList payload.
 */
package com.jm.toolkit.manager.publicaccount.event;

import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

/**
 * 公众号列表刷新事件
 */
public class PublicAccountRefreshedEvent {
    /**
     * Stays null until setPublicAccountList is called.
     */
    private PublicAccount.PublicAccountList publicAccountList;

    public PublicAccount.PublicAccountList getPublicAccountList() {
        return publicAccountList;
    }

    public void setPublicAccountList(PublicAccount.PublicAccountList publicAccountList) {
        this.publicAccountList = publicAccountList;
    }
}
