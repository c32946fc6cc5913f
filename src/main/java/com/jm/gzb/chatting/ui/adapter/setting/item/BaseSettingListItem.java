/*
 * Common base for settings list rows, holding a row id and a type code given by the caller.
 * Subclasses fix the type through their constructors, and a listener interface gathers the actions
 * a settings screen can report.
 */
package com.jm.gzb.chatting.ui.adapter.setting.item;

public abstract class BaseSettingListItem {

    /**
     * Type codes are distinct powers of two from 1 up to 256, so each one sets a single bit.
     */
    public static final int LIST_ITEM_TYPE_GRID   = 1;

    public static final int LIST_ITEM_TYPE_SIMPLE = 2;

    public static final int LIST_ITEM_TYPE_SWITCH = 4;

    public static final int LIST_ITEM_TYPE_JUMP   = 8;

    public static final int LIST_ITEM_TYPE_EDIT   = 16;

    public static final int LIST_ITEM_TYPE_EXIT   = 32;

    public static final int LIST_ITEM_TYPE_SPACE   = 64;

    public static final int LIST_ITEM_TYPE_DIVIDER   = 128;

    public static final int ITEM_TYPE_TITLE   = 256;

    private int mItemType = LIST_ITEM_TYPE_SIMPLE;

    private int mItemId;

    public BaseSettingListItem(int id, int itemType) {
        mItemId = id;
        mItemType = itemType;
    }

    public int getItemType() {
        return mItemType;
    }

    public int getItemId() {
        return mItemId;
    }

    public interface OnItemEventListener {
        void onSyncMessages();

        void onOpenNameCard(String sessionId);

        void onFileMangerActivity();

        void onVideoImage();

		void onFunctionMessageManager();

		void onGotoSearchMsg();
    }
}
