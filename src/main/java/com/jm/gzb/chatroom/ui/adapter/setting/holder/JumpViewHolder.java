/*
 * Binds a settings row that leads to another screen and shows an arrow icon. It runs
 * SimpleViewHolder's bind for id and title, then installs its own row click handler that
 * dispatches on the item id to the item event listener. Ids it does not list get no action from a
 * row tap.
 */
package com.jm.gzb.chatroom.ui.adapter.setting.holder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.jm.gzb.R;
import com.jm.gzb.chatroom.presenter.ChatRoomSettingPresenter;
import com.jm.gzb.chatroom.ui.adapter.setting.item.JumpListItem;

public final class JumpViewHolder extends SimpleViewHolder<JumpListItem> {
    public ImageView mJumpBtn;

    public JumpViewHolder(Context context, View itemView, ChatRoomSettingPresenter presenter) {
        super(context, itemView, presenter);
        // The parent constructor already called setUpSkin, which dispatches to the override below
        // before this field is set; the call after assignment here registers the icon once the
        // view is found.
        mJumpBtn = (ImageView) itemView.findViewById(R.id.chatroom_jump_button);
        setUpSkin();
    }

    @Override
    public void onBindViewHolder(final JumpListItem customListItem, int position) {
        super.onBindViewHolder(customListItem, position);
        // A view keeps only one click listener, so this replaces the one set by the parent bind.
        // Sync and QR rows handled there have no action when bound through this holder.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customListItem.getId() == R.id.chatroom_announcement){
                    if(mOnItemEventListener != null){
                        mOnItemEventListener.onStartAnnounce();
                    }
                }else if(customListItem.getId() == R.id.modify_admin_right){
                    if(mOnItemEventListener != null){
                        mOnItemEventListener.onShowAllMember(5);
                    }
                }else if(customListItem.getId() == R.id.file_manager){
                    if(mOnItemEventListener != null){
                        mOnItemEventListener.onFileMangerActivity();
                    }
                }else if(customListItem.getId() == R.id.search_message){
                    if(mOnItemEventListener != null){
                        mOnItemEventListener.onGotoSearchMsg();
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

        // Giving the icon its own listener makes it clickable, so taps on the icon itself stay
        // there and do nothing instead of reaching the row handler.
        mJumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void setUpSkin() {
        super.setUpSkin();
        // Tints the arrow vector with the main icon color, on top of the background and title
        // colors set by the parent.
        dynamicAddView(mJumpBtn, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_mainicon);
    }
}
