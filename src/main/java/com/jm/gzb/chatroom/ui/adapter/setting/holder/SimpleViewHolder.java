/*
 * Base holder for settings rows with one title: binding sets the row view's id and title text from
 * the item and installs a click listener that passes the tap to the item event listener. Rows are
 * mostly matched by view id; the QR code row is matched by its title string. Subclasses call this
 * bind first and may then replace the click listener.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.chatroom.presenter.ChatRoomSettingPresenter;
import com.jm.gzb.chatroom.ui.adapter.setting.item.SimpleListItem;

public class SimpleViewHolder<LISTITEM extends SimpleListItem> extends BaseSettingListViewHolder<LISTITEM> {

    public TextView mTitleTextView;

    /**
     * The constructor calls setUpSkin, which dispatches to a subclass override when there is one.
     */
    public SimpleViewHolder(Context context, View itemView, ChatRoomSettingPresenter presenter) {
        super(context, itemView, presenter);
        mTitleTextView = (TextView) itemView.findViewById(R.id.chatroom_title_text);
        setUpSkin();
    }

    @Override
    public void onBindViewHolder(final LISTITEM customListItem, int position) {
        itemView.setId(customListItem.getId());
        mTitleTextView.setText(customListItem.getTitleResId());

        // Each bind installs a new listener that captures this bind's item, so a reused holder
        // acts on the item it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(customListItem.getId() == R.id.sync_all_messages){
                    if(mOnItemEventListener != null){
                        mOnItemEventListener.onSyncMessages();
                    }
                }else if(customListItem.getId() == R.id.search_message){
                    if(mOnItemEventListener != null){
                        mOnItemEventListener.onGotoSearchMsg();
                    }
                }else if(customListItem.getTitleResId() == R.string.session_set_qr_code){
                    if(mOnItemEventListener != null){
                        mOnItemEventListener.onShowChatRoomQrCode();
                    }
                }else if (customListItem.getId() == R.id.file_list) {
                    if(mOnItemEventListener != null){
                        mOnItemEventListener.onFileMangerActivity();
                    }
                }else if (customListItem.getId() == R.id.image_video) {
                    if(mOnItemEventListener != null){
                        mOnItemEventListener.onVideoImage();
                    }
                }else if (customListItem.getId() == R.id.function_message_manager) {
                    if(mOnItemEventListener != null){
                        mOnItemEventListener.onFunctionMessageManager();
                    }
                }
            }
        });
    }

    @Override
    public void setUpSkin() {
        // Maps the row background and title color to skin resources through dynamicAddView.
        dynamicAddView(itemView, "background", R.drawable.skin_selector_listview_item_bg_color);
        dynamicAddView(mTitleTextView, "textColor", R.color.color_maintext);
    }
}
