/*
 * Binds one tenant entry (a TenementAttribute) into a group row of the name card list. Each bind
 * loads the tenant icon through Glide as a circle with a default placeholder and shows the company
 * name. It also toggles the main-company marker and the expand arrow, and re-attaches the name's
 * listeners. A tap on the name expands or collapses this group through the host adapter's
 * ExpandableListView. In operable mode, a long press offers copy and look-over, plus set-as-major
 * for the account's other tenants.
 */
package com.jm.gzb.contact.adapter.holder.namecard.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jm.gzb.R;
import com.jm.gzb.contact.adapter.NameCardExpandableListAdapter;
import com.jm.gzb.contact.adapter.holder.namecard.listener.INameCardInteractListener;
import com.jm.gzb.ui.dialog.action.ActionItem;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.organization.entity.TenementAttribute;

import java.util.ArrayList;
import java.util.List;

public class NameCardContentViewHolder extends GroupBaseViewHolder {
    private static final String TAG = NameCardContentViewHolder.class.getSimpleName();

    private ImageView civIcon;
    private TextView tvName;
    private ImageView ivMainCorp;
    private ImageView ivArrow;

    public NameCardContentViewHolder(Context context, NameCardExpandableListAdapter hostAdapter,
                                     View convertView, INameCardInteractListener listener, boolean isOperable) {
        super(context, hostAdapter, convertView, listener, isOperable);

        civIcon = (ImageView) convertView.findViewById(R.id.civIcon);
        tvName = (TextView) convertView.findViewById(R.id.tvName);
        ivMainCorp = (ImageView) convertView.findViewById(R.id.ivMainCorp);
        ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
    }

    @Override
    public void onBindViewHolder(final boolean isGroupExpanded, final int groupPosition, boolean isEmpty,
                                 Object item, String majorTid, boolean isMyAccount) {
        // The item must be a TenementAttribute for view type 2; a null item returns before any
        // view is touched.
        final TenementAttribute tenementAttribute = (TenementAttribute)item;
        if (tenementAttribute == null) {
            return;
        }

        Glide.with(mContext).load(tenementAttribute.getIcon()).apply(new RequestOptions()
                .placeholder(R.drawable.gzb_icon_default_circle_tenement).circleCrop()).into(civIcon);

        tvName.setText(tenementAttribute.getCompanyName());
        // The marker shows only on the user's own card when this tenant is the major one. With tid
        // "a", majorTid "a" and isMyAccount true it is visible; majorTid "b", or isMyAccount
        // false, hides it.
        if (isMyAccount && !TextUtils.isEmpty(tenementAttribute.getTid()) && tenementAttribute.getTid().equals(majorTid)) {
            ivMainCorp.setVisibility(View.VISIBLE);
        } else {
            ivMainCorp.setVisibility(View.GONE);
        }

        // The arrow is shown only when isEmpty is true, pointing up while the group is expanded
        // and down while it is collapsed.
        if (isEmpty) {
            ivArrow.setVisibility(View.VISIBLE);
            if (isGroupExpanded) {
                ivArrow.setImageResource(R.drawable.icon_arrow_up_n);
            } else {
                ivArrow.setImageResource(R.drawable.icon_arrow_down_n);
            }
        } else {
            ivArrow.setVisibility(View.GONE);
        }

        // Listeners are set or cleared on every bind because the holder is reused across rows.
        // Each new listener captures this row's tenementAttribute, majorTid and isMyAccount.
        if (mIsOperable) {
            tvName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!TextUtils.isEmpty(((TextView)view).getText())) {
                        // The pressed tenant's id is stored in the tag of the same view that is
                        // passed to showQuickAction below.
                        view.setTag(tenementAttribute.getTid());
                        Log.e(TAG, "点击的 :" + tenementAttribute.getTid());
                        List<ActionItem> companyItems = new ArrayList<ActionItem>();
                        companyItems.add(new ActionItem(0, mContext.getString(R.string.copy),
                                mContext.getResources().getDrawable(R.drawable.drawable_black_00000000)));
                        companyItems.add(new ActionItem(1, mContext.getString(R.string.look_over),
                                mContext.getResources().getDrawable(R.drawable.drawable_black_00000000)));
                        // Action 5 is the complement of the marker rule above: it is offered on
                        // the own account for a tenant whose non-null tid differs from majorTid.
                        if (tenementAttribute.getTid() != null && isMyAccount && !tenementAttribute.getTid().equals(majorTid)) {
                            companyItems.add(new ActionItem(5, mContext.getString(R.string.set_as_major),
                                    mContext.getResources().getDrawable(R.drawable.drawable_black_00000000)));
                        }
                        showQuickAction(mContext, view, companyItems, null);
                    }

                    // Returning true consumes the long press, so releasing it does not also fire
                    // the expand/collapse click below.
                    return true;
                }
            });
        } else {
            tvName.setOnLongClickListener(null);
        }

        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupPosition is the value captured at this bind; the next bind replaces this
                // listener, so it stays in step with the row.
                if (mHostAdapter.getExpListView().isGroupExpanded(groupPosition)) {
                    mHostAdapter.getExpListView().collapseGroup(groupPosition);
                } else {
                    mHostAdapter.getExpListView().expandGroup(groupPosition);
                }
            }
        });
    }
}
