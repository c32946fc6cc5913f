/*
 * Holds the public account that was subscribed to or created, as a single payload set through
 * setAccount.
 */
package com.jm.toolkit.manager.publicaccount.event;

import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

/**
 * 订阅/创建公众号
 */
public class CreatePublicAccountEvent {
    private PublicAccount account;

    public PublicAccount getAccount() {
        return account;
    }

    public void setAccount(PublicAccount account) {
        this.account = account;
    }
}
