/*
 * Adds an arrow button to a titled row. A tap on the row either goes to the shared item-event
 * listener or opens a permission settings screen. It reuses SimpleViewHolder's bind for the title
 * and id, then replaces the row click listener that bind installed.
 */
package com.jm.gzb.chatting.ui.adapter.setting.holder;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jm.gzb.R;
import com.jm.gzb.chatting.ui.adapter.setting.item.JumpListItem;
import com.jm.gzb.tools.ui.activity.PhoneAutoSettingActivity;
import com.jm.gzb.tools.ui.activity.PhoneSettingActivity;

public final class JumpViewHolder extends SimpleViewHolder<JumpListItem> {

    /**
     * Hides the inherited mContext field; both fields are given the same constructor context.
     */
    private Context mContext;

    public ImageView mJumpBtn;

    public JumpViewHolder(Context context, View itemView) {
        super(context, itemView);
        mContext = context;
        mJumpBtn = (ImageView) itemView.findViewById(R.id.chatroom_jump_button);
        // SimpleViewHolder's constructor already called this override before mJumpBtn was
        // assigned, so this second call is the one that registers the button.
        setUpSkin();
    }

    @Override
    public void onBindViewHolder(final JumpListItem customListItem, int position) {
        super.onBindViewHolder(customListItem, position);

        // Replaces the listener set by the super bind. file_manager and file_list both lead to
        // onFileMangerActivity, and ids that match no branch do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (customListItem.getId() == R.id.file_manager) {
                    if (mOnItemEventListener != null) {
                        mOnItemEventListener.onFileMangerActivity();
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
                }else if(customListItem.getId() == R.id.open_permision){
                    if(PhoneAutoSettingActivity.isAdapt()){
                        PhoneAutoSettingActivity.startActivity(mContext,true);
                    }else{
                        PhoneSettingActivity.startActivity(mContext,false);
                    }
                }
            }
        });

        mJumpBtn.setOnClickListener(new View.OnClickListener() {
            @TargetApi(15)
            @Override
            public void onClick(View v) {

            }


        });


    }

    @Override
    public void setUpSkin() {
        super.setUpSkin();
        // Tints the arrow vector drawable with the main icon colour.
        dynamicAddView(mJumpBtn, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_mainicon);
    }

}
