/*
 * Callbacks for a contact's name card: VCard and online status loading, friend checks, friend
 * requests and deletion, the major tenement id and setting the main corp. Most have a paired error
 * callback.
 */
package com.jm.gzb.contact.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.VCard;
import com.jm.toolkit.manager.status.entity.OnlineStatus;

public interface INameCardView extends IContractView {

    /**
     * 获取用户信息成功
     *
     * @param vCard v卡
     */
    void getVCardSuccess(VCard vCard);

    void getVCardError();

    void onGetStatusSuccess(OnlineStatus status);

    void onGetStatusError();

    void onApplyFriendsSuccess();

    void onApplyFriendsError();

    void onIsFriendSuccess(Boolean isFriend);

    void onDeleteFriendSuccess();

    void onDeleteFriendError();

    /**
     * Error callback with no success counterpart, named for a combined VCard load and friend
     * check.
     */
    void onGetVCardAndCheckIsFriendError();

    void onIsFriendError();


    void onGetMajorTidSuccess(String tid);

    void onGetMajorTidError();

    void onSetMainCorpSuccess();

    void onSetMainCorpFail();
}
