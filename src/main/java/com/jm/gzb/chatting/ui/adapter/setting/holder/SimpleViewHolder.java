/*
 * Shows a row with a title and sends a tap on it to the shared item-event listener, chosen by the
 * item's id. Subclasses call this bind to set the title and id, and may then replace the click
 * listener it installs.
 */
package com.jm.gzb.chatting.ui.adapter.setting.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.adapter.setting.item.SimpleListItem;

public class SimpleViewHolder<LISTITEM extends SimpleListItem> extends BaseSettingListViewHolder<LISTITEM> {

    public TextView mTitleTextView;

    public SimpleViewHolder(Context context, View itemView) {
        super(context, itemView);
        mTitleTextView = (TextView) itemView.findViewById(R.id.chatroom_title_text);
        // Because setUpSkin is called from the constructor, a subclass override runs before that
        // subclass's own fields are assigned.
        setUpSkin();
    }


    @Override
    public void onBindViewHolder(final LISTITEM customListItem, int position) {
        itemView.setId(customListItem.getId());
        // The item's title resource must be a valid string resource, or setText throws
        // Resources.NotFoundException.
        mTitleTextView.setText(customListItem.getTitleResId());

        // The listener is rebuilt on each bind and captures the current item, so a recycled row
        // acts for the item bound last. Ids without a branch, and any tap while the listener is
        // null, do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customListItem.getId() == R.id.sync_all_messages) {
                    if (mOnItemEventListener != null) {
                        mOnItemEventListener.onSyncMessages();
                    }
                } else if (customListItem.getId() == R.id.search_message) {
                    if (mOnItemEventListener != null) {
                        mOnItemEventListener.onGotoSearchMsg();
                    }
                } else if (customListItem.getId() == R.id.file_list) {
                    if (mOnItemEventListener != null) {
                        mOnItemEventListener.onFileMangerActivity();
                    }
                } else if (customListItem.getId() == R.id.image_video) {
                    if (mOnItemEventListener != null) {
                        mOnItemEventListener.onVideoImage();
                    }
                } else if (customListItem.getId() == R.id.function_message_manager) {
                    if (mOnItemEventListener != null) {
                        mOnItemEventListener.onFunctionMessageManager();
                    }
                }
            }
        });
    }

    @Override
    public void setUpSkin() {
        dynamicAddView(itemView, "background", R.drawable.skin_selector_listview_item_bg_color);
        dynamicAddView(mTitleTextView, "textColor", R.color.color_maintext);
    }

}
