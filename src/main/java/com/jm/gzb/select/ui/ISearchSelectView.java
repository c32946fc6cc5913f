/*
 * Declares the callbacks a search-and-select screen receives: success and error results for
 * searching users, contacts, local contacts and other-company contacts, and for looking up the
 * main corporation id, plus update notices carrying a refreshed vCard, chat room, public account
 * or local contact.
 */
package com.jm.gzb.select.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;
import com.jm.toolkit.manager.search.entity.SearchContactResult;
import com.jm.toolkit.manager.search.entity.SearchNodeUserResult;

import java.util.List;

public interface ISearchSelectView extends IContractView {
    void onSearchUserSuccess(List<SearchContactResult> results);

    void onSearchUserError();

    void onSearchContactSuccess(List<SearchContactResult> results);

    void onSearchContactError();

    void onSearchLocalContactSuccess(List<SearchContactResult> results);

    void onSearchLocalContactError();

    /**
     * Unlike the other searches, this result is a single SearchNodeUserResult, not a list.
     */
    void onSearchOtherCompanyContactSuccess(SearchNodeUserResult result);

    void onSearchOtherCompanyContactError();

    void onGetMainCorpIdSuccess(String corpId);

    void onGetMainCorpIdError();

    void onUpdateSimpleVCardSuccess(SimpleVCard simpleVCard);

    void onUpdateChatRoomByIdSuccess(ChatRoom chatRoom);

    void onUpdatePublicAccountEventSuccess(PublicAccount publicAccount);

    void onUpdateLocalContactByIdSuccess(LocalContact localContact);
}
