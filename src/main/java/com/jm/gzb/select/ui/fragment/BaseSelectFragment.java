package com.jm.gzb.select.ui.fragment;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.jm.gzb.base.GzbBaseFragment;
import com.jm.gzb.select.presenter.SelectPresenter;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.publicaccount.entity.PublicAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the member picker (TabSelectActivity). The activity hands every page the shared
 * SelectPresenter and mirrors each check/uncheck into all pages; a page overrides the calls it can
 * show.
 */
public class BaseSelectFragment extends GzbBaseFragment {

    protected SelectPresenter mSelectPresenter;

    protected boolean mSkinAble = true;

    private List<String> mCheckedJidList = new ArrayList<>();
    private List<String> mFinalCheckedJidList = new ArrayList<>();

    public boolean isSkinAble() {
        return mSkinAble;
    }

    public boolean isPermissionGranted(String permission) {
        return getContext() != null
                && ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setSelectPresenter(SelectPresenter presenter) {
        mSelectPresenter = presenter;
    }

    public void setCheckedJidList(List<String> jidList) {
        mCheckedJidList = jidList == null ? new ArrayList<String>() : jidList;
    }

    public List<String> getCheckedJidList() {
        return mCheckedJidList;
    }

    public void setFinalCheckedJidList(List<String> jidList) {
        mFinalCheckedJidList = jidList == null ? new ArrayList<String>() : jidList;
    }

    public List<String> getFinalCheckedJidList() {
        return mFinalCheckedJidList;
    }

    public void check(String id) {
    }

    public void check(List<String> idList) {
        for (String id : idList) {
            check(id);
        }
    }

    public void uncheck(String id) {
    }

    public void uncheck(List<String> idList) {
        for (String id : idList) {
            uncheck(id);
        }
    }

    public void updateSimpleVCard(SimpleVCard simpleVCard) {
    }

    public void updateChatRoom(ChatRoom chatRoom) {
    }

    public void updatePublicAccount(PublicAccount publicAccount) {
    }

    public void updateLocalContact(LocalContact localContact) {
    }

    /** Results of the phone book permission requests a page makes. */
    public void readContactsGranted() {
    }

    public void readContactsDenied() {
    }

    public void writeContactsGranted() {
    }

    public void writeContactsDenied() {
    }
}
