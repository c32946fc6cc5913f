/*
 * Orders chat room members with admin members first. The sort type is read once from the general
 * config key "conference.member.sort.type", which defaults to "index". When it is "order" and an
 * OrderResult was given, other members are ordered by their numeric order value. Otherwise they
 * compare equal, and a stable sort keeps their incoming order.
 */
package com.jm.gzb.chatroom.presenter;

import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.chatroom.entity.ChatRoom;
import com.jm.toolkit.manager.organization.entity.OrderResult;

import java.util.Comparator;

public class ChatRoomMemberComparator implements Comparator<ChatRoom.ChatRoomMember> {
    private static final String TAG = "ChatRoomMemberComparator";

    private OrderResult mOrderResult;
    String mSortType;

    public ChatRoomMemberComparator(OrderResult result) {
        mOrderResult = result;
        mSortType = JMToolkit.instance().getSystemManager().getGeneralConfig("conference.member.sort.type",
                "index");
    }

    private int compareByOrder(ChatRoom.ChatRoomMember chatRoomMember1, ChatRoom.ChatRoomMember chatRoomMember2) {
        Log.d(TAG, "compareByOrder()");
        if (chatRoomMember1.isAdmin()) {
            return -1;
        }

        if (chatRoomMember2.isAdmin()) {
            return 1;
        }

        int order1 = 0, order2 = 0;
        try {
            // Missing, non-numeric or non-String values count as 0. Worked example: "3" against
            // "10" gives 3 - 10 = -7, so order values compare as numbers, not as text.
            order1 = Integer.valueOf((String) mOrderResult.getOrders().get(chatRoomMember1.getId()));
        } catch (Exception e) {
            order1 = 0;
        }
        try {
            order2 = Integer.valueOf((String) mOrderResult.getOrders().get(chatRoomMember2.getId()));
        } catch (Exception e) {
            order2 = 0;
        }

        return order1 - order2;
    }

    private int compareByIndex(ChatRoom.ChatRoomMember chatRoomMember1, ChatRoom.ChatRoomMember chatRoomMember2) {
        Log.d(TAG, "compareByIndex()");
        if (chatRoomMember1.isAdmin()) {
            return -1;
        }
        if (chatRoomMember2.isAdmin()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int compare(ChatRoom.ChatRoomMember chatRoomMember1, ChatRoom.ChatRoomMember chatRoomMember2) {
        if ("order".equals(mSortType) && mOrderResult != null) {
            return compareByOrder(chatRoomMember1, chatRoomMember2);
        } else {
            return compareByIndex(chatRoomMember1, chatRoomMember2);
        }
    }
}
