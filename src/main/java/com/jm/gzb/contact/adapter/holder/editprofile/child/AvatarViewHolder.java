/*
 * Shows the avatar row of the edit-profile list. The attribute's value is loaded as a small avatar
 * image. The title comes from the meta display name, or from a fixed string resource when that
 * name is missing. Tapping either the avatar image or the trailing arrow asks the shared listener
 * to change the avatar.
 */
package com.jm.gzb.contact.adapter.holder.editprofile.child;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.gzb.R;
import com.jm.gzb.contact.adapter.EditProfileExpandableListAdapter;
import com.jm.gzb.utils.glide.GlideUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.VCardAttrMeta;
import com.jm.toolkit.manager.organization.entity.VCardAttribute;

public class AvatarViewHolder extends ChildBaseViewHolder {
    private static final String TAG = AvatarViewHolder.class.getSimpleName();

    private TextView textTitle;
    private ImageView imgAvatar;
    private ImageView imgBack;

    public AvatarViewHolder(Context context,
                            View itemView,
                            EditProfileExpandableListAdapter.IEditProfileInteractListener listener) {
        super(context, itemView, listener);
        textTitle = (TextView) itemView.findViewById(R.id.textTitle);
        imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
        imgBack = (ImageView) itemView.findViewById(R.id.imgBack);
        // Skin attributes are registered once, after the views are looked up, because setUpSkin
        // passes those views to dynamicAddView.
        setUpSkin();
    }

    @Override
    public void setUpSkin() {
        dynamicAddView(baseItem, "background", R.drawable.skin_selector_listview_item_bg_color);
        dynamicAddView(textTitle, "textColor", R.color.color_subtext);
        dynamicAddView(divider, "background", R.color.color_sub);
        dynamicAddView(imgBack, "svgTint", R.drawable.vector_drawable_icon_shouqi, R.color.color_maintext);
    }

    @Override
    public void onBindViewHolder(final VCardAttribute vCardAttribute) {
        if (vCardAttribute == null) {
            return;
        }
        //设置显示名称
        VCardAttrMeta headMeta = vCardAttribute.getMeta();
        if (headMeta != null && !TextUtils.isEmpty(headMeta.getDn())) {
            textTitle.setText(headMeta.getDn());
        } else {
            textTitle.setText(getDefaultDN(vCardAttribute.getId()));
        }
        //头像赋值
        Log.e(TAG, "头像URL:" + vCardAttribute.getValue());
        // The image view is cleared before each load because a holder is rebound to whatever row
        // it is reused for next.
        GlideUtils.clear(imgAvatar);
        GlideUtils.loadSmallImage(mContext, vCardAttribute.getValue(), imgAvatar
                , true, R.drawable.gzb_icon_default_circle_user);

        // One listener instance serves both views, so tapping the image and tapping the arrow
        // behave the same.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.changeAvatar();
            }
        };
        imgAvatar.setOnClickListener(onClickListener);
        imgBack.setOnClickListener(onClickListener);
    }

    @Override
    public String getDefaultDN(String id) {
        // The id is ignored: the avatar row always falls back to the same string resource,
        // whatever the attribute id.
        return mContext.getString(R.string.my_card_head_portrait);
    }
}
