/*
 * Row data for a chat room settings list. Each row holds an item id and an int type flag, and
 * subclasses pass in the flag for their kind of row. The type constants are separate single bits
 * from 1 to 128, so a type can also be tested with a bitwise mask. OnItemEventListener lists the
 * callbacks a settings screen raises when a row is used.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.item;

import com.jm.toolkit.manager.chatroom.entity.ChatRoom;

/**
 * 聊天室-设置-列表项基类
 */
public abstract class BaseSettingListItem {

    /**
     * 设置列表项事件回调
     */
    public interface OnItemEventListener {

        /**
         * 打开查找聊天记录
         */
        void onGotoSearchMsg();

        /**
         * 进入文件管理
         */
        void onFileMangerActivity();

        void onVideoImage();


        void onItemetTenementChatRoom();

        /**
         * 取消关注聊天室
         */
        void onItemCancelEvent();

        /**
         * 查看全部成员
         */
        void onShowAllMember(int mode);

        /**
         * 添加成员
         */
        void onShowAddMember(ChatRoom chatRoom);

        /**
         * 打开群名片
         */
        void onOpenNameCard(String chatRoomID);

        /**
         * 开始群删人模式
         */
        void onRemoveMembersStart();

        /**
         * 通知刷新成员数量
         */
        void onRefreshMemberCount(int count);

        /**
         * 同步消息
         */
        void onSyncMessages();

        /**
         * 聊天室改名
         */
        void onItemModifyChatRoomNameEvent();

        /**
         * 修改聊天室签名
         */
        void onItemModifyRoomSignatureEvent();

        /**
         * 开始公告
         */
        void onStartAnnounce();

        /**
         * 聊天室二维码
         */
        void onShowChatRoomQrCode();

        /**
         * 查看功能消息管理
         */
        void onFunctionMessageManager();

        /**
         * 编辑
         */
        void onEdit(String EditTitle);

    }

    /**
     * 网格列表项
     */
    public static final int LIST_ITEM_TYPE_GRID = 1;

    /**
     * 普通列表项
     */
    public static final int LIST_ITEM_TYPE_SIMPLE = 1 << 1;

    /**
     * 开关列表项
     */
    public static final int LIST_ITEM_TYPE_SWITCH = 1 << 2;

    /**
     * 跳转列表项
     */
    public static final int LIST_ITEM_TYPE_JUMP = 1 << 3;

    /**
     * 编辑列表项
     */
    public static final int LIST_ITEM_TYPE_EDIT = 1 << 4;

    /**
     * 退出列表项
     */
    public static final int LIST_ITEM_TYPE_EXIT = 1 << 5;

    /**
     * 空白列表项
     */
    public static final int LIST_ITEM_TYPE_SPACE = 1 << 6;

    /**
     * 分割线列表项
     */
    public static final int LIST_ITEM_TYPE_DIVIDER = 1 << 7;

    /**
     * Starts as LIST_ITEM_TYPE_SIMPLE, but the only constructor always overwrites it with the
     * passed type, so the initial value never shows.
     */
    private int mItemType = LIST_ITEM_TYPE_SIMPLE;

    private int mItemId;

    /**
     * Takes the id first and the type second. SimpleListItem's three-argument constructor takes
     * the type first, so the argument order differs between levels.
     */
    public BaseSettingListItem(int itemId, int type) {
        mItemId = itemId;
        mItemType = type;
    }

    public int getItemType() {
        return mItemType;
    }

    public int getItemId() {
        return mItemId;
    }
}
