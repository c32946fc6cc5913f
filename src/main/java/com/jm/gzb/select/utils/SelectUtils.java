package com.jm.gzb.select.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.jm.gzb.select.bean.SelectResult;
import com.jm.gzb.select.bean.SelectViewParameter;
import com.jm.gzb.select.ui.CreateChatConfirmActivity;
import com.jm.gzb.select.ui.EntranceEnum;
import com.jm.gzb.select.ui.ForwardSelectConfirmActivity;
import com.jm.gzb.select.ui.JoinChatConfirmActivity;
import com.jm.gzb.select.ui.JoinMeetingConfirmActivity;
import com.jm.gzb.select.ui.MeetingConfirmActivity;
import com.jm.toolkit.JMToolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens the member picker for each entrance and holds the shared selection: the picker writes
 * what was picked with setSelectResult, the screen that opened it reads it with getSelectResult
 * when RESULT_OK comes back. The cache holds one item handed to the picker from a detail screen.
 */
public class SelectUtils {

    /** Request codes the callers check in onActivityResult. */
    public static final int REQUEST_CODE_MEETING = 1;
    public static final int REQUEST_CODE_ADD_CHATROOM_MEMBER = 4;
    public static final int REQUEST_CODE_TRANSMIT = 5;
    public static final int REQUEST_CODE_CREATE_CHATROOM = 6;
    public static final int REQUEST_CODE_JOIN_MEETING = 7;

    private static CopyOnWriteArrayList<SelectResult> sSelectResult = new CopyOnWriteArrayList<>();
    private static SelectResult sCache;

    public static CopyOnWriteArrayList<SelectResult> getSelectResult() {
        return sSelectResult;
    }

    public static void setSelectResult(List<SelectResult> selectResults) {
        if (selectResults == null) {
            sSelectResult = new CopyOnWriteArrayList<>();
        } else if (selectResults instanceof CopyOnWriteArrayList) {
            sSelectResult = (CopyOnWriteArrayList<SelectResult>) selectResults;
        } else {
            sSelectResult = new CopyOnWriteArrayList<>(selectResults);
        }
    }

    /** Whether the shared selection holds the given jid (a picked chat room, user, ...). */
    public static boolean isSelected(String jid) {
        for (SelectResult selectResult : sSelectResult) {
            if (TextUtils.equals(jid, selectResult.getJid())) {
                return true;
            }
        }
        return false;
    }

    public static void clearSelectResult() {
        sSelectResult.clear();
    }

    public static void setCache(SelectResult selectResult) {
        sCache = selectResult;
    }

    public static SelectResult getCache() {
        return sCache;
    }

    /**
     * Picks members for a new chat room; I and the ids given stay checked and can't be removed.
     */
    public static void showForCreateChatRoom(Activity activity, String title, ArrayList<String> unCancelableJids) {
        clearSelectResult();
        SelectViewParameter.Builder builder = new SelectViewParameter.Builder(activity);
        builder.withBaseTitle(title);
        builder.setEntranceEnum(EntranceEnum.ENUM_CHATROOM);
        builder.withSelectType(SelectViewParameter.CHECK_TYPE_MULTIPLE);
        builder.isSupportRecentContacts(true);
        builder.isSupportDepartment(true);
        builder.isSupportUserGroup(true);
        builder.isSupportMultipleNodeOrg(true);
        builder.withGroupCheckType(SelectViewParameter.CHECK_TYPE_USER_GROUP_ONLY);
        builder.withMax(JMToolkit.instance().getSystemManager().getGeneralConfig("chatroom.memberUpperLimit", 1000));
        builder.withMin(1);
        // I am in the room I create, so I stay checked.
        ArrayList<String> jids = unCancelableJids == null ? new ArrayList<String>() : unCancelableJids;
        String myJid = JMToolkit.instance().getSystemManager().getMyJid();
        if (!jids.contains(myJid)) {
            jids.add(0, myJid);
        }
        builder.withSelectedJidList(jids, false);
        CreateChatConfirmActivity.startActivity(activity, builder.build(), REQUEST_CODE_CREATE_CHATROOM);
    }

    /**
     * Picks members to invite into an existing chat room; its present members are shown checked
     * and can't be removed. The result comes back to the caller with request code 4.
     */
    public static void showForAddChatRoomMember(Activity activity, String title, List<SelectResult> members) {
        clearSelectResult();
        ArrayList<String> memberJids = new ArrayList<>();
        if (members != null) {
            for (SelectResult member : members) {
                memberJids.add(member.getJid());
            }
        }
        SelectViewParameter.Builder builder = new SelectViewParameter.Builder(activity);
        builder.withBaseTitle(title);
        builder.setEntranceEnum(EntranceEnum.ENUM_ADD_CHATROOM_MEMBER);
        builder.withSelectType(SelectViewParameter.CHECK_TYPE_MULTIPLE);
        builder.isSupportRecentContacts(true);
        builder.isSupportDepartment(true);
        builder.isSupportUserGroup(true);
        builder.isSupportMultipleNodeOrg(true);
        builder.withGroupCheckType(SelectViewParameter.CHECK_TYPE_USER_GROUP_ONLY);
        builder.withSelectedJidList(memberJids, false);
        builder.withMax(JMToolkit.instance().getSystemManager().getGeneralConfig("chatroom.memberUpperLimit", 1000));
        builder.withMin(memberJids.size() + 1);
        JoinChatConfirmActivity.startActivity(activity, title, builder.build(), REQUEST_CODE_ADD_CHATROOM_MEMBER);
    }

    /**
     * Picks the sessions (people, chat rooms) to forward to; request code 5 carries the result.
     */
    public static void showForTransmit(Activity activity) {
        clearSelectResult();
        SelectViewParameter.Builder builder = new SelectViewParameter.Builder(activity);
        builder.setEntranceEnum(EntranceEnum.ENUM_FORWARD);
        builder.withSelectType(SelectViewParameter.CHECK_TYPE_MULTIPLE);
        builder.isSupportRecentContacts(true);
        builder.isSupportChatroom(true);
        builder.isSupportDepartment(true);
        builder.isSupportMultipleNodeOrg(true);
        builder.withMin(1);
        ForwardSelectConfirmActivity.startActivity(activity, builder.build(), REQUEST_CODE_TRANSMIT);
    }

    /**
     * Picks the participants of a new conference; I am always among them.
     */
    public static void showCreateMeeting(Activity activity, ArrayList<String> unCancelableJids) {
        clearSelectResult();
        ArrayList<String> jids = unCancelableJids == null ? new ArrayList<String>() : unCancelableJids;
        String myJid = JMToolkit.instance().getSystemManager().getMyJid();
        if (!jids.contains(myJid)) {
            jids.add(0, myJid);
        }
        SelectViewParameter.Builder builder = new SelectViewParameter.Builder(activity);
        builder.setEntranceEnum(EntranceEnum.ENUM_MEETING);
        builder.withSelectType(SelectViewParameter.CHECK_TYPE_MULTIPLE);
        builder.withSupportRecentContacts(0);
        builder.isSupportDepartment(true);
        builder.isSupportLocalContact(true);
        builder.isSupportUserGroup(true);
        builder.isSupportChatroom(true);
        builder.isSupportMultipleNodeOrg(true);
        builder.isSupportNumber(true);
        builder.withGroupCheckType(SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL);
        builder.withSelectedJidList(jids, false);
        builder.withMax(JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.maxCount", 64));
        builder.withMin(JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.minCount", 3));
        MeetingConfirmActivity.startActivity(activity, builder.build(), REQUEST_CODE_MEETING);
    }

    /**
     * Picks people to add to a running conference; its present participants stay checked.
     */
    public static void showJoinMeeting(Activity activity, String title, ArrayList<String> participantJids, String serialNumber) {
        clearSelectResult();
        SelectViewParameter.Builder builder = new SelectViewParameter.Builder(activity);
        builder.withBaseTitle(title);
        builder.setEntranceEnum(EntranceEnum.ENUM_ADD_MEETING_MEMBER);
        builder.withSelectType(SelectViewParameter.CHECK_TYPE_MULTIPLE);
        builder.withSupportRecentContacts(0);
        builder.isSupportDepartment(true);
        builder.isSupportLocalContact(true);
        builder.isSupportUserGroup(true);
        builder.isSupportChatroom(true);
        builder.isSupportMultipleNodeOrg(true);
        builder.isSupportNumber(true);
        builder.withGroupCheckType(SelectViewParameter.CHECK_TYPE_USER_GROUP_ALL);
        builder.withSelectedJidList(participantJids == null ? new ArrayList<String>() : participantJids, false);
        builder.withSerialNumber(serialNumber);
        builder.withMax(JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.maxCount", 64));
        JoinMeetingConfirmActivity.startActivity(activity, builder.build(), REQUEST_CODE_JOIN_MEETING);
    }
}
