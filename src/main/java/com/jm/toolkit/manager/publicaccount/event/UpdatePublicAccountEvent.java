/*
 * Holds the public account that was updated, as a single payload set through setAccount.
 */
package com.jm.toolkit.manager.publicaccount.event;

import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

/**
 * 更新公众号事件
 */
public class UpdatePublicAccountEvent {
    private PublicAccount account;

    public PublicAccount getAccount() {
        return account;
    }

    public void setAccount(PublicAccount account) {
        this.account = account;
    }
}
