/*
 * Binds one company row of the edit-profile list. It loads a circular icon, shows the company
 * name, shows a main-company marker when the row's tid matches `majorTid`, and sets an arrow that
 * reflects whether the group is expanded. The child views are looked up once in the constructor
 * and refilled on every bind.
 */
package com.jm.gzb.contact.adapter.holder.editprofile.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jm.gzb.R;
import com.jm.gzb.contact.adapter.EditProfileExpandableListAdapter;
import com.jm.toolkit.manager.organization.entity.TenementAttribute;

public class NameCardContentViewHolder extends GroupBaseViewHolder {
    private ImageView civIcon;
    private TextView tvName;
    private ImageView ivMainCorp;
    private ImageView ivArrow;

    public NameCardContentViewHolder(Context context, View view,
            EditProfileExpandableListAdapter.IEditProfileInteractListener listener) {
        super(context, view, listener);

        civIcon = view.findViewById(R.id.civIcon);
        tvName = view.findViewById(R.id.tvName);
        ivMainCorp = view.findViewById(R.id.ivMainCorp);
        ivArrow = view.findViewById(R.id.ivArrow);
    }

    @Override
    public void onBindViewHolder(boolean isGroupExpanded, boolean showArrow, Object item, String majorTid) {
        // The item is cast to `TenementAttribute`. A null item returns early and leaves whatever
        // the previous bind put into these recycled views.
        TenementAttribute tenementAttribute = (TenementAttribute) item;
        if (tenementAttribute == null) {
            return;
        }
        // Glide shows the default tenement drawable until the icon loads, and `circleCrop` makes
        // the image round.
        Glide.with(mContext)
                .load(tenementAttribute.getIcon())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.gzb_icon_default_circle_tenement)
                        .circleCrop())
                .into(civIcon);

        tvName.setText(tenementAttribute.getCompanyName());

        // For example, `majorTid` "t1" with a row tid of "t1" shows the marker. An empty
        // `majorTid` hides it on every row.
        if (!TextUtils.isEmpty(majorTid)
                && majorTid.equals(tenementAttribute.getTid())) {
            ivMainCorp.setVisibility(View.VISIBLE);
        } else {
            ivMainCorp.setVisibility(View.GONE);
        }

        // When the arrow is shown it points up for an expanded group and down for a collapsed one.
        if (showArrow) {
            ivArrow.setVisibility(View.VISIBLE);

            if (isGroupExpanded) {
                ivArrow.setImageResource(R.drawable.icon_arrow_up_n);
            } else {
                ivArrow.setImageResource(R.drawable.icon_arrow_down_n);
            }


        } else {
            ivArrow.setVisibility(View.GONE);
        }
    }
}
